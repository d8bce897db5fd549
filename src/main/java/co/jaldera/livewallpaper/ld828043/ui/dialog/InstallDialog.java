/*
 * Offers to open or install another app described by a MenuModel. onCreate fills the shared
 * download layout from the model: extra5 goes into the title, extra2 is the body text, icon is
 * loaded into the image view through ImageLoader, and itemId names the destination file. onClick
 * checks the package named in extra3. If it is installed, the app is launched; otherwise the file
 * at extra, with common parameters added, is downloaded to apkPath. Cancel only dismisses the
 * dialog, and the host stays open.
 */
package co.jaldera.livewallpaper.ld828043.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldera.image.ImageLoader;
import co.jaldera.foundation.common.util.AppUtils;
import co.jaldera.livewallpaper.ld828043.MyApplication;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.download.DownloadTask;
import co.jaldera.livewallpaper.ld828043.model.MenuModel;
import co.jaldera.livewallpaper.ld828043.util.MiscUtils;
import co.jaldera.livewallpaper.ld828043.util.TempPaths;

public final class InstallDialog extends Dialog implements View.OnClickListener {

	private MenuModel appInfo;
	private Context context;

	private String apkPath;
	private TextView titleView;
	private TextView contentView;
	private ImageView iconView;
	private View installButton;
	private View cancelButton;

	private ImageLoader imageLoader;

	public InstallDialog(Context context, MenuModel appInfo) {
		super(context, R.style.DialogPanel);
		this.context = context;
		this.appInfo = appInfo;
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

		String title = "安装使用" + appInfo.extra5;
		titleView.setText(title);
		String content = appInfo.extra2;
		contentView.setText(content);
		imageLoader.displayImage(appInfo.icon, iconView);
		// Each item gets its own file; for example, itemId 42 gives downloadDir + "42.apk".
		apkPath = TempPaths.downloadDir + appInfo.itemId + ".apk";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogOK:
			String pkgName = appInfo.extra3;
			String appName = appInfo.extra5;
			String downloadUrl = appInfo.extra;
			// A "?" and the application's common parameters are always appended to the raw URL,
			// giving base + "?" + params.
			downloadUrl += "?" + MyApplication.instance.buildCommonParams().toString();
			String desPath = this.apkPath;
			String dialogTitle = appInfo.title;
			String dialogContent = appInfo.subTitle;

			// The same choice is made as in the exit prompt: launch when the package is present,
			// otherwise start a background download after showing a loading toast.
			if (AppUtils.isPackageInstalled(pkgName)) {
				PackageManager pm = context.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(pkgName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Started from the dialog's context. NEW_TASK lets the launch work even when that
				// context is not an activity.
				context.startActivity(intent);
			} else {
				MiscUtils.showLoadingToast();
				DownloadTask downloadTask = new DownloadTask(downloadUrl, desPath, appName);
				downloadTask.start();
			}

			dismiss();
			break;
		case R.id.dialogCancel:
			this.dismiss();
			break;
		}
	}
}
