/*
 * Downloads one DownloadTask to its save path on a worker thread, mutating the task's state and
 * sizes as it goes, reporting each step to the listener and persisting the task through
 * DownloadExecutor. run() first checks the network, then marks the task Downloading and replaces
 * its stored record. An existing target file that checks out is reported complete at once.
 * Otherwise the data is fetched into a ".tmp" file, either from byte zero or by resuming with an
 * HTTP Range request, and renamed to the target when the loaded size matches. cancel() may be
 * called from another thread and is seen between chunk reads.
 */
package app.download.worker;

import android.content.Context;

import app.download.core.DownloadTask;
import app.download.core.TaskState;
import app.download.store.DownloadExecutor;
import app.download.store.SaveTaskRunnable;
import co.jaldera.foundation.common.util.DeviceInfo;
import co.jaldera.foundation.common.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public final class DownloadWorker implements Runnable {
	/**
	 * Checked between chunk reads together with canceled; when set, the read loop stops and the
	 * task is left in Pause.
	 */
	private boolean paused = false; // 是否处于暂停状态
	/**
	 * Volatile because cancel() runs on another thread while run() polls this flag between chunks;
	 * a cancel ends with state Error and onCancel.
	 */
	private volatile boolean canceled = false; // 是否处于取消状态

	private final Context appContext; // 应用上下文
	/**
	 * When Md5Util accepts it as valid, an existing target file is judged by its MD5 rather than
	 * by its length.
	 */
	private final String expectedMd5; // 目标资源的MD5校验码
	private final DownloadListener listener;

	private final DownloadTask task;
	
	/**
	 * 构造函数
	 * <p/>
	 * <p/>
	 * 创建一个新的下载线程.
	 * 
	 * @param context
	 *            线程所属的应用上下文
	 * @param task
	 *            下载目标资源
	 * @param listener
	 *            监听器
	 */
	public DownloadWorker(Context context, DownloadTask task, DownloadListener listener) {
		// Only the application context is kept, so a long-running worker does not hold on to an
		// Activity.
		this.appContext = context.getApplicationContext();
		this.task = task;
		this.expectedMd5 = null;
		this.listener = listener;
	}

	/**
	 * 计算进度报告周期
	 * 
	 * @param value
	 *            被除数
	 * @return IntValue 返回除法的结果
	 */
	private static long computeProgressStep(long value) {
		// 小于100时直接使用原值
		if (value < 2097152)// 小于2MB，value/5
			return (int) ((value >= 100) ? value / 5 : value);
		else
			// 大于2MB，value/25
			return (int) ((value >= 100) ? value / 25 : value);
	}

	/**
	 * Each closeQuietly overload skips null and swallows IOException, so cleanup in run()'s
	 * finally block cannot replace the outcome already reported.
	 */
	private static void closeQuietly(InputStream target) {
		if (target != null) {
			try {
				target.close();
			} catch (java.io.IOException e) {
				// ignore
			}
		}
	}

	private static void closeQuietly(OutputStream target) {
		if (target != null) {
			try {
				target.close();
			} catch (java.io.IOException e) {
				// ignore
			}
		}
	}

	private static void closeQuietly(RandomAccessFile target) {
		if (target != null) {
			try {
				target.close();
			} catch (java.io.IOException e) {
				// ignore
			}
		}
	}

	/**
	 * 取消当前下载
	 */
	public final synchronized void cancel() {
		// Takes effect only at the next chunk read in run(); work before the read loop starts is
		// not interrupted.
		canceled = true;
	}

	/**
	 * Matches on id and type together, so two tasks with the same id but different types are
	 * different workers.
	 */
	public final boolean isSameTask(long taskId, int type) {
		return (task.taskId == taskId) && (task.type == type);
	}

	@Override
	public final void run() {

		// 判断参数
		if (appContext == null)
			return;
		// With no network, a task with some bytes loaded is kept as paused for a later resume,
		// while one with nothing loaded is deleted and reported failed.
		if (!DeviceInfo.getInstance().isNetworkConnected()) {// 判断网络是否开启
			if (task.sizeLoaded > 0) { // 不开启而已下载部分数据
				task.state = TaskState.Pause;
				// 更新数据库
				DownloadExecutor.getInstance(appContext).updateAsync(task);
				listener.onPause(task);
			} else { // 不开启而未下载部分数据
				task.state = TaskState.Error;
				// 删除下载项
				DownloadExecutor.getInstance(appContext).deleteAsync(task);
				listener.onFailure(task);
			}
			return;
		}

		task.state = TaskState.Downloading;
		listener.onStart(task);
		DownloadExecutor executor = DownloadExecutor.getInstance(appContext);
		// The stored record is removed and, for a savable task, re-inserted on the executor's
		// pool, both asynchronously.
		executor.deleteAsync(task); // 先删除(如果有)
		if (task.savable)
			executor.executor.execute(new SaveTaskRunnable(executor, task)); // 再插入

		// 创建目录
		File targetFile = new File(task.savePath);
		// Parent directories must exist before either the target or the .tmp file can be opened.
		new File(targetFile.getParent()).mkdirs();

		// 文件已下载
		if (targetFile.exists()) {
			// Without a valid MD5, a file of the recorded total size counts as complete.
			boolean complete = Md5Util.isValid(expectedMd5)
					? expectedMd5.equalsIgnoreCase(Md5Util.fileMd5(targetFile))
					: task.size > 0 && targetFile.length() == task.size;
			// A complete file still triggers one request to the file URL whose status is read and
			// discarded; any failure there is ignored and the task is still reported complete.
			if (complete) {
				ConnectionFactory connectionFactory = HttpConnectionFactory.getInstance(appContext);
				HttpURLConnection conn = null;
				try {
					conn = connectionFactory.openConnection(task.fileUrl);
					conn.connect();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
				} finally {
					if (conn != null)
						conn.disconnect();
				}

				task.state = TaskState.Complete;
				// Sizes are taken from the file on disk so the stored record shows size and
				// sizeLoaded equal.
				task.size = targetFile.length();
				task.sizeLoaded = task.size;
				executor.updateAsync(task);
				listener.onComplete(task);
				return; // 下载完成
			} else {
				// A file that fails the check is removed so the download below writes a fresh one.
				targetFile.delete();
			}
		}

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		RandomAccessFile saveFile = null;

		// 缓存长度
		byte[] bytes = new byte[102400];
		// Data goes to savePath plus ".tmp" and is renamed to the target only when the loaded size
		// matches.
		File cache = new File(task.savePath + ".tmp");

		try {
			// A fresh download runs unless some bytes are loaded, the size is non-negative, the
			// .tmp file exists and the state is not Error; in that case it resumes with a Range
			// request.
			ConnectionFactory connectionFactory = HttpConnectionFactory.getInstance(appContext);
			// 重新下载
			if ((task.state == TaskState.Error) || (task.sizeLoaded == 0) || (task.size < 0)
					|| !cache.exists()) {
				task.sizeLoaded = 0;

				// FileOutputStream truncates any existing .tmp file, matching the reset of
				// sizeLoaded to 0.
				bos = new BufferedOutputStream(new FileOutputStream(cache));
				HttpURLConnection conn = connectionFactory.openConnection(task.fileUrl);
				int responseCode = connectionFactory.connectForStatus(conn);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					task.state = TaskState.Downloading;
					// getContentLength gives -1 when the server sends no length; then
					// computeProgressStep returns -1, so progress is reported after every chunk.
					task.size = conn.getContentLength();
					listener.onProgress(task);
					executor.updateAsync(task);

					int count = 0; // 正在下载的部分数据
					// Progress fires about every step bytes: 1,000,000 bytes gives step 200,000
					// (about five reports), 10,485,760 bytes gives 419,430 (about 25); sizes under
					// 100 use the size itself.
					int step = (int) computeProgressStep(task.size);
					bis = new BufferedInputStream(conn.getInputStream());
					int size; // 单次数据块长度
					while ((size = bis.read(bytes)) != -1) {
						// The flags are checked after a chunk is read but before it is written, so
						// that chunk is dropped and sizeLoaded still equals the bytes in the .tmp
						// file.
						if (paused || canceled) { // 判断暂停状态
							task.state = TaskState.Pause;
							if (!canceled) // a cancel is reported once, below
								listener.onPause(task);
							break;
						}

						bos.write(bytes, 0, size);
						// Flushing every chunk keeps the .tmp length in step with sizeLoaded,
						// which a later resume uses as its Range start.
						bos.flush();

						// 更新已下载长度
						task.sizeLoaded += size;
						count += size;
						// 满足进度更新条件
						if (count > step) {
							listener.onProgress(task);
							count = 0;
						}
					}

					bos.flush();

					// 设置下载状态; without a content length (-1) a read that ends by itself is complete
					if (task.sizeLoaded == task.size || task.size < 0 && !paused && !canceled) { // 下载完成
						task.state = TaskState.Complete;
						// The old target is deleted first so the rename does not depend on
						// overwriting an existing file.
						targetFile.delete();
						// 修改文件名
						cache.renameTo(targetFile);
						listener.onComplete(task);
					} else if (canceled) { // 处于取消状态
						task.state = TaskState.Error;
						listener.onCancel(task);
					} else if (paused && task.sizeLoaded > 0) { // 处于暂停状态
						listener.onPause(task);
					} else { // 服务器数据异常 删除相应的本地数据
						task.state = TaskState.Error;
						cache.delete();// 删除缓存
						targetFile.delete();// 删除存储
						listener.onFailure(task);
					}

					// 更新数据库
					executor.updateAsync(task);
				} else { // 连接失败
					// Any status but 200 fails the task, including -1 from connectForStatus for a
					// null connection or an I/O error.
					if (conn != null)
						conn.disconnect();
					task.state = TaskState.Error;
					cache.delete();// 删除缓存
					targetFile.delete();// 删除存储
					listener.onFailure(task);
				}

			} else { // 断点续传
				// The .tmp file is sized to the full length so each chunk can be written at offset
				// sizeLoaded.
				saveFile = new RandomAccessFile(cache, "rw");
				saveFile.setLength(task.size);
				HttpURLConnection conn = connectionFactory.openConnection(task.fileUrl);
				// The range is inclusive: size 1000 with 400 loaded requests bytes=400-999.
				conn.setRequestProperty("Range", "bytes=" + task.sizeLoaded + "-" + (task.size - 1));
				int responseCode = connectionFactory.connectForStatus(conn);
				int count = 0; // 正在下载的部分数据
				int step = (int) computeProgressStep(task.size);
				// Only 206 is accepted, since a 200 reply would resend the file from byte zero.
				if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
					task.state = TaskState.Downloading;
					listener.onProgress(task);
					executor.updateAsync(task);
					bis = new BufferedInputStream(conn.getInputStream());
					int size; // 单次数据块长度
					while ((size = bis.read(bytes)) != -1) {

						if (canceled) { // 处于取消状态
							task.state = TaskState.Error;
							listener.onCancel(task);
							break;
						} else if (paused) { // 处于暂停状态
							task.state = TaskState.Pause;
							listener.onPause(task);
							break;
						}

						// Seeking to sizeLoaded before each write keeps file position and loaded
						// count in step.
						saveFile.seek(task.sizeLoaded); // 定位指针位置
						saveFile.write(bytes, 0, size);
						// 更新已下载长度
						task.sizeLoaded += size;
						count += size;
						// 满足进度更新条件
						if (count > step) {
							listener.onProgress(task);
							count = 0;
						}
					}
				} else {
					// 重新下载
					cache.delete();// 删除原缓存
					// sizeLoaded -1 never equals the non-negative size, and the state is no longer
					// Downloading, so the checks below report nothing further.
					task.sizeLoaded = -1;
					task.state = TaskState.Error;
					listener.onFailure(task);
				}

				// 修改文件名
				if (task.sizeLoaded == task.size) {
					task.state = TaskState.Complete;
					cache.renameTo(targetFile);
					listener.onComplete(task);
				} else if (task.state == TaskState.Downloading) { // 服务器数据异常 删除相应的本地数据
					task.state = TaskState.Error;
					cache.delete();// 删除缓存
					listener.onFailure(task);
				}

				// 更新数据库
				executor.updateAsync(task);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including I/O errors mid-stream, pauses a task that has data so it
			// can resume, or fails one that has none.
			if (task.sizeLoaded > 0) {
				task.state = TaskState.Pause;
				listener.onPause(task);
			} else {
				task.state = TaskState.Error;
				listener.onFailure(task);
			}
		} finally {
			// 更新数据库
			executor.updateAsync(task);
			closeQuietly(bos);
			closeQuietly(bis);
			closeQuietly(saveFile);
		}
	}

}
