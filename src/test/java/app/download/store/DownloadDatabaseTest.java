/*
 * Stores one task for each TaskState and reads them back with loadAll and loadCompleted. It then
 * updates one task, deletes another and reads again. It checks that text with non-ASCII
 * characters, spaces, & and % survives unchanged.
 */
package app.download.store;

import app.download.core.DownloadTask;
import app.download.core.TaskState;

import co.jaldera.livewallpaper.ld828043.AppTestCase;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadDatabaseTest extends AppTestCase {

	@Test
	public void tasksRoundTripWithEveryStateAndEncodedText() {
		DownloadStorage storage = DownloadDatabase.create(app());
		for (TaskState state : TaskState.values()) {
			// The id is the state's ordinal, so each loaded task names the state it was stored
			// with. The null icon URL and extra2 come back as empty strings.
			DownloadTask task = new DownloadTask(state.ordinal(), "名字 " + state + " & 100%", "/sd/a b.apk",
					"http://a.example/?q=1&r=a b", null, 1, "extra 1", null, "é");
			task.state = state;
			task.size = 10;
			storage.insert(task);
		}
		List<DownloadTask> all = storage.loadAll();
		assertEquals(5, all.size());
		for (DownloadTask task : all) {
			TaskState state = TaskState.values()[(int) task.taskId];
			assertEquals(state, task.state);
			assertEquals("名字 " + state + " & 100%", task.name);
			assertEquals("/sd/a b.apk", task.savePath);
			assertEquals("http://a.example/?q=1&r=a b", task.fileUrl);
			assertEquals("", task.iconUrl);
			assertEquals("extra 1", task.extra);
			assertEquals("", task.extra2);
			assertEquals("é", task.extra3);
		}
		List<DownloadTask> completed = storage.loadCompleted();
		assertEquals(1, completed.size());
		assertEquals(TaskState.Complete, completed.get(0).state);

		DownloadTask paused = all.stream().filter(t -> t.state == TaskState.Pause).findFirst().get();
		paused.state = TaskState.Downloading;
		paused.sizeLoaded = 7;
		// Update writes state and progress but not the name: the renamed task still loads with its
		// old name.
		paused.name = "renamed";
		storage.update(paused);
		storage.delete(all.stream().filter(t -> t.state == TaskState.Error).findFirst().get());
		List<DownloadTask> after = storage.loadAll();
		assertEquals(4, after.size());
		assertTrue(after.stream().anyMatch(t -> t.taskId == paused.taskId && t.state == TaskState.Downloading
				&& t.sizeLoaded == 7 && t.name.startsWith("名字")));
	}
}
