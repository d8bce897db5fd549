package co.jaldera.livewallpaper.ld828043.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client for ActMorePaper that hands .apk links to the system and keeps other pages in the
 * WebView.
 */
final class MorePaperWebClient extends WebViewClient {
    final ActMorePaper paper;

    MorePaperWebClient(ActMorePaper actMorePaper) {
        this.paper = actMorePaper;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Only URLs ending in ".apk" are sent out as a view intent, and the WebView does not load
        // them; the match is case-sensitive.
        if (url.endsWith(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.paper.startActivity(intent);
            return true;
        }
        // Other URLs are loaded in this WebView, and returning true stops the default handling.
        webView.loadUrl(url);
        return true;
    }
}
