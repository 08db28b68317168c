/*
 * Runs an update download in a started service and relays its progress. Each start command passes
 * the two intent extras to the DownloadManagerUtils singleton. A content observer on the system
 * downloads table is given a main-thread handler that posts the current DownLoadBean to the
 * default EventBus. The observer is created and registered once and shared by later starts. The
 * download listener stops the service when the download finishes, and onDestroy unregisters the
 * observer.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.eltator.gamesdk.versionupdates.DownloadChangeObserver;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.mobile.eventbus.DownLoadBean;

import de.greenrobot.event.EventBus;

/**
 * 更新包后台下载服务：extras "downloadTaskId" 为下载地址，"downloadTaskType" 为更新类型，
 * 下载进度以 DownLoadBean 通过 EventBus 发出
 */
public class TwDownLoadService extends Service {

    private DownloadChangeObserver downloadObserver;

    /**
     * Bound to the main looper, so the EventBus post runs on the main thread whatever thread sends
     * the message; other message codes are ignored, and a null bean is not posted.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloadChangeObserver.HANDLE_DOWNLOAD) {
                DownLoadBean bean = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                if (bean != null) {
                    EventBus.getDefault().post(bean);
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so the service stops at once without starting a
        // download.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Created on the first non-null start and kept for the service's lifetime, so repeated
        // starts do not register a second observer; the true flag also matches URIs below
        // my_downloads.
        if (downloadObserver == null) {
            downloadObserver = new DownloadChangeObserver(progressHandler);
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        }
        DownloadManagerUtils.getInstance().startDown(this, intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG),
                intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE), new DownloadManagerUtils.DownloadListener() {
                    @Override
                    public void onDownloadFinish() {
                        stopSelf();
                    }

                    @Override
                    public void onDownloadProgress() {
                        downloadObserver.startDownloadProgress();
                    }
                });
        // With START_NOT_STICKY, the system does not recreate this service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null when no start got past the null-intent check; otherwise the observer is
        // unregistered before its onDownloadFinish runs.
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver.onDownloadFinish();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
