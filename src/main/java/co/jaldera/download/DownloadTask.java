/*
 * Downloads one URL into a local file on whatever thread runs it, and reports to a
 * DownloadListener. run checks its inputs and connectivity. download then decides whether an
 * existing destination file can be kept, by MD5 when one is given or else by matching
 * Content-Length, and deletes it if not. Bytes go to a sibling ".tmp" file: a fresh GET when none
 * exists, or a Range request from its current length when one does. Only a complete temp file that
 * matches the MD5 is renamed to the destination. Progress is reported once per computeChunkSize
 * bytes, and each task gets at most one retry after an exception.
 */
package co.jaldera.download;

import android.content.Context;
import android.text.TextUtils;

import co.jaldera.foundation.common.util.Md5Util;
import co.jaldera.foundation.common.util.DeviceInfo;
import co.jaldera.foundation.common.util.SizeUnit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;

/**
 * 下载任务
 * 断点续传。
 *
 * @see DownloadListener
 */
public final class DownloadTask implements Runnable {
    private final Context context;
    // 下载链接
    private final String url;
    // 要下载到的文件
    private final File file;
    // 监听器
    private DownloadListener listener;
    // 是否已经停止下载
    private boolean stopped = false;
    // 是否已经重试
    private boolean retried = false;
    // 用于校验已存在文件的MD5
    private final String md5;

    /**
     * 构造函数
     */
    public DownloadTask(Context context, String url, File file,
                        DownloadListener listener) {
        this(context, url, file, listener, null);
    }

    /**
     * 构造函数
     */
    public DownloadTask(Context context, String url, File file,
                        DownloadListener listener, String md5) {
        // A null listener becomes the no-op one, so the listener field never has to be
        // null-checked.
        if (listener == null) {
            listener = DownloadListener.EMPTY_LISTENER;
        }
        // The application context is kept rather than the one passed in, so a long-running task
        // does not hold on to a shorter-lived component. A null context fails here with a
        // NullPointerException.
        this.context = context.getApplicationContext();
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.md5 = md5;
    }

    /**
     * Sets how many bytes pass between progress callbacks: about 1/25 of the total, clamped to 512
     * KiB to 1 MiB. For example, 20,971,520 bytes / 25 = 838,860, which is inside the range. An
     * unknown length (-1) or any length under 100 keeps 512 KiB.
     */
    private static int computeChunkSize(int totalLength) {
        final int CHUNK_SIZE = 1024 * 512;
        int chunkSize = CHUNK_SIZE;
        if (totalLength >= 100) {
            chunkSize = totalLength / 25;
        }

        if (chunkSize < CHUNK_SIZE) {
            chunkSize = CHUNK_SIZE;
        } else if (chunkSize > 1024 * 1024) {
            chunkSize = 1024 * 1024;
        }
        return chunkSize;
    }

