/*
 * Robolectric tests drive the settings screen ActSetting, the page ActMorePaper with its
 * MorePaperWebClient, and the exit dialog. They build activities, click views, and then read what
 * the shadowed application recorded: started activities and services, broadcasts, toasts, dialogs
 * and log lines. open runs the main looper until idle, so work the screen posts has finished
 * before any assertion. openWithApps sets both the stored show-app preference and the
 * switch_show_app online parameter, because the app-grid layout needs both. installLaunchable
 * registers a package with a launcher activity so that launch paths can resolve it.
 */
package co.jaldera.livewallpaper.ld828043.ui;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldera.foundation.common.util.AppContextHolder;
import co.jaldera.livewallpaper.ld828043.AppTestCase;
import co.jaldera.livewallpaper.ld828043.MyApplication;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.download.DownloadManager;
import co.jaldera.livewallpaper.ld828043.model.MenuModel;
import co.jaldera.livewallpaper.ld828043.service.ClockService;
import co.jaldera.livewallpaper.ld828043.service.LDLivewWallpaperService;
import co.jaldera.livewallpaper.ld828043.util.Prefs;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * app() and setOnlineParam are inherited from AppTestCase, which this class extends.
 */
public class SettingsScreenTest extends AppTestCase {

	/**
	 * setup() takes the activity through create, start and resume; the idle call then runs
	 * anything those callbacks posted to the main looper.
	 */
	private ActSetting open(Intent intent) {
		ActSetting screen = Robolectric.buildActivity(ActSetting.class, intent).setup().get();
		shadowOf(screen.getMainLooper()).idle();
		return screen;
	}

	/**
	 * The preference alone is not enough: screenWithoutTheOnlineSwitchShowsTheOtherLayout sets
	 * only the preference and gets the layout without the grid.
	 */
	private ActSetting openWithApps() {
		Prefs.getInstance().setShowApp(true);
		setOnlineParam("switch_show_app", "on");
		return open(new Intent(app(), ActSetting.class));
	}

	/**
	 * Each call takes the oldest start that has not yet been read, so successive calls walk
	 * through later starts; it returns null once none are left.
	 */
	private static Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void appStartFillsParametersStampsFirstRunAndStartsClock() {
		// These checks read state left by the application's own startup: the static instance, the
		// context holder, the common request parameters, the download manager, the first-run
		// stamp, the clock service and the start broadcast.
		assertSame(app(), MyApplication.instance);
		assertSame(app(), AppContextHolder.appContext);
		String params = MyApplication.instance.buildCommonParams().toString();
		for (String key : new String[] {"cid=co.jaldera.livewallpaper.ld828043", "mac=", "imsi=",
				"cert=", "version=1", "dev=", "fac=", "plat=1"}) {
			assertTrue(params, params.contains(key));
		}
		assertSame(DownloadManager.instance, MyApplication.instance.getDownloadManager());
		// The default is true, so the assertion fails unless startup actually wrote false under
		// first_run.
		assertFalse(Prefs.getInstance().prefs.getBoolean("first_run", true));
		assertTrue(Prefs.getInstance().prefs.contains("last_running_time"));
		// The first service the application started must be ClockService.
		assertEquals(ClockService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(
				i -> "co.jaldera.livewallpaper.ld828043.action.start".equals(i.getAction())));
	}

