package co.jaldera.livewallpaper.ld828043;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric makes a new MyApplication for each test but keeps the classes' static state: the
 * app's singletons are cleared after each test, so the next start makes its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static final String[][] SINGLETONS = {
			{"co.jaldera.foundation.common.util.AppContextHolder", "appContext"},
			{"co.jaldera.livewallpaper.ld828043.util.Prefs", "instance"},
			{"co.jaldera.foundation.common.util.DeviceInfo", "instance"},
			{"co.jaldera.livewallpaper.ld828043.download.DownloadManager", "instance"},
			{"app.download.core.DownloadCenter", "instance"},
			{"app.download.store.DownloadExecutor", "instance"},
			{"app.download.worker.HttpConnectionFactory", "instance"},
			{"co.jaldera.image.ImageLoader", "instance"},
			{"co.jaldera.livewallpaper.config.source.FallbackConfigSource", "instance"},
			{"co.jaldera.livewallpaper.config.source.AssetConfigSource", "instance"},
			{"co.jaldera.livewallpaper.config.source.FileConfigSource", "instance"},
			{"co.jaldera.livewallpaper.config.source.ConfigUpdater", "downloadTask"},
	};

	@After
	public void clearSingletons() throws Exception {
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets an online parameter where the analytics stand-in keeps them. */
	protected static void setOnlineParam(String key, String value) {
		app().getSharedPreferences(MobclickAgent.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * A server as some real ones answer, for every host name: /whole without a Content-Length, and
	 * /cut with its length but a Range request cut short after ten bytes.
	 */
	protected static HttpServer serveUneven(byte[] content) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean range = exchange.getRequestHeaders().containsKey("Range");
			boolean whole = exchange.getRequestURI().getPath().equals("/whole");
			exchange.sendResponseHeaders(range ? 206 : 200, whole || range ? 0 : content.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content, 0, range ? 10 : content.length);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
