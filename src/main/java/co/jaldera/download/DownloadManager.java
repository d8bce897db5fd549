/*
 * Sends GET requests for string data through one static RequestClient shared by all callers.
 * submit initializes that client on its first call and wraps the caller's StringCallback in a
 * StringResponseHandler. It returns a DownloadHandle for the request.
 */
package co.jaldera.download;

import android.text.TextUtils;

import co.jaldera.foundation.common.util.Marker;

import com.network.http.client.RequestClient;
import com.network.http.client.RequestHandle;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 下载器
 */
public final class DownloadManager {
    private static final Executor executor = Executors.newFixedThreadPool(3);
    private static RequestClient requestQueue = new RequestClient();
    private static boolean initialized = false;

    /**
     * 提交下载请求
     *
     * @param url      指定请求数据地址
     * @param callback 回调
     * @return 请求句柄
     */
    public static Marker submit(String url, StringCallback callback) {
        // The shared client is initialized lazily on the first submit, and later calls skip this
        // step.
        if (!initialized) {
            initialized = true;
            requestQueue.init();
        }

        if (callback == null) {
            callback = StringCallback.EMPTY;
        }
        RequestHandle task = null;
        // An empty or null URL is reported through onFailure right away, and no request is sent.
        // The handle returned then wraps a null RequestHandle.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure();
        } else {
            StringResponseHandler bh = new StringResponseHandler(callback);
            task = requestQueue.get(url, bh);
        }

        return new DownloadHandle(task);
    }
}