	@Test
	public void screenWithAppsShowsGridSwitchAndOneNumberInBothDayTexts() {
		ActSetting screen = openWithApps();
		assertEquals("动态壁纸设置", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		GridView grid = screen.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The adapter holds two MenuModel entries, and the first one has extra5 "Weather Clock".
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Weather Clock", ((MenuModel) grid.getAdapter().getItem(0)).extra5);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_app_che).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_che).getVisibility());
		assertEquals(screen.getString(R.string.notification_enable),
				((TextView) screen.findViewById(R.id.notify_text1)).getText().toString());
		String day = ((TextView) screen.findViewById(R.id.day_text)).getText().toString();
		// The day text must be a two-digit number from 10 to 19, and the other layout's day text
		// must show the same value.
		assertTrue(day, day.matches("1[0-9]"));
		assertEquals(day, ((TextView) screen.findViewById(R.id.day_text_che)).getText().toString());
	}

	@Test
	public void screenWithoutTheOnlineSwitchShowsTheOtherLayout() {
		// The switch_show_app parameter is left unset here, so the grid and ll_app_che are hidden
		// and ll_che is shown instead.
		Prefs.getInstance().setShowApp(true);
		ActSetting screen = open(new Intent(app(), ActSetting.class));
		assertEquals(View.GONE, screen.findViewById(R.id.gridview).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_app_che).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_che).getVisibility());
	}

	@Test
	public void openedFromTheNotificationCountsTheClick() {
		// Clearing the log stops events logged by earlier screens from satisfying the match below.
		ShadowLog.clear();
		open(new Intent(app(), ActSetting.class).putExtra("from", "notification"));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(log -> log.msg.equals("event click_notification")));
	}

	@Test
	public void shareSendsTheImageAndTextThroughAChooser() throws Exception {
		ActSetting screen = open(new Intent(app(), ActSetting.class));
		// The click writes shareImg.jpg into the files directory, then starts a chooser that wraps
		// an ACTION_SEND carrying that file's Uri and the share text.
		screen.findViewById(R.id.share_che).performClick();
		File image = new File(screen.getFilesDir(), "shareImg.jpg");
		assertTrue(image.length() > 0);
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("动态壁纸"));
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setWallpaperOpensThePreviewOfTheService() {
		ActSetting screen = open(new Intent(app(), ActSetting.class));
		// By default, the preview intent for this app's own wallpaper service is started directly.
		screen.findViewById(R.id.setwall_che).performClick();
		Intent intent = nextActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(LDLivewWallpaperService.class.getName(), component.getClassName());
	}

	@Test
	public void setWallpaperFallsBackToTheChooserWithAHint() {
		ActSetting screen = open(new Intent(app(), ActSetting.class));
		// With activity checking on, starting an intent that no activity resolves throws. The
		// preview intent has no registered activity, so the screen falls back to the chooser
		// action, which is registered just below.
		shadowOf(app()).checkActivities(true);
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "Chooser";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
		screen.findViewById(R.id.setwall_button).performClick();
		// Idling lets the hint toast that was posted after the fallback appear before it is read.
		shadowOf(screen.getMainLooper()).idle();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextActivity().getAction());
		TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
		assertEquals(screen.getString(R.string.setPpaper), hint.getText().toString());
	}

	@Test
	public void moreOpensThePageFromTheOnlineParameterOrTheDefault() {
		ActSetting screen = open(new Intent(app(), ActSetting.class));
		// This click starts ActMorePaper; below, that page is built twice from the same intent.
		screen.findViewById(R.id.more_che).performClick();
		Intent intent = nextActivity();
		assertEquals(ActMorePaper.class.getName(), intent.getComponent().getClassName());

		ActMorePaper page = Robolectric.buildActivity(ActMorePaper.class, intent).setup().get();
		WebView web = page.findViewById(R.id.webView);
		// With webview_url unset, the page loads its default address.
		assertEquals("http://wallpapers.example/", shadowOf(web).getLastLoadedUrl());

		// The page built after this call loads the new address, so the parameter is read when the
		// page is created.
		setOnlineParam("webview_url", "http://wallpapers.example/new");
		page = Robolectric.buildActivity(ActMorePaper.class, intent).setup().get();
		web = page.findViewById(R.id.webView);
		assertEquals("http://wallpapers.example/new", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void apkLinksGoOutAndOtherLinksStayInTheWebView() {
		ActMorePaper page = Robolectric.buildActivity(ActMorePaper.class).setup().get();
		WebView web = page.findViewById(R.id.webView);
		MorePaperWebClient client = new MorePaperWebClient(page);
		// A link ending in .apk is handed to an ACTION_VIEW activity, and the method returns true.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://downloads.example/a.apk"));
		Intent view = nextActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://downloads.example/a.apk", view.getDataString());
		// Any other link is loaded in the same WebView and also returns true. The assertNull below
		// confirms that no activity was started for it.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://wallpapers.example/2"));
		assertEquals("http://wallpapers.example/2", shadowOf(web).getLastLoadedUrl());
		assertNull(nextActivity());
	}

	@Test
	public void notificationSwitchFlipsBothWays() {
		ActSetting screen = openWithApps();
		TextView text = screen.findViewById(R.id.notify_text1);
		ImageView icon = screen.findViewById(R.id.notify_icon);
		// The notification switch starts out enabled. Each click flips the stored preference, the
		// label and the icon together, and the second click restores all three.
		screen.findViewById(R.id.notification_button).performClick();
		assertFalse(Prefs.getInstance().isShowNotification());
		assertEquals(screen.getString(R.string.notification_not_enable), text.getText().toString());
		assertEquals(R.drawable.setting_icon_unchecked, shadowOf(icon.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.notification_button).performClick();
		assertTrue(Prefs.getInstance().isShowNotification());
		assertEquals(screen.getString(R.string.notification_enable), text.getText().toString());
		assertEquals(R.drawable.setting_icon_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void gridClickLaunchesAnInstalledAppOrShowsTheInstallDialog() {
		ActSetting screen = openWithApps();
		GridView grid = screen.findViewById(R.id.gridview);
		// Entry 1 is not installed, so the click opens a dialog whose head and content describe
		// "Photo Frame"; Cancel dismisses it.
		grid.performItemClick(null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("安装使用Photo Frame",
				((TextView) dialog.findViewById(R.id.dialogHead)).getText().toString());
		assertEquals("Shows your photos in a frame",
				((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());
		dialog.findViewById(R.id.dialogCancel).performClick();
		assertFalse(dialog.isShowing());

		installLaunchable("co.jaldera.frame");
		// Once the package resolves to a launcher activity, the same click starts that package
		// instead of showing the dialog.
		grid.performItemClick(null, 1, 1);
		assertEquals("co.jaldera.frame", nextActivity().getComponent().getPackageName());
	}

	@Test
	public void backShowsTheExitDialogWhoseCancelFinishesTheScreen() {
		ActSetting screen = open(new Intent(app(), ActSetting.class));
		// Calling onKeyDown directly with BACK is what shows the exit dialog.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.icon_showshow, shadowOf(((ImageView) dialog.findViewById(R.id.dialogIcon))
				.getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.dialogCancel).performClick();
		// Cancel in the exit dialog finishes the screen itself, not just the dialog.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitDialogOkLaunchesTheInstalledApp() {
		ActSetting screen = open(new Intent(app(), ActSetting.class));
		new co.jaldera.livewallpaper.ld828043.ui.dialog.ExitDialog(screen).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The package is installed after the dialog is shown, so the installed check happens when
		// OK is clicked, not when the dialog is built.
		installLaunchable("co.jaldera.showshow");
		dialog.findViewById(R.id.dialogOK).performClick();
		assertEquals("co.jaldera.showshow", nextActivity().getComponent().getPackageName());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Installing a PackageInfo alone gives no launch target. Registering a MAIN/LAUNCHER
	 * ResolveInfo scoped to the package makes a launcher query resolve to packageName + ".Main".
	 */
	private static void installLaunchable(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(main, launcher);
	}
}
