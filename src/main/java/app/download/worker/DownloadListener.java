package app.download.worker;

import app.download.core.DownloadTask;

/**
 * 下载状态监听器 接口
 * <p/>
 * 用于接收下载中的各类状态事件
 * 
 * Callbacks are made on worker threads, not on the caller's thread.
 */
public interface DownloadListener {

	/** 空监听器 */
	public static final DownloadListener EMPTY_LISTENER = new NoOpDownloadListener();

	/**
	 * 就绪,准备开始下载
	 * 
	 * @param task
	 *            参数对象
	 */
    void onStart(DownloadTask task);

	/**
	 * 下载进度值改变消息
	 * 
	 * @param task
	 *            参数对象
	 */
    void onProgress(DownloadTask task);

	/**
	 * 下载已完成，下载线程即将结束并退出
	 * 
	 * @param task
	 *            参数对象
	 */
    void onComplete(DownloadTask task);

	/**
	 * 因为失败而结束下载，如网络原因导致失败，下载线程即将结束并退出
	 * 
	 * @param task
	 *            参数对象
	 */
    void onFailure(DownloadTask task);

	/**
	 * 暂停下载，下载线程即将结束并退出
	 * 
	 * @param task
	 *            参数对象
	 */
    void onPause(DownloadTask task);

	/**
	 * 取消下载，下载线程即将结束并退出
	 * 
	 * @param task
	 *            参数对象
	 */
    void onCancel(DownloadTask task);
}
