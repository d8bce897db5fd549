package app.download.core;

/**
 * Database codes for each state come from DownloadDatabase, not from ordinal().
 */
public enum TaskState {
    Downloading, // 正在下载
    Complete,    // 下载结束
    Error,       // 下载失败
    Pause,       // 暂停状态
    Waiting      // 等待状态
}
