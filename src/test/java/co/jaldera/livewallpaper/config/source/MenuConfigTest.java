/*
 * Tests the menu configuration: the bundled asset items, and an encoded cache file that
 * ConfigUpdater refreshes from a server. Each test writes a Base64-encoded XML config and its MD5
 * into a temporary folder that a ContentServer serves as the remote host. FallbackConfigSource
 * then picks between the asset source and the cached file source. ConfigUpdater.downloadTask is
 * static and outlives a test, so tests wait for it to clear before they start and before they
 * check the cache. Further tests cover the XML parser, the codec and DownloadTask resuming against
 * a server that answers unevenly.
 */
package co.jaldera.livewallpaper.config.source;

import co.jaldera.download.DownloadListener;
import co.jaldera.download.DownloadTask;
import co.jaldera.foundation.common.util.Base64Codec;
import co.jaldera.foundation.common.util.Md5Util;
import co.jaldera.livewallpaper.ld828043.AppTestCase;
import co.jaldera.livewallpaper.ld828043.model.ItemType;
import co.jaldera.livewallpaper.ld828043.model.MenuModel;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuConfigTest extends AppTestCase {
	/**
	 * Remote config whose item name is URL-encoded; the tests expect it to show as "Music Box"
	 * once cached.
	 */
	private static final String REMOTE = "<data><for>co.jaldera</for><menu>"
			+ "<item type=\"2\" title=\"Music\" sub=\"Tunes\" icon=\"http://app.down.example/icons/m.png\">"
			+ "<url>http://app.down.example/apk/m.apk</url><pkg>co.jaldera.music</pkg><name>Music%20Box</name>"
			+ "</item></menu></data>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ContentServer server;
	private File served;
	private File cached;

	@Before
	public void startServer() throws Exception {
		// A download started by an earlier test may still be running and could write to the shared
		// cache path.
		waitUntil(() -> ConfigUpdater.downloadTask == null);
		served = new File(folder.newFolder("wallpaperapp", "config"), "fx.conf");
		Files.write(served.toPath(), Base64Codec.encode(REMOTE.getBytes(StandardCharsets.UTF_8)));
		// The MD5 sits next to the config, where the updater requests it before deciding to
		// download.
		Files.write(new File(served.getParentFile(), "fx.md5").toPath(), Md5Util.fileMd5(served).getBytes());
		server = new ContentServer(folder.getRoot()).useAsProxy();
		cached = new File(ConfigUrls.getConfigFilePath(app()));
	}

	@After
	public void stopServer() {
		server.close();
	}

	/**
	 * The unchecked cast matches the item type that loadItems returns for menus.
	 */
	private static List<MenuModel> items(MenuSource source) {
		return (List<MenuModel>) source.loadItems();
	}

	private static MenuSource menu() {
		return new FallbackConfigSource(app(), new AssetConfigSource(app()), new FileConfigSource(app()));
	}

	/**
	 * Writes the cache in its encoded form and backdates its modification time by age
	 * milliseconds, which is what expiry is measured from.
	 */
	private void cache(String xml, long age) throws Exception {
		Files.write(cached.toPath(), Base64Codec.encode(xml.getBytes(StandardCharsets.UTF_8)));
		assertTrue(cached.setLastModified(System.currentTimeMillis() - age));
	}

	@Test
	public void bundledItemsShowUntilTheFetchedConfigIsCachedThenTheCacheShows() throws Exception {
		// Before any cache exists the asset items show, and loading them also starts the fetch.
		List<MenuModel> bundled = items(menu());
		assertEquals(Arrays.asList("Weather Clock", "Photo Frame"), bundled.stream().map(m -> m.extra5).toList());
		waitUntil(() -> cached.isFile() && ConfigUpdater.downloadTask == null);
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(cached.toPath()));
		assertEquals("Music Box", items(menu()).get(0).extra5);
	}

	@Test
	public void aCachedFileMatchingTheServersMd5IsRenewedWithoutDownloading() throws Exception {
		// A byte-for-byte copy has the served MD5, and a modification time ten minutes old.
		Files.copy(served.toPath(), cached.toPath());
		long old = System.currentTimeMillis() - 600000;
		assertTrue(cached.setLastModified(old));
		ConfigUpdater.refreshConfig(app());
		waitUntil(() -> cached.lastModified() > old);
		// Only the MD5 is requested; the matching cache just gets a new modification time.
		assertEquals(Arrays.asList("/wallpaperapp/config/fx.md5"), server.requests);
	}

	@Test
	public void anExpiredCacheWithAnotherMd5IsReplacedEvenAtTheServedLength() throws Exception {
		// "Tunes" and "Songs" have the same length, so only the MD5 can show that the expired
		// cache differs.
		cache(REMOTE.replace("Tunes", "Songs"), ConfigUrls.cacheExpireMillis + 1000);
		assertEquals(served.length(), cached.length());
		items(menu());
		// Two requests are the MD5 check followed by the config download.
		waitUntil(() -> server.requests.size() >= 2 && ConfigUpdater.downloadTask == null);
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(cached.toPath()));
	}

	@Test
	public void validityNeedsOurPrefixAndAnEncodedFileAndExpiresWithAge() throws Exception {
		cache(REMOTE, 0);
		assertTrue(ConfigUpdater.isConfigValid(app()));
		assertFalse(ConfigUpdater.isConfigExpired(app()));
		cache(REMOTE, ConfigUrls.cacheExpireMillis + 1000);
		assertTrue(ConfigUpdater.isConfigExpired(app()));
		// A config for another prefix is invalid, so the menu falls back to the bundled items.
		cache(REMOTE.replace("co.jaldera", "com.other"), 0);
		assertFalse(ConfigUpdater.isConfigValid(app()));
		assertEquals("Weather Clock", items(menu()).get(0).extra5);
		// Plain XML with the right prefix still fails validation, because the cache must be
		// encoded.
		Files.write(cached.toPath(), "<data><for>co.jaldera</for></data>".getBytes());
		assertFalse(ConfigUpdater.isConfigValid(app()));
	}

	@Test
	public void anUnreachableOrMissingConfigLeavesTheBundledOrCachedOne() throws Exception {
		assertTrue(served.delete());
		ConfigUpdater.refreshConfig(app());
		waitUntil(() -> ConfigUpdater.downloadTask == null);
		// With nothing served, no cache file is created.
		assertFalse(cached.exists());

		cache(REMOTE, 0);
		server.close();
		ConfigUpdater.refreshConfig(app());
		// Gives the refresh time to start, because the wait below would pass at once while
		// downloadTask is still null.
		Thread.sleep(300);
		waitUntil(() -> ConfigUpdater.downloadTask == null);
		assertEquals("Music Box", items(menu()).get(0).extra5);
	}

	@Test
	public void xmlSourceReadsMenuDialogAndDetailItems() {
		String xml = "<data><for>co.jaldera</for><menu>"
				+ "<item type=\"1\" title=\"A%20b\" sub=\"s\" icon=\"i1\"><url>http://u/1</url></item>"
				+ "<item type=\"2\" title=\"T\" sub=\"S\" icon=\"i2\"><url> http://u/2 </url><desc>d%20x</desc>"
				+ "<pkg>p.two</pkg><name>N</name><title>DT</title><code>12</code><class>C</class></item>"
				+ "<item type=\"4\" title=\"T4\" sub=\"S4\" icon=\"i4\"><pkg>p.four</pkg><brief>b%21</brief>"
				+ "<icon>http://i/4</icon><code>4</code></item>"
				+ "</menu></data>";
		// Type 1 maps to Url, 2 to Dialog and 4 to DetailDialog. Percent escapes are decoded, the
		// url is trimmed, code becomes extra8 as an int and the item id is the package name's
		// hash.
		List<MenuModel> items = (List<MenuModel>) new XmlConfigSource(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).loadItems();
		assertEquals(3, items.size());
		MenuModel url = items.get(0);
		assertEquals(ItemType.Url, url.type);
		assertEquals("A b", url.title);
		assertEquals("http://u/1", url.extra);
		MenuModel dialog = items.get(1);
		assertEquals(ItemType.Dialog, dialog.type);
		assertEquals(Arrays.asList("http://u/2", "d x", "p.two", "DT", "N", "C"),
				Arrays.asList(dialog.extra, dialog.extra2, dialog.extra3, dialog.extra4, dialog.extra5, dialog.extra6));
		assertEquals(12, dialog.extra8);
		assertEquals("p.two".hashCode(), dialog.itemId);
		MenuModel detail = items.get(2);
		assertEquals(ItemType.DetailDialog, detail.type);
		assertEquals(Arrays.asList("p.four", "b!", "http://i/4"), Arrays.asList(detail.extra3, detail.extra7, detail.extra9));
		assertEquals(4, detail.extra8);
	}

	@Test
	public void codecRoundTripsEveryPaddingLength() {
		// One, two and three bytes cover each padding length, and the last string adds multi-byte
		// UTF-8.
		for (String text : new String[] {"a", "ab", "abc", "配置文件 <for>"}) {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			byte[] encoded = Base64Codec.encode(bytes);
			assertEquals(0, encoded.length % 4);
			assertArrayEquals(bytes, Base64Codec.decode(encoded));
		}
	}

	@Test
	public void fileDownloadResumesItsPartAndFailsOnAWrongMd5OrAShortResumeButNotOnAMissingLength() throws Exception {
		File target = new File(app().getCacheDir(), "fx.conf");
		byte[] content = Files.readAllBytes(served.toPath());
		// A 100-byte part file next to the target makes the download resume from byte 100.
		Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(content, 100));
		List<String> events = new CopyOnWriteArrayList<>();
		DownloadListener recorder = new DownloadListener() {
			public void onStart() {
			}

			public void onProgress() {
			}

			public void onSuccess() {
				events.add("success");
			}

			public void onFailure() {
				events.add("failure");
			}

			public void onPause() {
				events.add("pause");
			}
		};
		String url = "http://app.down.example/wallpaperapp/config/fx.conf";
		new DownloadTask(app(), url, target, recorder, Md5Util.fileMd5(served)).run();
		assertTrue(server.requests.contains("/wallpaperapp/config/fx.conf bytes=100-" + (content.length - 1)));
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));

		File other = new File(app().getCacheDir(), "other.conf");
		// An MD5 that does not match makes the download fail and leaves no target file.
		new DownloadTask(app(), url, other, recorder, "0123456789abcdef0123456789abcdef").run();
		assertEquals(Arrays.asList("success", "failure"), events);
		assertFalse(other.exists());

		// Through the proxy properties, serveUneven takes over every host; AppTestCase clears them
		// after the test.
		HttpServer uneven = serveUneven(content);
		try {
			File whole = new File(app().getCacheDir(), "whole.conf");
			// /whole sends no Content-Length and still succeeds.
			new DownloadTask(app(), "http://app.down.example/whole", whole, recorder).run();
			assertArrayEquals(content, Files.readAllBytes(whole.toPath()));
			File cut = new File(app().getCacheDir(), "cut.conf");
			Files.write(new File(cut.getPath() + ".tmp").toPath(), Arrays.copyOf(content, 100));
			// /cut answers the resume with only 10 bytes, so the download fails; no pause is ever
			// recorded.
			new DownloadTask(app(), "http://app.down.example/cut", cut, recorder).run();
			assertEquals(Arrays.asList("success", "failure", "success", "failure"), events);
		} finally {
			uneven.stop(0);
		}
	}
}
