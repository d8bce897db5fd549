/*
 * Shared holder for the pool of three threads that DownloadCenter runs its download workers on.
 */
package app.download.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于管理并发任务数
 */
final class CenterHolder {
    static CenterHolder instance;// 单例
    final ExecutorService executor = Executors.newFixedThreadPool(3); // 最多同时运行3个Worker
}
