/*
 * Turns content-change notifications into a once-per-second stream of HANDLE_DOWNLOAD messages on
 * the given Handler, so the handler's owner can poll download progress. The first change starts a
 * fixed-rate task on a single-thread scheduler. onDownloadFinish stops it, shuts the scheduler
 * down and detaches the handler.
 */
package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DownloadChangeObserver extends ContentObserver {




    public static final int HANDLE_DOWNLOAD = 1;
    //每1000ms检查下载进度一次
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Set by the first start and never cleared, so later starts only reset the finish flag and
     * never schedule a second task.
     */
    private ScheduledFuture<?> progressFuture;
    private volatile Handler handler;
    private volatile boolean isDownloadFinish = false;

    public DownloadChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onChange(boolean selfChange) {
        startDownloadProgress();
    }

    public void startDownloadProgress() {
        isDownloadFinish = false;
        if (progressFuture == null) {
            progressFuture = scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 通过handler更新进度
     */
    private void updateProgress() {
        // Copied to a local so that a concurrent onDownloadFinish nulling the field cannot slip in
        // between the null check and the send.
        Handler handler = this.handler;
        if (handler != null && !isDownloadFinish) {
            handler.sendMessage(handler.obtainMessage(HANDLE_DOWNLOAD, ""));
        }
    }

    /**
     * 清除
     */
    public void onDownloadFinish() {
        isDownloadFinish = true;
        // After this the scheduler takes no new tasks, and progressFuture stays non-null, so this
        // observer cannot resume sending progress messages.
        scheduledExecutorService.shutdownNow();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
