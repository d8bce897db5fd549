/*
 * Tests the download centre, its worker and its stored tasks against a local content server that
 * serves src/test/resources/content and answers the example hosts. A shared listener records
 * start, complete, failure, pause and cancel events as text, so each test can compare an ordered
 * list. Tasks are built directly with a chosen state and sizes. Workers are run on the test
 * thread, while the centre's own downloads are awaited.
 */
package app.download.core;

import app.download.store.DownloadExecutor;
import app.download.store.SaveTaskRunnable;
import app.download.worker.DownloadListener;
import app.download.worker.DownloadWorker;

import co.jaldera.livewallpaper.ld828043.AppTestCase;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DownloadCenterTest extends AppTestCase {
	private static final File APK = new File("src/test/resources/content/apk/clock.apk");
	private ContentServer server;
	/**
	 * Copy-on-write because the centre's downloads add events from other threads while the test
	 * reads the list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final DownloadListener recorder = new DownloadListener() {
		public void onStart(DownloadTask task) {
			events.add("start " + task.name);
		}

		// Progress is not recorded, so the lists hold only state changes.
		public void onProgress(DownloadTask task) {
		}

		public void onComplete(DownloadTask task) {
			events.add("complete " + task.name);
		}

		public void onFailure(DownloadTask task) {
			events.add("failure " + task.name);
		}

		public void onPause(DownloadTask task) {
			events.add("pause " + task.name);
		}

		public void onCancel(DownloadTask task) {
			events.add("cancel " + task.name);
		}
	};

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so its request log starts empty.
		server = new ContentServer(new File("src/test/resources/content")).useAsProxy();
	}

	@After
	public void stopServer() {
		server.close();
	}

	private DownloadTask task(String name, TaskState state, long size, long loaded, String url) {
		// The name's hash is the task id, and the file lives in the cache folder under that name.
		// Every test task has type 1, which the centre's lookups take together with the id.
		DownloadTask task = new DownloadTask(name.hashCode(), name, new File(app().getCacheDir(), name).getPath(),
				url, "", 1, "", "", "");
		task.state = state;
		task.size = size;
		task.sizeLoaded = loaded;
		return task;
	}

	private DownloadTask apkTask(String name, TaskState state, long loaded) {
		// The size is the fixture's length, so a resume from 1000 asks for bytes up to that length
		// minus one.
		return task(name, state, APK.length(), loaded, "http://app.down.example/apk/clock.apk");
	}

	private static void drainDatabaseQueue() throws Exception {
		// Submits an empty job to the store's executor and waits for it, so database work queued
		// there has had its turn.
		DownloadExecutor.getInstance(app()).executor.submit(() -> { }).get();
	}

	@Test
	public void startRunsOnlyPausedFailedAndWaitingTasks() throws Exception {
		DownloadCenter center = (DownloadCenter) DownloadCenter.getInstance(app());
		drainDatabaseQueue();
		center.addListener(recorder);
		// One task in each state, each added and then started at once.
		for (TaskState state : TaskState.values()) {
			DownloadTask task = apkTask(state.name(), state, 0);
			center.addTask(task);
			center.start(task.taskId, task.type);
		}
		// Three starts plus three completions make six events. The pause then gives any wrongly
		// started task time to report.
		waitUntil(() -> events.size() >= 6);
		Thread.sleep(200);
		// Sorted because the three downloads may report in any order.
		assertEquals(Arrays.asList("Error", "Pause", "Waiting"),
				events.stream().filter(e -> e.startsWith("start ")).map(e -> e.substring(6)).sorted().toList());
		assertEquals(3, events.stream().filter(e -> e.startsWith("complete ")).count());
	}

	@Test
	public void workerResumesAPartialFileWithRangeAndRestartsWithoutOne() throws Exception {
		byte[] content = Files.readAllBytes(APK.toPath());
		// Paused at 1000, with the first 1000 bytes already in the .tmp file, so the worker
		// continues from there.
		DownloadTask resumed = apkTask("resumed", TaskState.Pause, 1000);
		try (FileOutputStream out = new FileOutputStream(resumed.savePath + ".tmp")) {
			out.write(content, 0, 1000);
		}
		new DownloadWorker(app(), resumed, recorder).run();
		// The same recorded progress but no .tmp file, so the worker starts over with a plain
		// request.
		DownloadTask restarted = apkTask("restarted", TaskState.Pause, 1000);
		new DownloadWorker(app(), restarted, recorder).run();

		// The range ends at 2999, the fixture's last byte, because its length is 3000.
		assertEquals(Arrays.asList("/apk/clock.apk bytes=1000-2999", "/apk/clock.apk"), server.requests);
		assertEquals(Arrays.asList("start resumed", "complete resumed", "start restarted", "complete restarted"), events);
		assertArrayEquals(content, Files.readAllBytes(new File(resumed.savePath).toPath()));
		assertArrayEquals(content, Files.readAllBytes(new File(restarted.savePath).toPath()));
		assertEquals(TaskState.Complete, resumed.state);
	}

	@Test
	public void workerKeepsAFinishedFileOfTheRecordedSize() throws Exception {
		// A complete file of the recorded size already sits at savePath. The fixed modification
		// time shows afterwards whether the worker wrote it again.
		DownloadTask finished = apkTask("finished", TaskState.Pause, 0);
		File file = new File(finished.savePath);
		Files.copy(APK.toPath(), file.toPath());
		assertTrue(file.setLastModified(1000000000000L));
		new DownloadWorker(app(), finished, recorder).run();
		assertEquals(Arrays.asList("start finished", "complete finished"), events);
		assertEquals(1000000000000L, file.lastModified());
	}

	@Test
	public void workerCompletesWithoutALengthAndFailsAShortResume() throws Exception {
		byte[] content = Files.readAllBytes(APK.toPath());
		HttpServer uneven = serveUneven(content);
		try {
			// Size 0 is recorded and the answer states no length, yet the download still completes
			// with every byte.
			DownloadTask whole = task("whole", TaskState.Error, 0, 0, "http://app.down.example/whole");
			new DownloadWorker(app(), whole, recorder).run();
			assertArrayEquals(content, Files.readAllBytes(new File(whole.savePath).toPath()));
			// A resume from 1000 whose answer ends early must fail and leave the task in Error.
			DownloadTask cut = task("cut", TaskState.Pause, content.length, 1000, "http://app.down.example/cut");
			try (FileOutputStream out = new FileOutputStream(cut.savePath + ".tmp")) {
				out.write(content, 0, 1000);
			}
			new DownloadWorker(app(), cut, recorder).run();
			assertEquals(Arrays.asList("start whole", "complete whole", "start cut", "failure cut"), events);
			assertEquals(TaskState.Error, cut.state);
		} finally {
			uneven.stop(0);
		}
	}

	@Test
	public void workerFailsOnAMissingFileAndLeavesNoPartialData() {
		// The server has no such file. The worker must fail and remove the partial .tmp.
		DownloadTask missing = task("missing", TaskState.Error, 0, 0, "http://app.down.example/apk/missing.apk");
		new DownloadWorker(app(), missing, recorder).run();
		assertEquals(Arrays.asList("start missing", "failure missing"), events);
		assertEquals(TaskState.Error, missing.state);
		assertFalse(new File(missing.savePath + ".tmp").exists());
	}

	@Test
	public void storedTasksComeBackPausedAndNeverStartedOnesAreDropped() throws Exception {
		DownloadExecutor executor = DownloadExecutor.getInstance(app());
		// Non-ASCII text, spaces, & and % in the name and URL check that stored text comes back
		// exactly. A Downloading task must come back as Pause.
		DownloadTask running = task("运行 中&1", TaskState.Downloading, 100, 40, "http://a.example/x y.apk?a=1&b=%");
		DownloadTask done = task("done", TaskState.Complete, 100, 100, "http://a.example/done.apk");
		// Error with nothing loaded is a task that never started, and loading drops it.
		DownloadTask fresh = task("fresh", TaskState.Error, 0, 0, "http://a.example/fresh.apk");
		for (DownloadTask task : new DownloadTask[] {running, done, fresh}) {
			// Saved through the store's own executor, as the app does.
			executor.executor.execute(new SaveTaskRunnable(executor, task));
		}
		DownloadCenter center = reloadCenter();
		DownloadTask loaded = center.findTask(running.taskId, running.type);
		assertEquals(TaskState.Pause, loaded.state);
		assertEquals(running.name, loaded.name);
		assertEquals(running.fileUrl, loaded.fileUrl);
		assertEquals(40, loaded.sizeLoaded);
		assertFalse(center.findTask(done.taskId, done.type).active);
		// The completed task is one object, found both in the finished list and by lookup.
		assertSame(center.finishedTasks.get(0), center.findTask(done.taskId, done.type));
		assertNull(center.findTask(fresh.taskId, fresh.type));
		// Reloading once more from the same database still yields two tasks.
		assertEquals(2, reloadCenter().tasks.size());
	}

	/** The download centre as the next start makes it, from the database. */
	private static DownloadCenter reloadCenter() throws Exception {
		// Lets pending saves finish before the old centre is dropped.
		drainDatabaseQueue();
		// Clearing the private static instance makes getInstance build a new centre from the
		// database.
		Field instance = DownloadCenter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DownloadCenter center = (DownloadCenter) DownloadCenter.getInstance(app());
		// Waits again, so the work the new centre queued on that executor has run.
		drainDatabaseQueue();
		return center;
	}
}
