/*
 * Tests the bridge between app code and the engine under Robolectric. Calls toward the engine's
 * native side are read back as messages logged under the tag cocos2dcpp, each showing the call's
 * name and arguments. Some of these calls arrive later from another thread, so the tests poll for
 * them. The tests cover the wallpaper service and its engines, the settings preview, the callback
 * centre, the method helper, the resource loader, each host type, restarted unlock hosts and
 * unzipping.
 */
package co.jaldera.extension;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import co.jaldera.livewallpaper.ld828043.AppTestCase;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.service.LDLivewWallpaperService;
import co.jaldera.livewallpaper.ld828043.ui.ActSetting;
import co.jaldera.livewallpaper.ld828043.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.IResourceLoader;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EngineBridgeTest extends AppTestCase {

	@Before
	public void clearLog() {
		// Each test starts with an empty log, so the call lists hold only its own calls.
		ShadowLog.clear();
	}

	/** The calls the native library stand-in logged, in order. */
	private static List<String> nativeCalls() {
		return ShadowLog.getLogsForTag("cocos2dcpp").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static void waitForCall(String call) {
		waitUntil(() -> nativeCalls().contains(call));
	}

	private static String resourceDir() {
		// Ends with a slash, as in the logged call text that the tests match exactly.
		return app().getFilesDir() + "/ldengine/wallpaper/resource/";
	}

	@Test
	public void wallpaperServiceUnpacksOnceAndLoadsItsResourcesOnTheEngine() throws Exception {
		// Creating the service unpacks the wallpaper resources. locker.xml is checked as a sample,
		// and no wallpaper.ld is left in the files folder.
		ServiceController<LDLivewWallpaperService> controller =
				Robolectric.buildService(LDLivewWallpaperService.class).create();
		File locker = new File(resourceDir(), "locker.xml");
		assertTrue(locker.isFile());
		assertFalse(new File(app().getFilesDir(), "wallpaper.ld").exists());
		// A file added after unpacking survives a second create, which shows the resources are not
		// unpacked again.
		File marker = new File(resourceDir(), "marker");
		assertTrue(marker.createNewFile());
		Robolectric.buildService(LDLivewWallpaperService.class).create();
		assertTrue(marker.exists());

		LDLivewWallpaperService service = controller.get();
		LDCocos2dxWallpaperService.Cocos2dxEngine engine =
				(LDCocos2dxWallpaperService.Cocos2dxEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		// Once visible, the engine loads the unpacked folder with the flag false.
		waitForCall("nativeLoadResDirAsyc(" + resourceDir() + ", false)");

		LDCocos2dxWallpaperService.Cocos2dxEngine second =
				(LDCocos2dxWallpaperService.Cocos2dxEngine) service.onCreateEngine();
		// Creating a second engine pauses the first, and destroying the second resumes it.
		assertTrue(engine._isPause);
		second.onCreate(second.getSurfaceHolder());
		second.onDestroy();
		assertFalse(engine._isPause);
	}

	@Test
	public void anExceptionThatNoThreadCatchesIsStillReportedWithTheWallpaperServiceLoaded() throws Exception {
		Robolectric.buildService(LDLivewWallpaperService.class).create();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream console = System.err;
		// Standard error is captured only while the thread runs and is restored in finally, so
		// later output reaches the console again.
		System.setErr(new PrintStream(err, true));
		try {
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("not caught");
			});
			thread.start();
			thread.join();
		} finally {
			System.setErr(console);
		}
		// The report must still reach standard error after the service has loaded.
		assertTrue(err.toString().contains("IllegalStateException: not caught"));
	}

	@Test
	public void screenPreviewLoadsTheSameResourcesAndReleasesTheCentreOnLeaving() {
		ActivityController<ActSetting> controller =
				Robolectric.buildActivity(ActSetting.class, new Intent(app(), ActSetting.class)).setup();
		assertTrue(new File(resourceDir(), "locker.xml").isFile());
		assertNotNull(controller.get().findViewById(R.id.gl_surface_view));
		// The preview uses the same folder but loads it with the flag true.
		waitForCall("nativeLoadResDirAsyc(" + resourceDir() + ", true)");
		// The activity registers itself with the callback centre, and destroying it clears the
		// listener.
		assertEquals(controller.get(), NativeCallbackCenter.getListener());
		controller.pause().stop().destroy();
		assertNull(NativeCallbackCenter.getListener());
	}

	@Test
	public void callbackCentreReachesTheLoaderThroughTheGlQueueOnlyWithAListener() throws Exception {
		ActSetting screen = Robolectric.buildActivity(ActSetting.class, new Intent(app(), ActSetting.class))
				.setup().get();
		// Counts both command callbacks, start and end.
		CountDownLatch done = new CountDownLatch(2);
		NativeCallbackCenter.onCommandSend("Command_Clear", new String[] {"a", "b"}, new OnCommandEventListener() {
			@Override
			public void onCommandEnd() {
				done.countDown();
			}

			@Override
			public void onCommandStart() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Parameters are logged joined as [a,b].
		assertTrue(nativeCalls().contains("nativeCommandEvent(Command_Clear, [a,b])"));
		NativeCallbackCenter.onReloadSceneByResDir("/res/", false, OnReplaceSenceListener.NULL);
		waitForCall("nativeLoadResDirAsyc(/res/, false)");

		// With no listener left, a command, a reload and onEngineInitialized must log nothing. The
		// pause gives any queued work time to show up if it ran.
		NativeCallbackCenter.release();
		ShadowLog.clear();
		NativeCallbackCenter.onCommandSend("Command_Clear", null, OnCommandEventListener.NULL);
		NativeCallbackCenter.onReloadSceneByResDir("/res/", false, OnReplaceSenceListener.NULL);
		NativeCallbackCenter.onEngineInitialized();
		Thread.sleep(300);
		assertTrue(nativeCalls().isEmpty());
	}

	@Test
	public void methodHelperAnswersFromTheListenerThenTheDefaults() {
		LDMethodHelper.setMethodRunListener(new OnMethodRunningListener() {
			public boolean runMethodGetBoolean(String m, String[] params) {
				return true;
			}

			public int runMethodGetInt(String m, String[] params) {
				return params.length;
			}

			public String runMethodGetString(String m, String[] params) {
				return m + params[0];
			}

			public void runMethodGetVoid(String m, String[] params) {
			}
		});
		// With a listener, the helper returns its answers: 2 for two params, and "s" joined to "x"
		// gives "sx".
		assertTrue(LDMethodHelper.runMethodGetBoolean("b", null));
		assertEquals(2, LDMethodHelper.runMethodGetInt("i", new String[] {"x", "y"}));
		assertEquals("sx", LDMethodHelper.runMethodGetString("s", new String[] {"x"}));
		// After relase the helper falls back to false, 0 and null, and accepts null params.
		LDMethodHelper.relase();
		assertFalse(LDMethodHelper.runMethodGetBoolean("b", null));
		assertEquals(0, LDMethodHelper.runMethodGetInt("i", null));
		assertNull(LDMethodHelper.runMethodGetString("s", null));
	}

	@Test
	public void everyHostShowsItsViewAndSendsResourceCallsToTheLoader() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		TestUnlockActivity unlock = Robolectric.buildActivity(TestUnlockActivity.class).setup().get();
		TestUnlockService service = Robolectric.setupService(TestUnlockService.class);
		TestLayerView layer = new TestLayerView(activity);
		TestFragment fragment = new TestFragment();
		FragmentActivity holder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		holder.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		// The service has no content view to check, so its engine view is looked for among the
		// window manager's views instead.
		IResourceLoader[] hosts = {activity, unlock, service, layer, fragment};
		View[] views = {activity.findViewById(android.R.id.content), unlock.findViewById(android.R.id.content),
				null, layer, fragment.getView()};
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(windows.getViews().stream().anyMatch(view -> view instanceof Cocos2dxGLSurfaceView));
		for (int i = 0; i < hosts.length; i++) {
			hosts[i].loadResZipAysc("host" + i + ".zip");
			// Every host passes loadResZipAysc on to the engine as nativeLoadResZipAsyc.
			assertTrue(nativeCalls().contains("nativeLoadResZipAsyc(host" + i + ".zip)"));
			if (views[i] != null) {
				// The engine view must be the first child of each host's container.
				assertTrue(views[i].toString(), ((android.view.ViewGroup) views[i]).getChildAt(0)
						instanceof Cocos2dxGLSurfaceView);
			}
		}
		// The shared view leaves its window, as when the service stops, before a later test starts one.
		service.onDestroy();
	}

	@Test
	public void unlockHostsStartedAgainAfterDestroyReachTheEngineAgain() {
		// Cleared so that starts from earlier tests don't count.
		engineStarts.clear();
		for (int start = 1; start <= 2; start++) {
			int before = engineStarts.size();
			ActivityController<TestUnlockActivity> activity = Robolectric.buildActivity(TestUnlockActivity.class).setup();
			// Each host must reach onEngineInitialized before the next one starts. The unlock
			// hosts share one static renderer, so the second round checks that new hosts still
			// reach the engine.
			waitUntil(() -> engineStarts.size() > before);
			activity.pause().stop().destroy();
			ServiceController<TestUnlockService> service =
					Robolectric.buildService(TestUnlockService.class).create().startCommand(0, start);
			waitUntil(() -> engineStarts.size() > before + 1);
			service.destroy();
		}
		assertEquals(List.of("activity", "service", "activity", "service"), engineStarts);
	}

	@Test
	public void loaderPassesTheReleaseFlagAsTextAndRemovesSpritesFirst() {
		// The unlock call logs the flag as true. addSpritesByResDir with true logs
		// nativeRemoveSprites first, while the zip call with false logs no removal.
		LDResLoader loader = new LDResLoader();
		loader.loadUnlockResDirAysc("/u/", true, 3);
		loader.addSpritesByResDir("key", "/dir/", true);
		loader.addSpritesByResZip("key", "/a.zip", false);
		assertEquals(List.of("nativeLoadResDirAsycToUnLock(/u/, true, 3)", "nativeRemoveSprites(key)",
				"nativeAddSpritesByResDir(key, /dir/)", "nativeAddSpritesByResZip(key, /a.zip)"), nativeCalls());
	}

	@Test
	public void unzipSkipsEntriesOutsideItsFolderAndDeleteTakesAPlainFile() throws Exception {
		File zip = new File(app().getCacheDir(), "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// An entry whose path steps out of the output folder.
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write(1);
			out.putNextEntry(new ZipEntry("ok/good.txt"));
			out.write(2);
		}
		File dir = new File(app().getCacheDir(), "out");
		assertTrue(FileUtils.unzip(zip.getPath(), dir.getPath() + File.separator));
		assertTrue(new File(dir, "ok/good.txt").isFile());
		// The escaping entry is skipped, yet unzip still reports success.
		assertFalse(new File(app().getCacheDir(), "evil.txt").exists());
		// deleteRecursively also accepts a single plain file.
		assertTrue(FileUtils.deleteRecursively(zip.getPath()));
		assertFalse(zip.exists());
	}

	/**
	 * The smallest activity host; it needs to do nothing when the engine starts.
	 */
	public static class TestActivity extends LDCocos2dxActivity {
		@Override
		public void onEngineInitialized() {
		}
	}

	/** The unlock hosts that reached onEngineInitialized, in order. */
	static final List<String> engineStarts = new CopyOnWriteArrayList<>();

	/** The smallest unlock activity a caller writes: registers with the centre, releases it on destroy. */
	public static class TestUnlockActivity extends LDCocos2dxUnLockActivity {
		@Override
		protected void onFinishedCreateView(Bundle savedInstanceState) {
			// Registers with the callback centre once the view exists, so engine callbacks reach
			// this activity.
			NativeCallbackCenter.setListener(this);
		}

		@Override
		public void onEngineInitialized() {
			engineStarts.add("activity");
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			NativeCallbackCenter.release();
		}
	}

	/** The smallest unlock service a caller writes; it resumes the engine on each start command. */
	public static class TestUnlockService extends LDCocos2dxUnLockService {
		@Override
		protected void onFinishedCreateView() {
			NativeCallbackCenter.setListener(this);
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Every start command resumes the engine, which the restart test waits on.
			onResume();
			return START_NOT_STICKY;
		}

		@Override
		public void onEngineInitialized() {
			engineStarts.add("service");
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			NativeCallbackCenter.release();
		}

		@Override
		public android.os.IBinder onBind(Intent intent) {
			// Never bound, only started.
			return null;
		}
	}

	public static class TestLayerView extends LDCocos2dxLayerView {
		public TestLayerView(Context context) {
			super(context);
		}

		@Override
		public void onEngineInitialized() {
		}
	}

	public static class TestFragment extends LDCocos2dxFragment {
		@Override
		protected int getLayoutId() {
			// Reuses the settings layout, whose gl_surface_view is the engine view this fragment
			// host finds.
			return R.layout.act_setting;
		}

		@Override
		protected int getCocos2dxGLSurfaceViewId() {
			return R.id.gl_surface_view;
		}

		@Override
		public void onEngineInitialized() {
		}
	}
}
