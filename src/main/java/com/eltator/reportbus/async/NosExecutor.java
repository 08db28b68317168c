/*
 * One cached thread pool shared by the report tasks. It creates threads as tasks arrive and reuses
 * idle ones, so concurrent posts do not wait behind each other.
 */
package com.eltator.reportbus.async;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 上报任务的网络线程池；RoadWorker 只负责排序消息。
 */
final class NosExecutor {

    private static final ExecutorService NOS_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NosExecutor");
            // Daemon threads do not keep the JVM running just because uploads are pending.
            thread.setDaemon(true);
            return thread;
        }
    });

    static Executor getNOSExecutor() {
        return NOS_EXECUTOR;
    }
}
