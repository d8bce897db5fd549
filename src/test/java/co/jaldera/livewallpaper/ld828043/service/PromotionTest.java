/*
 * Tests the promotion notification with id 100. ClockService schedules a NotificationTask from the
 * online interval and the last running time kept in Prefs. The task posts the notification only
 * when the online switch is on and notifications are allowed, and it records the time.
 * CommandReceiver starts the service, and it stops it when another package sends the close
 * broadcast. Each test sets the online parameters and Prefs before it starts the service or runs
 * the task.
 */
package co.jaldera.livewallpaper.ld828043.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.jaldera.livewallpaper.ld828043.AppTestCase;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.recevier.CommandReceiver;
import co.jaldera.livewallpaper.ld828043.ui.ActSetting;
import co.jaldera.livewallpaper.ld828043.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionTest extends AppTestCase {
	private static final long HOUR = 60 * 60 * 1000L;

	private static Notification promotion() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(100);
	}

	/**
	 * Matches only a close broadcast that names this app's own package.
	 */
	private static boolean closeBroadcastSent() {
		return shadowOf(app()).getBroadcastIntents().stream().anyMatch(i ->
				"co.action.close.service".equals(i.getAction())
						&& app().getPackageName().equals(i.getStringExtra("pkg")));
	}

	@Test
	public void clockServiceRunsTheTaskSoonWhenMoreThanAnIntervalHasPassed() {
		setOnlineParam("switch_show_app", "on");
		setOnlineParam("time_show_int", "1");
		// Two hours have passed against an interval of "1", so the task is due at once.
		Prefs.getInstance().setLastRunningTime(System.currentTimeMillis() - 2 * HOUR);
		Robolectric.setupService(ClockService.class);
		waitUntil(() -> promotion() != null);
		// Running the task moves the last running time to now.
		assertTrue(Prefs.getInstance().getLastRunningTime() > System.currentTimeMillis() - HOUR);
	}

	@Test
	public void clockServiceWaitsAWholeDayWhenTheIntervalIsNotANumber() throws Exception {
		setOnlineParam("switch_show_app", "on");
		// A non-numeric interval means a wait of a whole day, so nothing is posted within 1.5
		// seconds.
		setOnlineParam("time_show_int", "soon");
		Prefs.getInstance().setLastRunningTime(System.currentTimeMillis() - 2 * HOUR);
		Robolectric.setupService(ClockService.class);
		Thread.sleep(1500);
		assertNull(promotion());
	}

	@Test
	public void aStoppedClockServicePostsNothingMore() throws Exception {
		setOnlineParam("switch_show_app", "on");
		setOnlineParam("time_show_int", "1");
		Prefs.getInstance().setLastRunningTime(System.currentTimeMillis() - 2 * HOUR);
		// Destroying the service right after create means its due task never posts.
		Robolectric.buildService(ClockService.class).create().destroy();
		Thread.sleep(1500);
		assertNull(promotion());
	}

	@Test
	public void taskPostsThePromotionThatOpensTheScreen() {
		setOnlineParam("switch_show_app", "on");
		long before = System.currentTimeMillis();
		Prefs.getInstance().setLastRunningTime(before - 1000);
		new NotificationTask(Robolectric.setupService(ClockService.class)).run();
		Notification notification = promotion();
		assertNotNull(notification);
		assertEquals("新壁纸登场！", notification.tickerText.toString());
		assertEquals(R.layout.notification_pop, notification.contentView.getLayoutId());
		// Tapping opens ActSetting, marked as coming from the notification.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ActSetting.class.getName(), open.getComponent().getClassName());
		assertEquals("notification", open.getStringExtra("from"));
		assertTrue(Prefs.getInstance().prefs.getBoolean("show_app", false));
		assertTrue(Prefs.getInstance().getLastRunningTime() >= before);
		// After posting, the task tells other apps to close their service.
		assertTrue(closeBroadcastSent());
	}

	@Test
	public void taskPostsNothingWithTheSwitchOffOrNotificationsOff() {
		ClockService service = Robolectric.setupService(ClockService.class);
		Prefs.getInstance().setShowApp(true);
		new NotificationTask(service).run();
		// With the switch off, the task clears show_app and posts nothing.
		assertFalse(Prefs.getInstance().prefs.getBoolean("show_app", true));
		assertNull(promotion());

		setOnlineParam("switch_show_app", "on");
		Prefs.getInstance().setShowNotification(false);
		new NotificationTask(service).run();
		// With notifications off, show_app is set, but still no notification and no close
		// broadcast.
		assertTrue(Prefs.getInstance().prefs.getBoolean("show_app", false));
		assertNull(promotion());
		assertFalse(closeBroadcastSent());
	}

	@Test
	public void commandReceiverStartsTheServiceAndStopsItForAnotherApp() {
		CommandReceiver receiver = new CommandReceiver();
		shadowOf(app()).clearStartedServices();
		receiver.onReceive(app(), new Intent("co.jaldera.livewallpaper.ld828043.action.start"));
		assertEquals(ClockService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());

		setOnlineParam("switch_show_app", "on");
		new NotificationTask(Robolectric.setupService(ClockService.class)).run();
		// A close request naming this app keeps both the notification and the service.
		receiver.onReceive(app(), new Intent("co.action.close.service").putExtra("pkg", app().getPackageName()));
		assertNotNull(promotion());
		assertNull(shadowOf(app()).getNextStoppedService());

		// A close request from another package cancels the promotion and stops ClockService.
		receiver.onReceive(app(), new Intent("co.action.close.service").putExtra("pkg", "co.jaldera.other"));
		assertNull(promotion());
		assertEquals(ClockService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}
}
