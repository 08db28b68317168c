/*
 * Lazily creates one shared scheduler backed by a single-thread ScheduledExecutorService.
 * schedule() runs a task again and again at a fixed rate, with both times in seconds. Because
 * there is one thread, tasks run one at a time, and a long-running task delays all later runs.
 */
package com.eltator.logreport.sdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class JrttThreadPoolHelper {
    private static volatile JrttThreadPoolHelper sJrttThreadPoolHelper = null;
    private ScheduledExecutorService mScheduledExecutorService;

    public static JrttThreadPoolHelper getInstance() {
        if (sJrttThreadPoolHelper == null) {
            synchronized (JrttThreadPoolHelper.class) {
                if (sJrttThreadPoolHelper == null) {
                    sJrttThreadPoolHelper = new JrttThreadPoolHelper();
                }
            }
        }
        return sJrttThreadPoolHelper;
    }

    private JrttThreadPoolHelper() {
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    }

    /**
     * initialDelay and delay are seconds; delay is the fixed period and must be greater than zero,
     * or scheduleAtFixedRate throws IllegalArgumentException. The returned future is the only way
     * to cancel the task.
     */
    public ScheduledFuture schedule(Runnable command, long initialDelay, long delay) {
        return mScheduledExecutorService.scheduleAtFixedRate(command, initialDelay, delay, TimeUnit.SECONDS);
    }

}
