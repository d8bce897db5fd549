package co.jaldera.foundation.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo {

	// 应用上下文
	private final Context appContext;
	// 缓存
	private static String cachedText = null;

	private static DeviceInfo instance;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用上下文
	 */
	private DeviceInfo(Context context) {
		this.appContext = context.getApplicationContext();
	}

	/**
	 * 获取静态实例
	 * 
	 * @return 获取静态实例
	 */
	public static DeviceInfo getInstance() {
		if (instance == null)
			instance = new DeviceInfo(AppContextHolder.appContext);
		return instance;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 获取SDK版本号
	 * 
	 * @return Build.VERSION API_LEVEL
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The IMEI of a GSM phone or the MEID (hex without separators, lower case)/IMEI of CDMA phone
	 * (decimal). <br>
	 * <i>Require Permission : android.Manifest.permission#READ_PHONE_STATE</i> <br>
	 * <i>Default : "unknown"</i>
	 * 
	 * @return The unique device ID
	 */
	public final String getDeviceId() {
		String imei = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return ((imei == null) || (imei.length() == 0)) ? "unknown" : imei;
	}

	/**
	 * The IMSI (for a GSM phone).<br>
	 * <i>Require Permission : android.Manifest.permission#READ_PHONE_STATE</i> <br>
	 * <i>Default : "unknown"</i>
	 * 
	 * @return The unique subscriber ID
	 */
	public final String getSubscriberId() {
		String imsi = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		return ((imsi == null) || (imsi.length() == 0)) ? "unknown" : imsi;
	}

	/**
	 * The version code of this application
	 * 
	 * @return The version code, or -1 if unavailable
	 */
	public final int getVersionCode() {
		PackageManager pm = appContext.getPackageManager();
		if (pm != null) {
			try {
				PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
				return info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		return -1;
	}

	/**
	 * To check if the phone is connected to the network<br>
	 * <i>Require Permission : android.Manifest.permission#ACCESS_NETWORK_STATE</i>
	 * 
	 * @return is connected
	 */
	public final boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

}
