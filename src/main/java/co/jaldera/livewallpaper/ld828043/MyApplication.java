/*
 * Application subclass that, when the process starts, reads device and package values, registers
 * itself as a listener on the shared DownloadManager's downloader, and then shows each download
 * task's progress as system notifications. onCreate must run first, because it fills the fields
 * that buildCommonParams reads and adds the listener that drives the onStart, onProgress,
 * onComplete, onFailure and onPause callbacks. Every callback uses task.hashCode() as the
 * notification key, so a task keeps the same id from start to finish. A task whose visible flag is
 * false only has its notification cancelled.
 */
package co.jaldera.livewallpaper.ld828043;

import app.download.core.DownloadTask;
import app.download.worker.DownloadListener;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import co.jaldera.foundation.common.util.AppContextHolder;
import co.jaldera.foundation.common.util.AppUtils;
import co.jaldera.foundation.common.util.Base64Codec;
import co.jaldera.foundation.common.util.DeviceInfo;
import co.jaldera.foundation.common.util.NotificationHelper;
import co.jaldera.foundation.common.util.SharedBase;
import co.jaldera.livewallpaper.ld828043.download.DownloadManager;
import co.jaldera.livewallpaper.ld828043.download.DownloadReceiver;
import co.jaldera.livewallpaper.ld828043.download.DownloadType;
import co.jaldera.livewallpaper.ld828043.service.ClockService;
import co.jaldera.livewallpaper.ld828043.util.MiscUtils;
import co.jaldera.livewallpaper.ld828043.util.Prefs;
import co.jaldera.livewallpaper.config.source.ConfigUpdater;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class MyApplication extends Application implements DownloadListener {
	/**
	 * Static handle to the running application, assigned at the top of onCreate; it is null until
	 * onCreate runs.
	 */
	public static MyApplication instance;

	private String mac;
	private String imsi;
	private String cert;
	private int versionCode;
	private String device;
	private String packageName;
	private int wallpaperId;
	private DownloadManager downloadManager;

	public final DownloadManager getDownloadManager() {
		return downloadManager;
	}

	/**
	 * Builds a new parameter set from the fields filled in onCreate, so calling it before onCreate
	 * yields null strings and a version of "0". Only the device model and Build.MANUFACTURER are
	 * URL-encoded, because they are free text that may contain spaces; the other values are put in
	 * as stored.
	 */
	public final SharedBase buildCommonParams() {
		SharedBase base = new SharedBase();
		base.put("cid", packageName);
		base.put("mac", mac);
		base.put("imsi", imsi);
		base.put("cert", cert);
		base.put("version", String.valueOf(versionCode));
		base.put("dev", URLEncoder.encode(device));
		base.put("fac", URLEncoder.encode(Build.MANUFACTURER));
		base.put("plat", "1");
		return base;
	}

	@Override
	public final void onStart(DownloadTask task) {
		// A hidden task gets any existing notification removed instead of a new one.
		if (task.visible) {
			String title = getString(R.string.notification_download_state_start_title, task.name);
			NotificationHelper.showNotificationWithDefaults(task.hashCode(), title, null, null, false);
		} else {
			NotificationHelper.cancelNotification(task.hashCode());
		}
	}

	@Override
	public final void onProgress(DownloadTask task) {
		if (task.visible) {
			// Dialog-type tasks attach a broadcast to DownloadReceiver that carries the name, URL
			// and save path; other types show the same progress notification with no click action.
			if (DownloadType.typeOf(task) == DownloadType.Dialog) {
				Intent receiverIntent = new Intent();
				receiverIntent.setClass(this, DownloadReceiver.class);
				receiverIntent.putExtra("_displayName", task.name);
				receiverIntent.putExtra("_downUrl", task.fileUrl);
				receiverIntent.putExtra("_savePath", task.savePath);
				// Using task.hashCode() as the request code keeps one PendingIntent per task, and
				// FLAG_UPDATE_CURRENT replaces its extras on every progress tick.
				PendingIntent tapIntent = PendingIntent.getBroadcast(this, task.hashCode(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				String title = getString(R.string.notification_download_state_downloading_title, task.name);
				// The size > 0 check prevents division by zero when the size is unknown. For
				// example, sizeLoaded 512 of size 2048 gives 51200 / 2048 = 25, which is shown as
				// "25%".
				int progress = (int) (task.size > 0 ? task.sizeLoaded * 100 / task.size : 0);
				String content = getString(R.string.notification_download_state_downloading_content, progress + "%");
				NotificationHelper.showProgressNotification(task.hashCode(), title, content, progress, tapIntent);
			} else {
				String title = getString(R.string.notification_download_state_downloading_title, task.name);
				int progress = (int) (task.size > 0 ? task.sizeLoaded * 100 / task.size : 0);
				String content = getString(R.string.notification_download_state_downloading_content, progress + "%");
				NotificationHelper.showProgressNotification(task.hashCode(), title, content, progress, null);
			}
		} else {
			NotificationHelper.cancelNotification(task.hashCode());
		}
	}

	@Override
	public final void onComplete(DownloadTask task) {
		if (task.visible) {
			// A finished Dialog-type download starts the APK install from savePath and removes its
			// notification; other types leave a completion notification.
			if (DownloadType.typeOf(task) == DownloadType.Dialog) {
				AppUtils.installApk(task.savePath);
				NotificationHelper.cancelNotification(task.hashCode());
			} else {
				String title = getString(R.string.notification_download_state_complete_title, task.name);
				NotificationHelper.showNotification(task.hashCode(), title);
			}
		} else {
			NotificationHelper.cancelNotification(task.hashCode());
		}
	}

	@Override
	public final void onCancel(DownloadTask task) {}

	@Override
	public final void onFailure(DownloadTask task) {
		if (task.visible) {
			String title = getString(R.string.notification_download_state_error_title, task.name);
			NotificationHelper.showNotification(task.hashCode(), title);
		} else {
			NotificationHelper.cancelNotification(task.hashCode());
		}

		// The task is removed from the manager after its notification is updated, whether or not
		// it is visible.
		downloadManager.remove(task.taskId, DownloadType.typeOf(task));
	}

	@Override
	public final void onPause(DownloadTask task) {
		NotificationHelper.cancelNotification(task.hashCode());
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first because the download manager setup below reads the context through this
		// field.
		instance = this;
		// 初始化默认的ApplicationContext
		if (AppContextHolder.appContext == null) {
			AppContextHolder.appContext = getApplicationContext();
		}

		// 友盟统计
		MobclickAgent.updateOnlineConfig(this);
		ConfigUpdater.refreshConfig(this);

		DeviceInfo di = DeviceInfo.getInstance();
		mac = di.getDeviceId();
		imsi = di.getSubscriberId();
		cert = new String(Base64Codec.encode(mac.getBytes()));
		versionCode = di.getVersionCode();
		device = DeviceInfo.getDeviceModel();
		packageName = getPackageName();
		ApplicationInfo appInfo = null;
		try {
			PackageManager packageManager  = getPackageManager();
			if (null != packageManager) {
				// GET_META_DATA is needed for appInfo.metaData to be filled in.
				appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing key already reads as 0. A null appInfo or metaData throws an exception, which
		// is caught below and also leaves wallpaperId at 0.
		try {
			wallpaperId = appInfo.metaData.getInt("LDWALLPAPER_ID");
		} catch (Exception e) {
			wallpaperId = 0;
		}
		
		MiscUtils.showLoadingToast();
		MiscUtils.sendStartAction();
		// The manager is shared through its static instance and created only once; later starts
		// reuse it, and this object is added as a listener to its downloader.
		if (DownloadManager.instance == null) {
			DownloadManager.instance = new DownloadManager(getApplicationContext());
		}
		downloadManager = DownloadManager.instance;
		downloadManager.store.addListener(this);
		// first_run defaults to true when the key is absent. On the first launch the current time
		// is stored as the last running time, and the flag is then cleared with a synchronous
		// commit; later launches skip this block.
		if (Prefs.getInstance().prefs.getBoolean("first_run", true)) {
			Prefs.getInstance().setLastRunningTime(System.currentTimeMillis());
			Prefs.getInstance().prefs.edit().putBoolean("first_run", false).commit();
		}
		// ClockService is started last, after the preferences and the download manager are set up.
		startService(new Intent(this, ClockService.class)); 
	}
}
