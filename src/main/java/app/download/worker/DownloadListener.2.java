package app.download.worker;

import app.download.core.DownloadTask;

/**
 * 下载状态监听器 接口
 * <p/>
 * 用于接收下载中的各类状态事件
 * 
 */
public interface DownloadListener {
	
	/** 空监听器 */
	public static final DownloadListener EMPTY_LISTENER = new NoOpDownloadListener();

	/**
	 * 就绪,准备开始下载
	 * 
	 * @param state
	 *            参数对象
	 */
	public void onStart(DownloadTask state);

	/**
	 * 下载进度值改变消息
	 * 
	 * @param state
	 *            参数对象
	 */
	public void onProgress(DownloadTask state);

	/**
	 * 下载已完成，下载线程即将结束并退出
	 * 
	 * @param state
	 *            参数对象
	 */
	public void onComplete(DownloadTask state);

	/**
	 * 因为失败而结束下载，如网络原因导致失败，下载线程即将结束并退出
	 * 
	 * @param state
	 *            参数对象
	 */
	public void onFailure(DownloadTask state);

	/**
	 * 暂停下载，下载线程即将结束并退出
	 * 
	 * @param state
	 *            参数对象
	 */
	public void onPause(DownloadTask state);

	/**
	 * 取消下载，下载线程即将结束并退出
	 * 
	 * @param state
	 *            参数对象
	 */
	public void onCancel(DownloadTask state);

}