    /**
     * Asks the server for the body length with a full GET. It returns Content-Length only on HTTP
     * 200, and that value is itself -1 when the header is absent. A non-200 status, any exception,
     * or a null connection (no active network) gives -1.
     */
    private int fetchContentLength(String url) {
        HttpURLConnection conn = null;
        int code = -1;
        try {
            conn = NetUtil.openConnection(context, url);
            conn.connect();
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                code = conn.getContentLength();
            }
            // The disconnect runs on its own thread, so the length is returned without waiting for
            // the connection to close.
            Thread thread = new Thread(new DisconnectTask(this, conn));
            thread.start();
            return code;
        } catch (Exception ex) {
            if (conn != null) {
                conn.disconnect();
            }
            return -1;
        }
    }

    /**
     * Turns bytes moved in time milliseconds into a "KB/s" string. For example, 600,000 bytes in
     * 1,000 ms is 600,000 B/s, which /1024 = 585.9375 and rounds to "585.9KB/s". A time of 0 or
     * less gives "未知".
     */
    private static String formatSpeed(int downloadLength, long time) {
        double speed = 0.1;
        long downloadSpeed = 0;
        if (time > 0) {
            // 每秒速度
            downloadSpeed = (downloadLength * 1000) / time;
            StringBuilder sb = new StringBuilder();
            if (SizeUnit.KB.equals(SizeUnit.KB)) {
                // Rates above 102 B/s (about 0.1 KB) are divided by 1024 and rounded half-up to
                // one decimal. Exactly 0 shows 0. Anything from 1 to 102 B/s keeps the 0.1 floor.
                if (downloadSpeed > 102) {
                    speed = new BigDecimal(downloadSpeed).divide(
                            new BigDecimal(1024)).setScale(1,
                            BigDecimal.ROUND_HALF_UP).doubleValue();
                } else if (downloadSpeed == 0) {
                    speed = 0;
                }
            } else if (SizeUnit.KB.equals(SizeUnit.MB)) {
                if (downloadSpeed > 1024 * 1024 / 10) {
                    speed = new BigDecimal(downloadSpeed).divide(
                            new BigDecimal(1024 * 1024)).setScale(1,
                            BigDecimal.ROUND_HALF_UP).doubleValue();
                } else if (downloadSpeed == 0) {
                    speed = 0;
                }
            } else {
                speed = 0;
            }
            return sb.append(speed).append("KB/s").toString();
        } else {
            return "未知";
        }
    }

    /**
     * Estimates the remaining time from this chunk's rate. chunk/time is bytes per millisecond,
     * and dividing the bytes left by it gives milliseconds.
     */
    private static String formatRemainingTime(long contentLength,
                                              long downloadLength, long chunk, long time) {
        // Requiring chunk > time keeps the integer rate at 1 B/ms or more, so the division below
        // can never be by zero.
        if (time > 0 && chunk > time) {
            long downloadSpeed = chunk / time;
            long remainingTime = (contentLength - downloadLength)
                    / downloadSpeed;

            StringBuilder sb = new StringBuilder();
            // The unit is chosen by size. For example, 6,000,000 bytes left at 500 B/ms is 12,000
            // ms, which gives "12秒". 90 minutes would give "1小时30分钟", and a zero minute or hour
            // part is left out.
            if (remainingTime < 1000 * 60) {
                sb.append((int) (remainingTime / 1000));
                sb.append("秒");
            } else if (remainingTime < 1000 * 60 * 60) {
                int minutes = (int) (remainingTime / (1000 * 60));
                sb.append(minutes);
                sb.append("分钟");
                int secs = (int) ((remainingTime - (minutes * (1000 * 60))) / 1000);
                sb.append(secs);
                sb.append("秒");
            } else if (remainingTime < 1000 * 60 * 60 * 24) {
                int hours = (int) (remainingTime / (1000 * 60 * 60));
                sb.append(hours);
                sb.append("小时");
                int minutes = (int) ((remainingTime - (hours * (1000 * 60 * 60))) / (60 * 1000));
                if (minutes > 0) {
                    sb.append(minutes);
                    sb.append("分钟");
                }
            } else {
                int days = (int) (remainingTime / (1000 * 60 * 60 * 24));
                int hours = (int) ((remainingTime - (days * 1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
                int minutes = (int) ((remainingTime - (days * 1000 * 60 * 60 * 24) - (hours * 1000 * 60 * 60)) / (1000 * 60));
                if (hours > 0 && minutes > 0) {
                    sb.append(days);
                    sb.append("天");
                    sb.append(hours);
                    sb.append("小时");
                    sb.append(minutes);
                    sb.append("分钟");
                } else if (hours <= 0 && minutes > 0) {
                    sb.append(days);
                    sb.append("天");
                    sb.append(minutes);
                    sb.append("分钟");
                } else if (minutes <= 0 && hours > 0) {
                    sb.append(days);
                    sb.append("天");
                    sb.append(hours);
                    sb.append("小时");
                } else {
                    sb.append(days);
                    sb.append("天");
                }
            }
            return sb.toString();
        } else {
            return "未知";
        }
    }

    /**
     * Runs the whole check, download and verify sequence synchronously. Every exit ends in
     * onSuccess, onFailure or onPause, except a Range download that stops early, which already
     * reported onPause inside its loop.
     */
    private void download(DownloadListener listener) {
        HttpURLConnection conn = null;
        final File destFile = file;
        // The parent directories are created before anything is written, so both the ".tmp" file
        // and the destination can be opened in place.
        destFile.getParentFile().mkdirs();

        if (destFile.exists()) {
            // With a valid expected MD5, an existing file is kept only when its MD5 matches,
            // ignoring case.
            final boolean verify = Md5Util.isValid(md5);
            if (verify) {
                 final String currentMd5 = Md5Util.fileMd5(destFile);
                 if (currentMd5 != null && currentMd5.equalsIgnoreCase(md5)) {
                     // MD5校验通过，仍访问一次下载地址
                     try {
                         // The URL is still requested once and its status read, but the result is
                         // ignored. Any failure is only printed and still counts as success.
                         conn = NetUtil.openConnection(context, url);
                         conn.connect();
                         conn.getResponseCode();
                         conn.disconnect();
                     } catch (Exception ex) {
                         ex.printStackTrace();
                     } finally {
                         if (conn != null) {
                             conn.disconnect();
                         }
                     }
                     listener.onProgress();
                     listener.onSuccess();
                     return;
                 }
            }

            // When an MD5 was supplied but did not match, the length check is skipped, because -1
            // is never > 0, so the file is deleted. Without an MD5, the file is kept only if its
            // size equals the server's Content-Length.
            int contentLength = verify ? -1 : fetchContentLength(url);
            if (contentLength > 0
                    && destFile.length() == contentLength) {
                listener.onProgress();
                listener.onSuccess();
                return;
            } else {
                // 文件长度不一致，删除该文件
                destFile.delete();
            }
        }

        BufferedInputStream is = null;
        OutputStream os = null;
        RandomAccessFile raf = null;
        byte[] buffer = new byte[1024 * 100];
        // Partial data always lives in "<absolute path>.tmp". Whether that file exists decides
        // between a fresh download and a resume.
        File tmpFile = new File(destFile.getAbsoluteFile() + ".tmp");
        try {
            // The output stream is opened before the connection, so the temp file exists even if
            // the request then fails. That is why the failure paths delete it.
            if (!tmpFile.exists()) {
                // 不存在，则从头开始下载
                os = new BufferedOutputStream(new FileOutputStream(tmpFile));
                conn = NetUtil.openConnection(context, url);
                if (NetUtil.fetchResponseCode(conn) == HttpURLConnection.HTTP_OK) {
                    // 开始下载，通知监听器
                    this.listener.onStart();

                    // This is -1 when the server sends no Content-Length, which selects the 512
                    // KiB chunk size and the unknown-length completion rule below.
                    int contentLength = conn.getContentLength();
                    // 计算将要下载的数据块大小
                    final int chunkSize = computeChunkSize(contentLength);

                    long downloadLength = 0;
                    long begin = System.currentTimeMillis();
                    int chunk = 0;
                    this.listener.onProgress();
                    is = new BufferedInputStream(conn.getInputStream());
                    int length = -1;
                    while ((length = is.read(buffer)) != -1) {
                        // The stop flag is checked after each read, so the bytes just read are
                        // dropped and not written.
                        if (stopped) {
                            break;
                        }

                        os.write(buffer, 0, length);
                        os.flush();

                        downloadLength += length;
                        chunk += length;

                        // 如果chunk大于chunkSize，将触发onProgress方法
                        if (chunk > chunkSize) {
                            // The interval is measured from the previous progress report, so speed
                            // and remaining time reflect only this chunk.
                            long time = System.currentTimeMillis() - begin;
                            begin = System.currentTimeMillis();

                            // 格式化下载速度
                            String downloadSpeed = formatSpeed(chunk, time);
                            // 格式化剩余时间
                            String remainingTime = formatRemainingTime(contentLength, downloadLength, chunk, time);

                            listener.onProgress();

                            // Resetting the counter starts the next progress interval.
                            // downloadLength keeps the running total.
                            chunk = 0;
                        }
                    }
                    // The test below reads as downloadLength == contentLength || (contentLength <
                    // 0 && !stopped). A pause leaves the ".tmp" file in place, so the next run
                    // takes the resume branch.
                    os.flush();

                    // 下载完成; without a Content-Length, a read that ends without a stop request
                    // counts as complete
                    if (downloadLength == contentLength || contentLength < 0 && !stopped) {
                        // The destination is deleted before the rename because renameTo may fail
                        // when the target exists. On an MD5 mismatch, both files are removed and
                        // the download must start over.
                        if (matchesMd5(tmpFile)) {
                            // 删除目标文件
                            destFile.delete();
                            // 修改临时文件名为目标文件名，完成下载过程
                            tmpFile.renameTo(destFile);
                            listener.onSuccess();
                        } else {
                            // MD5校验失败，删除文件
                            tmpFile.delete();
                            destFile.delete();
                            listener.onFailure();
                        }
                    } else {
                        // 意外停止
                        if (stopped) {
                            // 被人为停止
                            listener.onPause();
                        } else {
                            // 读取数据发生异常
                            tmpFile.delete();
                            destFile.delete();
                            listener.onFailure();
                        }
                    }
                } else {
                    // 没有下载成功，删除文件
                    tmpFile.delete();
                    destFile.delete();
                    listener.onFailure();
                }
            } else {
                // 临时文件已经存在，从上次断点处继续下载
                int contentLength = fetchContentLength(url);
                // Without a usable length (non-200 status, no header, or error), the Range cannot
                // be formed. So the partial data is discarded and the task fails.
                if (contentLength < 0) {
                    tmpFile.delete();
                    destFile.delete();
                    this.listener.onFailure();
                } else {
                    // The resume offset is simply the temp file's current size. Bytes already on
                    // disk are trusted, not re-checked.
                    long downloadLength = tmpFile.length();
                    // 支持断点续传
                    conn = NetUtil.openConnection(context, url);
                    raf = new RandomAccessFile(tmpFile, "rw");
                    // The header asks for the rest of the body. For example, a 300,000-byte temp
                    // file and a 1,000,000-byte body give "bytes=300000-999999".
                    conn.setRequestProperty("Range", "bytes="
                            + downloadLength + "-" + (contentLength - 1));
                    // Only HTTP 206 is accepted. A server that ignores Range and answers 200 ends
                    // in deleting the partial data and reporting failure.
                    if (NetUtil.fetchResponseCode(conn) == HttpURLConnection.HTTP_PARTIAL) {
                        this.listener.onStart();

                        // 计算将要下载的数据块大小
                        final int chunkSize = computeChunkSize(contentLength);

                        this.listener.onProgress();
                        long begin = System.currentTimeMillis();
                        // downloadedLength counts bytes since the last progress report.
                        // downloadLength is the absolute write offset in the temp file.
                        int downloadedLength = 0;
                        is = new BufferedInputStream(conn.getInputStream());
                        int length = -1;
                        while ((length = is.read(buffer)) != -1) {
                            if (stopped) {
                                // 停止下载
                                listener.onPause();
                                break;
                            }

                            // Seeking to the running offset before each write places new bytes
                            // right after the data already present.
                            raf.seek(downloadLength);
                            raf.write(buffer, 0, length);

                            downloadLength += length;
                            downloadedLength += length;
                            if (downloadedLength > chunkSize) {
                                long time = System.currentTimeMillis() - begin;
                                begin = System.currentTimeMillis();

                                // 格式化下载速度
                                String downloadSpeed = formatSpeed(downloadedLength, time);
                                // 格式化剩余时间
                                String remainingTime = formatRemainingTime(contentLength, downloadLength, downloadedLength, time);

                                listener.onProgress();
                                downloadedLength = 0;
                            }
                        }

                        // Completion requires the exact byte total. A short stream that was not
                        // stopped is treated as a read failure, and both files are deleted.
                        if (downloadLength == contentLength) {
                            if (matchesMd5(tmpFile)) {
                                // 修改临时文件名为目标文件名，完成下载过程
                                tmpFile.renameTo(destFile);
                                listener.onSuccess();
                            } else {
                                // MD5校验失败，删除文件
                                tmpFile.delete();
                                destFile.delete();
                                listener.onFailure();
                            }
                        } else if (!stopped) {
                            // 读取数据发生异常
                            tmpFile.delete();
                            destFile.delete();
                            listener.onFailure();
                        }
                    } else {
                        // 下载失败，删除文件
                        tmpFile.delete();
                        destFile.delete();
                        listener.onFailure();
                    }

                }

            }
        } catch (Exception ex) {
            // A network that is still up allows one recursive retry through the listener field.
            // Because retried is never reset, a second exception fails the task. A dropped network
            // pauses the task and keeps the temp file for a later resume.
            ex.printStackTrace();
            // 下载出错
            if (DeviceInfo.getInstance().isNetworkConnected()) {
                // 网络没有问题，重试一次
                if (!retried) {
                    // 第一次重试
                    retried = true;
                    download(this.listener);
                } else {
                    listener.onFailure();
                }
            } else {
                // 网络不通，暂停下载
                listener.onPause();
            }
        } finally {
            // Each close swallows its own IOException, so every stream is closed and the
            // connection is released even if an earlier close fails.
            closeQuietly(os);
            closeQuietly(is);
            closeQuietly(raf);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Overloads for InputStream, OutputStream and RandomAccessFile let the finally block close
     * each resource without nested try blocks.
     */
    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * No valid expected MD5 means no check, so any file passes. Otherwise the file's MD5 must
     * match, ignoring case, and an unreadable file (null MD5) fails.
     */
    private boolean matchesMd5(File f) {
        if (!Md5Util.isValid(md5)) {
            return true;
        }
        final String currentMd5 = Md5Util.fileMd5(f);
        return currentMd5 != null && currentMd5.equalsIgnoreCase(md5);
    }

    private static void closeQuietly(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 清除监听器
     */
    public final synchronized void clearListener() {
        // Calls made through download's listener parameter still reach the listener captured when
        // download started. Only calls through this field see the replacement.
        listener = DownloadListener.EMPTY_LISTENER;
    }

    @Override
    public final void run() {
        // Missing inputs are reported as a failure at once, without any network access.
        if (context == null
                || file == null
                || TextUtils.isEmpty(url)) {
            listener.onFailure();
            return;
        }

        // 检查网络
        if (DeviceInfo.getInstance().isNetworkConnected()) {
            // The listener in the field at this moment becomes download's parameter for the rest
            // of the run.
            download(listener);
        } else {
            listener.onFailure();
        }
    }
}
