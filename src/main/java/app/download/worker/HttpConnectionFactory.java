/*
 * Lazily created ConnectionFactory singleton that builds HttpURLConnections with fixed timeouts
 * and reports response codes, returning null or -1 instead of throwing.
 */
package app.download.worker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpConnectionFactory implements ConnectionFactory {
	// 应用上下文
	private final Context appContext;

	/**
	 * Set on the first getInstance call without synchronization; once set, the context passed to
	 * later calls is ignored.
	 */
	private static ConnectionFactory instance;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用上下文
	 */
	private HttpConnectionFactory(Context context) {
		this.appContext = context.getApplicationContext();
	}

	/**
	 * 获取静态实例
	 * 
	 * @return 获取静态实例
	 */
	public static ConnectionFactory getInstance(Context context) {
		if (instance == null)
			instance = new HttpConnectionFactory(context);
		return instance;
	}

	private HttpURLConnection createConnection(String url) {
		HttpURLConnection conn = null;
		try {
			URL address = new URL(url);
			NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// With no active network no connection is created, so openConnection returns null.
			if (info != null) {
				conn = (HttpURLConnection) address.openConnection();
				// 15 seconds to connect, 30 seconds allowed between reads.
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setDoInput(true);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return conn;

	}

	@Override
	public final int connectForStatus(HttpURLConnection c) {
		// Stays -1 for a null connection or an IOException during connect or while reading the
		// status.
		int status = -1;
		if (c != null) {
			try {
				c.connect();
				status = c.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	@Override
	public final HttpURLConnection openConnection(String url) {
		return createConnection(url);
	}
}
