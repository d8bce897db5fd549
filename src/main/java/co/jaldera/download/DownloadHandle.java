/*
 * Wraps the RequestHandle of a submitted request so that DownloadManager.submit can return it as
 * an opaque Marker.
 */
package co.jaldera.download;

import co.jaldera.foundation.common.util.Marker;

import com.network.http.client.RequestHandle;

/**
 * 下载句柄
 */
final class DownloadHandle implements Marker {
    private final RequestHandle task;

    DownloadHandle(RequestHandle task) {
        this.task = task;
    }
}
