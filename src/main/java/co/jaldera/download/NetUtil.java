/*
 * Helpers for the download package's HTTP connections. openConnection builds the connection, and
 * fetchResponseCode connects it and reads the status.
 */
package co.jaldera.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 */
final class NetUtil {
    /**
     * Connects and returns the HTTP status. A null connection or an IOException gives -1, which
     * callers treat as a failed request.
     */
    static int fetchResponseCode(HttpURLConnection conn) {
        int code = -1;
        if (conn != null) {
            try {
                conn.connect();
                code = conn.getResponseCode();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Returns null when the device has no active network, as well as when the URL is malformed or
     * opening fails. Callers must cope with a null result.
     */
    static HttpURLConnection openConnection(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            URL address = new URL(url);
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                conn = (HttpURLConnection) address.openConnection();
                // Connecting may take up to 15 s and each read may wait up to 30 s before an
                // exception is thrown.
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setDoInput(true);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return conn;
    }
}
