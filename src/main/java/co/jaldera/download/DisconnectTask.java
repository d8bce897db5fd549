/*
 * Runnable that closes an HttpURLConnection off the calling thread; fetchContentLength starts it
 * on a new thread, and a null connection is skipped.
 */
package co.jaldera.download;

import java.net.HttpURLConnection;

/**
 * 关闭连接
 */
final class DisconnectTask implements Runnable {
    final DownloadTask owner;
    final HttpURLConnection conn;

    DisconnectTask(DownloadTask owner, HttpURLConnection conn) {
        this.owner = owner;
        this.conn = conn;
    }

    @Override
    public final void run() {
        if (null != conn) {
            conn.disconnect();
        }
    }
}
