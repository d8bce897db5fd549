/*
 * Tests the APK downloads that go through the app's download centre: from the install dialog, the
 * exit dialog and a tapped notification, plus the progress notification itself. Each test routes
 * traffic through a fresh ContentServer, while one server made at class start, before Conscrypt is
 * first provider, is used only by the exit dialog test. Tasks are put into the centre directly
 * with task(). Completion is detected when an install activity starts for the file, or when a
 * notification appears or goes away.
 */
package co.jaldera.livewallpaper.ld828043.download;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import app.download.core.DownloadControl;
import app.download.core.TaskState;
import app.download.store.DownloadExecutor;

import co.jaldera.livewallpaper.ld828043.AppTestCase;
import co.jaldera.livewallpaper.ld828043.MyApplication;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.model.MenuModel;
import co.jaldera.livewallpaper.ld828043.ui.ActSetting;
import co.jaldera.livewallpaper.ld828043.ui.dialog.ExitDialog;
import co.jaldera.livewallpaper.ld828043.util.Prefs;
import co.jaldera.livewallpaper.ld828043.util.TempPaths;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadJobTest extends AppTestCase {
	/**
	 * Served as a 3000-byte file; the resume test requests bytes 1000-2999.
	 */
	private static final String APK_URL = "http://app.down.example/apk/clock.apk";
	private static final File APK = new File("src/test/resources/content/apk/clock.apk");
	private static final File SHOWCASE = new File("src/test/resources/content/apps/showcase/showcase_app.apk");
	/** Started before the tests, as the app's start (StartApp) starts it. */
	private static ContentServer startedBeforeTheTests;
	private ContentServer server;

	/** Made as StartApp makes it first in its JVM: before Robolectric puts Conscrypt first. */
	@BeforeClass
	public static void startServerBeforeTheTests() throws Exception {
		// Conscrypt is taken out only while the server is built and, if present, is put back as
		// the first provider.
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		try {
			startedBeforeTheTests = new ContentServer(new File("src/test/resources/content")).useAsProxy();
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, 1);
			}
		}
	}

	@AfterClass
	public static void stopServerStartedBeforeTheTests() {
		startedBeforeTheTests.close();
	}

	@Before
	public void startServer() throws Exception {
		server = new ContentServer(new File("src/test/resources/content")).useAsProxy();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The download centre takes new tasks once it has read the stored ones. */
	private static void waitForStoredTasks() throws Exception {
		// Blocks until an empty job submitted to the download executor has run.
		DownloadExecutor.getInstance(app()).executor.submit(() -> { }).get();
	}

	private static DownloadControl center() {
		return MyApplication.instance.getDownloadManager().store;
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The next started activity that installs the given file. */
	private static boolean installStarted(File file) {
		// Takes the next started activity off the queue, so each call checks a different launch.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent != null && "application/vnd.android.package-archive".equals(intent.getType())
				&& file.getPath().equals(intent.getData().getPath());
	}

	private static app.download.core.DownloadTask task(String name, File file, TaskState state, long loaded) {
		// The task id is the name's hash, matching how the tests look tasks up.
		app.download.core.DownloadTask task = new app.download.core.DownloadTask(name.hashCode(), name,
				file.getPath(), APK_URL, "", DownloadType.Dialog.ordinal(), "", "", "");
		task.state = state;
		task.size = APK.length();
		task.sizeLoaded = loaded;
		// Adding is repeated until the centre finds the task, as it may not accept tasks yet.
		waitUntil(() -> {
			center().addTask(task);
			return center().findTask(task.taskId, task.type) != null;
		});
		return task;
	}

	private static void tapNotification(String name, File file) {
		// Carries the same three extras that the progress notification's tap intent holds.
		new DownloadReceiver().onReceive(app(), new Intent(app(), DownloadReceiver.class)
				.putExtra("_displayName", name).putExtra("_downUrl", APK_URL).putExtra("_savePath", file.getPath()));
	}

	@Test
	public void installDialogDownloadsTheApkWithTheCommonParametersAndPromptsTheInstall() throws Exception {
		Prefs.getInstance().setShowApp(true);
		setOnlineParam("switch_show_app", "on");
		ActSetting screen = Robolectric.buildActivity(ActSetting.class, new Intent(app(), ActSetting.class)).setup().get();
		GridView grid = screen.findViewById(R.id.gridview);
		MenuModel item = (MenuModel) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's OK would otherwise submit its task before the centre has read the stored
		// ones.
		waitForStoredTasks();
		dialog.findViewById(R.id.dialogOK).performClick();

		// The file is named after the item id.
		File apk = new File(TempPaths.downloadDir + item.itemId + ".apk");
		waitUntil(() -> installStarted(apk));
		assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(apk.toPath()));
		// A fresh download sends no Range header.
		assertTrue(server.requests.toString(), server.requests.stream().anyMatch(
				r -> r.startsWith("/apk/clock.apk") && !r.contains("bytes=")));
		app.download.core.DownloadTask task = center().findTask("Weather Clock".hashCode(), DownloadType.Dialog.ordinal());
		// The stored URL carries query parameters that include the app's package as cid.
		assertTrue(task.fileUrl.startsWith(APK_URL + "?") && task.fileUrl.contains("cid=co.jaldera.livewallpaper.ld828043"));
		assertEquals(TaskState.Complete, task.state);
		waitUntil(() -> notification(task.hashCode()) == null);
	}

	@Test
	public void aMissingApkShowsTheErrorAndLeavesTheDownloadCentre() throws Exception {
		waitForStoredTasks();
		File target = new File(app().getCacheDir(), "missing.apk");
		new DownloadTask("http://app.down.example/apk/missing.apk", target.getPath(), "Missing").start();
		// Notification id for a failed download: name hash times 10000 plus the type ordinal.
		int id = "Missing".hashCode() * 10000 + DownloadType.Dialog.ordinal();
		waitUntil(() -> notification(id) != null
				&& center().findTask("Missing".hashCode(), DownloadType.Dialog.ordinal()) == null);
		assertEquals("Missing 下载失败", notification(id).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void tappingThePausedDownloadResumesItFromWhereItStopped() throws Exception {
		File target = new File(app().getCacheDir(), "paused.apk");
		byte[] content = Files.readAllBytes(APK.toPath());
		// The first 1000 bytes are already in the part file, so only bytes 1000 to 2999 should be
		// fetched.
		try (FileOutputStream out = new FileOutputStream(target.getPath() + ".tmp")) {
			out.write(content, 0, 1000);
		}
		task("Paused", target, TaskState.Pause, 1000);
		tapNotification("Paused", target);
		waitUntil(() -> installStarted(target));
		assertTrue(server.requests.toString(), server.requests.contains("/apk/clock.apk bytes=1000-2999"));
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void tappingAFinishedDownloadOpensItsFile() throws Exception {
		File target = new File(app().getCacheDir(), "done.apk");
		Files.copy(APK.toPath(), target.toPath());
		task("Done", target, TaskState.Complete, APK.length());
		tapNotification("Done", target);
		waitUntil(() -> installStarted(target));
		// A finished task whose file exists opens without any request.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void tappingAFinishedDownloadWhoseFileIsGoneFetchesItAgain() throws Exception {
		File target = new File(app().getCacheDir(), "gone.apk");
		task("Gone", target, TaskState.Complete, APK.length());
		tapNotification("Gone", target);
		waitUntil(() -> installStarted(target));
		assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(target.toPath()));
	}

	@Test
	public void exitDialogDownloadsTheFullVersionWhenItIsNotInstalled() throws Exception {
		// This download works only through the server made before the tests.
		startedBeforeTheTests.useAsProxy();
		ActSetting screen = Robolectric.buildActivity(ActSetting.class, new Intent(app(), ActSetting.class)).setup().get();
		waitForStoredTasks();
		new ExitDialog(screen).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOK).performClick();
		File apk = new File(TempPaths.downloadDir + "qhxc.apk");
		waitUntil(() -> installStarted(apk));
		assertArrayEquals(Files.readAllBytes(SHOWCASE.toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(TaskState.Complete, center().findTask("青禾秀场".hashCode(), DownloadType.Dialog.ordinal()).state);
	}

	@Test
	public void progressNotificationShowsThePercentAndRestartsTheDownloadWhenTapped() {
		app.download.core.DownloadTask task = new app.download.core.DownloadTask(7, "Clock", "/sdcard/c.apk",
				APK_URL, "", DownloadType.Dialog.ordinal(), "", "", "");
		task.size = 2048;
		task.sizeLoaded = 512;
		// 512 of 2048 bytes is 25%, the percent shown in the text.
		MyApplication.instance.onProgress(task);
		Notification shown = notification(task.hashCode());
		assertEquals("正在下载 Clock", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("已完成 25%", shown.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(DownloadReceiver.class.getName(), tap.getComponent().getClassName());
		assertEquals(Arrays.asList("Clock", APK_URL, "/sdcard/c.apk"), Arrays.asList(tap.getStringExtra("_displayName"),
				tap.getStringExtra("_downUrl"), tap.getStringExtra("_savePath")));

		// An Apk-type task marked invisible gets no notification.
		task.type = DownloadType.Apk.ordinal();
		task.visible = false;
		MyApplication.instance.onProgress(task);
		assertNull(notification(task.hashCode()));
	}
}
