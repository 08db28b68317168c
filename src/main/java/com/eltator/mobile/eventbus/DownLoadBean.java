/*
 * A value object set only through its constructors. The three-argument form leaves both byte
 * counts at 0, and the five-argument form also sets them; readers get progress, status and byte
 * counts through getters.
 */
package com.eltator.mobile.eventbus;

/**
 * Progress of the update download, posted on the EventBus. status is a DownloadManager.STATUS_* value.
 */
public class DownLoadBean {
    private final String msg;
    private final int updateProgress;
    private final int status;
    private long downloadBytes;
    private long totalBytes;

    public DownLoadBean(String msg, int updateProgress, int status) {
        this.msg = msg;
        this.updateProgress = updateProgress;
        this.status = status;
    }

    public DownLoadBean(String msg, int updateProgress, int status, long downloadBytes, long totalBytes) {
        // Delegates so that the three final fields are assigned in one place; the byte counts are
        // set afterwards.
        this(msg, updateProgress, status);
        this.downloadBytes = downloadBytes;
        this.totalBytes = totalBytes;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
