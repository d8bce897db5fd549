/*
 * Shows a fixed promotional prompt in the shared download layout. On confirmation it either opens
 * a companion app that is already installed or starts downloading that app's package into the
 * temporary download directory. onCreate binds the views, fills in the fixed title, text and icon,
 * and sets apkPath. onClick reads apkPath, so clicks depend on onCreate having run first.
 * Cancelling also finishes the hosting activity, so this dialog is the last step before that
 * activity closes.
 */
package co.jaldera.livewallpaper.ld828043.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldera.image.ImageLoader;
import co.jaldera.foundation.common.util.AppUtils;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.download.DownloadTask;
import co.jaldera.livewallpaper.ld828043.util.MiscUtils;
import co.jaldera.livewallpaper.ld828043.util.TempPaths;

public final class ExitDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Kept so the other app can be launched from it and so it can be finished on cancel.
	 */
	private Activity activity;
	private ImageLoader imageLoader;
	
	private final String apkUrl = "https://downloads.example/apps/showcase/showcase_app.apk";
	private String apkPath;
	
	private TextView titleView;
	private TextView contentView;
	private ImageView iconView;
	private View installButton;
	private View cancelButton;
	
	public ExitDialog(Activity activity) {
		super(activity, R.style.DialogPanel);
		this.activity = activity;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download);

		titleView = (TextView) findViewById(R.id.dialogHead);
		contentView = (TextView) findViewById(R.id.dialogContent);
		iconView = (ImageView) findViewById(R.id.dialogIcon);
		installButton = findViewById(R.id.dialogOK);
		installButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.dialogCancel);
		cancelButton.setOnClickListener(this);
		
		String title = "安装使用青禾动态壁纸完整版";
		titleView.setText(title);
		String content = "还有超过70万款动态壁纸可海量下载！\n安装青禾动态壁纸完整版，每日更新超过\n3000张动态壁纸，还可以自己DIY哦！";
		contentView.setText(content);
		iconView.setImageResource(R.drawable.icon_showshow);
		// apkPath is set only here, and onClick passes it to the download task as the destination
		// file.
		apkPath = TempPaths.downloadDir + "qhxc.apk";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialogOK:
				String desPath = this.apkPath;
				String pkg = "co.jaldera.showshow";
				// The installed check chooses between launching and downloading, and the dialog is
				// dismissed in both cases.
				if (AppUtils.isPackageInstalled(pkg)) {
					PackageManager pm = activity.getPackageManager();
					Intent intent = pm.getLaunchIntentForPackage(pkg);
					// setFlags replaces any flags the launch intent already had. NEW_TASK and
					// REORDER_TO_FRONT are then added, so a running task of that app is brought
					// forward rather than another copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				} else {
					MiscUtils.showLoadingToast();
					DownloadTask downloadTask = new DownloadTask(apkUrl, desPath, "青禾秀场");
					downloadTask.start();
				}
				dismiss();
				break;
			case R.id.dialogCancel:
				dismiss();
				// Unlike the install path, cancel closes both this dialog and the activity that
				// opened it.
				activity.finish();
				break;
		}
	}
}
