package co.jaldera.download;

/**
 * 下载监听器
 */
public interface DownloadListener {
    // 空实现
    DownloadListener EMPTY_LISTENER = new EmptyDownloadListener();

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载中
     */
    void onProgress();

    /**
     * 下载成功调用
     */
    void onSuccess();

    /**
     * 下载失败调用
     */
    void onFailure();

    /**
     * 暂停时调用
     */
    void onPause();
}
