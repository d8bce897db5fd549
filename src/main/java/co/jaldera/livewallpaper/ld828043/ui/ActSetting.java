/*
 * Settings screen that hosts a native cocos2d-x preview of the wallpaper and the controls around
 * it. Once its view is built, it extracts the wallpaper resources if needed, sets up the shared
 * menu source and wires click handlers. It then picks one of two layouts from the show-app flag
 * and MiscUtils.isShowAppEnabled. When the engine reports it is initialized, the preview loads
 * from the extracted resource folder. Clicks cover sharing, opening the live wallpaper picker, the
 * more-wallpapers page, the notification toggle, and launching or offering to install the apps
 * listed in the grid.
 */
package co.jaldera.livewallpaper.ld828043.ui;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldera.foundation.common.util.AppContextHolder;
import co.jaldera.foundation.common.util.AppUtils;
import co.jaldera.foundation.common.util.DeviceInfo;
import co.jaldera.foundation.common.util.IntentUtils;
import co.jaldera.extension.LDCocos2dxLayerActivity;
import co.jaldera.extension.NativeCallbackCenter;
import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.adapter.ItemListAdapter;
import co.jaldera.livewallpaper.ld828043.model.MenuModel;
import co.jaldera.livewallpaper.ld828043.util.FileUtils;
import co.jaldera.livewallpaper.ld828043.util.MiscUtils;
import co.jaldera.livewallpaper.ld828043.util.Prefs;
import co.jaldera.livewallpaper.ld828043.util.WallpaperUtils;
import co.jaldera.livewallpaper.config.source.AssetConfigSource;
import co.jaldera.livewallpaper.config.source.FallbackConfigSource;
import co.jaldera.livewallpaper.config.source.FileConfigSource;
import co.jaldera.livewallpaper.config.source.MenuSource;
import co.jaldera.livewallpaper.ld828043.service.LDLivewWallpaperService;
import co.jaldera.livewallpaper.ld828043.ui.dialog.ExitDialog;
import co.jaldera.livewallpaper.ld828043.ui.dialog.InstallDialog;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ActSetting extends LDCocos2dxLayerActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnReplaceSenceListener {
    private GridView gridView;
    private TextView titleView;
    private View shareButton;
    private View setWallpaperButton;
    private View moreButton;
    private View notificationToggle;
    private TextView notificationStatusText;
    private TextView randomCountText;
    private ImageView notificationIcon;
    /**
     * Set only when the menu source returns at least one item; onItemClick reads it, and the grid
     * reports item clicks only when it has an adapter.
     */
    private ItemListAdapter adapter;
    /**
     * The Alt views repeat the share, set-wallpaper and more buttons and the random count in a
     * second container; onClick treats each pair alike.
     */
    private View shareButtonAlt;
    private View setWallpaperButtonAlt;
    private View moreButtonAlt;
    /**
     * Process-wide FallbackConfigSource over the asset and file sources.
     */
    private MenuSource repository;
    private TextView randomCountTextAlt;

    static {
        // The static block loads the native library once, when the class is initialized, before
        // any activity instance exists.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected int getCocos2dxEditTextId() {
        // 0 is not a valid resource id, so no layout view is named for text input.
        return 0;
    }

    @Override
    protected int getCocos2dxGLSurfaceViewId() {
        return R.id.gl_surface_view;
    }

    @Override
    public void onEngineInitialized() {
        // Loads, asynchronously, the same resource folder that onFinishedCreateView extracts, with
        // this activity as the replace listener.
        loadResDirAysc(getFilesDir().toString()
                + "/ldengine/wallpaper/resource/", true, this);
    }

    /**
     * Same byte copy as in LDLivewWallpaperService: 100 KB chunks, existing content overwritten,
     * false on IOException.
     */
    private boolean copyAssetToFile(String fileName, String toPath) {
        boolean ret = false;
        try (InputStream in = getAssets().open(fileName)) {
            File toFile = new File(toPath);
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            try (FileOutputStream fout = new FileOutputStream(toFile)) {
                byte[] buf = new byte[100 * 1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    fout.write(buf, 0, len);
                    fout.flush();
                }
            }
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onFinishedCreateView(Bundle savedInstanceState) {
        super.onFinishedCreateView(savedInstanceState);

        String dataDirPathString = getFilesDir().toString();
        File wallpaperDir = new File(dataDirPathString + "/ldengine/wallpaper/");
        File lockerFile = new File(dataDirPathString + "/ldengine/wallpaper/resource/locker.xml");
        // Same extraction check as the wallpaper service: a missing folder or locker.xml triggers
        // a fresh unzip of the bundled wallpaper.ld, and the temporary archive is deleted
        // afterwards in either case.
        if (!wallpaperDir.exists() || !lockerFile.exists()) {
            if (copyAssetToFile("wallpaper.ld", dataDirPathString + "/wallpaper.ld")) {
                FileUtils.deleteRecursively(dataDirPathString + "/ldengine/wallpaper/");
                FileUtils.unzip(dataDirPathString + "/wallpaper.ld", dataDirPathString + "/ldengine/wallpaper/");
            }
            new File(dataDirPathString + "/wallpaper.ld").delete();
        }

        // The three sources are static singletons, built lazily on the first screen and reused
        // afterwards; they are given the application context rather than this activity.
        if (FallbackConfigSource.instance == null) {
            if (AssetConfigSource.instance == null) {
                AssetConfigSource.instance = new AssetConfigSource(getApplicationContext());
            }
            MenuSource assetMenuRepository = AssetConfigSource.instance;
            if (FileConfigSource.instance == null) {
                FileConfigSource.instance = new FileConfigSource(getApplicationContext());
            }
            MenuSource fileMenuRepository = FileConfigSource.instance;
            FallbackConfigSource.instance = new FallbackConfigSource(
                    getApplicationContext(), assetMenuRepository, fileMenuRepository);
        }
        repository = FallbackConfigSource.instance;

        // Registered here and released in onDestroy.
        NativeCallbackCenter.setListener(this);

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector hides the default highlight on grid items.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        shareButtonAlt = findViewById(R.id.share_che);
        shareButtonAlt.setOnClickListener(this);
        setWallpaperButtonAlt = findViewById(R.id.setwall_che);
        setWallpaperButtonAlt.setOnClickListener(this);
        moreButtonAlt = findViewById(R.id.more_che);
        moreButtonAlt.setOnClickListener(this);

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        setWallpaperButton = findViewById(R.id.setwall_button);
        setWallpaperButton.setOnClickListener(this);
        moreButton = findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);
        notificationToggle = findViewById(R.id.notification_button);
        notificationToggle.setOnClickListener(this);
        notificationStatusText = (TextView) findViewById(R.id.notify_text1);
        randomCountText = (TextView) findViewById(R.id.day_text);
        randomCountTextAlt = (TextView) findViewById(R.id.day_text_che);
        notificationIcon = (ImageView) findViewById(R.id.notify_icon);
        String titleString = getString(R.string.wallpaper)
                + getString(R.string.title);
        titleView.setText(titleString);
        List<MenuModel> items = repository.loadItems();
        // With a null or empty list the grid gets no adapter and stays empty.
        if (items != null) {
            if (items.size() > 0) {
                adapter = new ItemListAdapter(this, items);
                gridView.setAdapter(adapter);
            }
        }
        // With no stored show_app value, the default false selects the alternate container ll_che
        // and hides the grid.
        boolean showApp = Prefs.getInstance().prefs.getBoolean("show_app", false);
        boolean isShowNotification = Prefs.getInstance().isShowNotification();
        boolean isShowNotificationEnabled = MiscUtils.isShowAppEnabled();
        if (!showApp || !isShowNotificationEnabled) {
            findViewById(R.id.ll_app_che).setVisibility(View.GONE);
            findViewById(R.id.ll_che).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_app_che).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_che).setVisibility(View.GONE);
            // The status text and icon mirror the stored notification flag, which onClick toggles.
            if (isShowNotification) {
                notificationStatusText.setText(R.string.notification_enable);
                notificationIcon.setImageResource(R.drawable.setting_icon_checked);
            } else {
                notificationStatusText.setText(R.string.notification_not_enable);
                notificationIcon.setImageResource(R.drawable.setting_icon_unchecked);
            }
        }

        // A random integer from 10 to 19 is shown in both count views; it is not stored, so it
        // changes each time the view is built.
        String randomCount = String.valueOf((int) (Math.random() * 10.0d + 10.0d));
        randomCountText.setText(randomCount);
        randomCountTextAlt.setText(randomCount);
        // Refreshes the online parameters that ClockService and ActMorePaper read through
        // getConfigParams.
        MobclickAgent.updateOnlineConfig(this);
        String from = getIntent().getStringExtra("from");
        // True only for the exact extra that NotificationTask puts on its tap intent.
        boolean isFromNotification = from != null && from.length() >= 2
                && from.equals("notification");
        if (isFromNotification) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "click_notification");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, undoing the setListener call made in onFinishedCreateView.
        NativeCallbackCenter.release();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.share_button:
            case R.id.share_che:
                com.umeng.analytics.MobclickAgent.onEvent(this, "click_share");
                try {
                    // The shared URI points at shareImg.jpg in the files directory, the same name
                    // passed to copyRawResourceTo.
                    String path = getFilesDir() + File.separator + "shareImg.jpg";
                    String appName = getString(R.string.wallpaper);
                    String info = "我在使用\"" + appName
                            + "\"这款动态壁纸,效果非常炫酷啊！快和我加入到动态壁纸的行列中来吧！http://downloads.example/app/show/showapp.apk";

                    File file = new File(path);
                    MiscUtils.copyRawResourceTo("shareImg.jpg"); // 拷贝图片

                    Intent shareIntent = IntentUtils.createShareIntent("分享"
                                    + appName + "壁纸", info,
                            Uri.fromFile(file));
                    // Wrapping the share intent in a chooser shows the app picker each time, with
                    // the given title.
                    shareIntent = Intent.createChooser(shareIntent, "分享"
                            + appName + "壁纸");
                    startActivity(shareIntent);
                    // This break ends the case on success; on an exception the catch logs it and
                    // the outer break ends the case, so no share happens.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case R.id.setwall_button:
            case R.id.setwall_che:
                com.umeng.analytics.MobclickAgent.onEvent(this, "click_setpaper");
                // set wallpaper
                DeviceInfo.getInstance();
                // ACTION_CHANGE_LIVE_WALLPAPER with a preselected component exists from API 16, so
                // older devices go straight to the general chooser.
                if (DeviceInfo.getSdkVersion() >= 16) {
                    try {
                        Intent intent = new Intent();
                        // When Build.USER contains this marker, a vendor theme chooser activity is
                        // targeted instead of the standard live wallpaper action.
                        if (Build.USER.contains("lewa")) {
                            intent.setClassName("com.lewa.themechooser",
                                    "com.lewa.themechooser.custom.main.LiveWallpaper");
                        } else {
                            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(this, LDLivewWallpaperService.class));
                        }
                        startActivity(intent);
                    } catch (Exception ex) {
                        // A failed launch falls back to the general chooser with the hint toast.
                        ex.printStackTrace();
                        WallpaperUtils.openWallpaperChooser(this);
                        WallpaperUtils.showToast(this, this.getString(R.string.setPpaper));
                    } catch (Error ex) {
                        ex.printStackTrace();
                        WallpaperUtils.openWallpaperChooser(this);
                        WallpaperUtils.showToast(this, this.getString(R.string.setPpaper));
                    }
                } else {
                    WallpaperUtils.openWallpaperChooser(this);
                    WallpaperUtils.showToast(this, this.getString(R.string.setPpaper));
                }
                break;

            case R.id.more_button:
            case R.id.more_che:
                com.umeng.analytics.MobclickAgent.onEvent(this, "click_more");
                ActMorePaper.start(this);
                break;

            case R.id.notification_button:
                com.umeng.analytics.MobclickAgent.onEvent(this, "click_setting_notification");
                // Flips the stored flag and updates the text and icon to match; NotificationTask
                // checks this flag before posting, though the ClockService schedule keeps running
                // either way.
                if (Prefs.getInstance().isShowNotification()) {
                    Prefs.getInstance().setShowNotification(false);
                    notificationStatusText.setText(R.string.notification_not_enable);
                    notificationIcon.setImageResource(R.drawable.setting_icon_unchecked);
                } else {
                    Prefs.getInstance().setShowNotification(true);
                    notificationStatusText.setText(R.string.notification_enable);
                    notificationIcon.setImageResource(R.drawable.setting_icon_checked);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // extra3 is used as the package name of the listed app.
        MenuModel item = (MenuModel) adapter.getItem(position);
        // An app that is not installed gets InstallDialog; an installed one is launched through
        // its launch intent.
        if (!AppUtils.isPackageInstalled(item.extra3)) {
            InstallDialog dialog = new InstallDialog(this, item);
            dialog.show();
        } else {
            String packageName = item.extra3;
            Intent intent = null;
            Context context = AppContextHolder.appContext;
            if (context != null) {
                if (!TextUtils.isEmpty(packageName)) {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        intent = packageManager.getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            // NEW_TASK is needed because the launch goes through the application
                            // context, not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                }
            }
            // No intent is started when the context is null, the package name is empty, or the
            // package has no launch activity.
            if (intent != null) {
                AppContextHolder.appContext.startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit dialog shows only while that package is absent, and the key is passed on to
            // the superclass either way.
            if (!AppUtils.isPackageInstalled("co.jaldera.showshow")) {
                new ExitDialog(this).show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The engine's replace callbacks need no handling on this screen.
     */
    @Override
    public void onReplaceStart() {

    }

    @Override
    public void onReplaceEnd() {

    }
}
