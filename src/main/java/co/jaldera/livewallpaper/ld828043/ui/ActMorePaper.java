/*
 * Full-screen WebView page for browsing more wallpapers, opened through start with a slide
 * animation. The URL comes from the online parameter webview_url, with a fixed fallback. Link
 * handling goes to MorePaperWebClient, and resume and pause are reported to the analytics agent.
 */
package co.jaldera.livewallpaper.ld828043.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import co.jaldera.livewallpaper.ld828043.R;

import com.umeng.analytics.MobclickAgent;

public class ActMorePaper extends Activity {
    private WebView webView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActMorePaper.class));
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MorePaperWebClient(this));
        String url = com.umeng.analytics.MobclickAgent.getConfigParams(
                this, "webview_url");
        // A null or one-character parameter counts as unset; for example "-" falls back to the
        // fixed page.
        boolean isUrl = url != null && url.length() > 1;
        if (isUrl) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://wallpapers.example/");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
