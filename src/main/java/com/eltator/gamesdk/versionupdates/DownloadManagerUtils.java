/*
 * Downloads an APK through the system DownloadManager and installs it once finished, using one
 * shared instance per process. startDown picks a target directory and reuses a finished file when
 * a saved flag marks it complete. It refuses to start a second job while the saved task is still
 * pending, running or paused; otherwise it enqueues a new request and saves its id in SPUtils. A
 * completion broadcast receiver then runs checkStatus, which records success, installs,
 * unregisters the receiver and calls the listener. When the system download provider is disabled,
 * the URL is opened in a browser instead.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

import java.io.File;

public class DownloadManagerUtils {

    private Context appContext;
    private DownloadManager downloader;
    /**
     * Volatile, with double-checked locking in getInstance, so that a thread never sees a
     * half-built instance and only one instance is created.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;
    /**
     * Id of the last enqueued DownloadManager job. It is loaded from and saved to SPUtils under
     * DOWNLOADTASKTAG so it survives restarts, and every status and progress query filters by it.
     */
    private long downloadTaskId;
    private String downloadApkPath;
    private String apkName;
    private String downloadType;
    private File targetApkFile;
    /**
     * Folder in shared external storage used when isFilteredView returns false; the download
     * destination and installApk both build their paths from it.
     */
    public String StoragePublicDirectory = "/TwDownload/";
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";

    public static DownloadManagerUtils getInstance() {
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }
        return sAppUpgradeManager;
    }


    /**
     * Early exits for an empty URL, an empty file name or a missing directory call
     * onDownloadFinish, while an already queued job calls onDownloadProgress instead.
     */
    public void startDown(Context context, String url, String downloadType, final DownloadListener downloadListener) {
        appContext = context;
        this.downloadListener = downloadListener;
        this.downloadType = downloadType;
        if (TextUtils.isEmpty(url)) {
            downloadListener.onDownloadFinish();
            return;
        }

        try {
            // Takes the text after the last slash, e.g. ".../files/game.apk" gives "game.apk".
            // With no slash, lastIndexOf returns -1, so the whole URL is used; a trailing slash
            // yields an empty name.
            apkName = url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            downloadListener.onDownloadFinish();
            return;
        }
        if (isFilteredView()) {
            targetApkFile = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        }
        if (targetApkFile == null) {
            downloadListener.onDownloadFinish();
            return;
        }
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }

        // Falls back to 0 when no task id was ever saved.
        this.downloadTaskId = (Long) SPUtils.get(appContext, DOWNLOADTASKTAG, 0L);

        downloadApkPath = targetApkFile.getPath() + File.separator + apkName;
        // The completion flag key joins the file name and the task id, e.g. "game.apk" with id 42
        // gives "game.apk42". checkStatus sets it to true on success, so a same-named file from a
        // different task is not treated as finished.
        boolean downloadTaskStatus = (Boolean) SPUtils.get(appContext, apkName + this.downloadTaskId, false);
        File[] file = targetApkFile.listFiles();
        if (file != null) {
            // A file is installed directly only if its name matches and the flag is set; a
            // matching but unfinished file falls through to a new download.
            for (int i = 0; i < file.length; i++) {
                String name1 = file[i].getName();
                if (apkName.equals(name1)) {
                    if (downloadTaskStatus) {
                        installApk();
                        downloadListener.onDownloadFinish();
                        return;
                    }
                }
            }
        }

        try {
            // The receiver is registered before the provider check, which is why the browser
            // branch unregisters it again.
            registerDownloadStatus();
            int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Any of the three disabled states means DownloadManager cannot run jobs, so the
            // browser fallback is used.
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                if (downloader == null) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(this.downloadTaskId);
                Log.i("eltator", "downloadTask:" + this.downloadTaskId);
                Cursor cur = downloader.query(query);
                // Only a saved task that is still pending, running or paused blocks a new request;
                // successful, failed or unknown tasks are replaced.
                if (cur != null && cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cur.getInt(columnIndex);
                    if (DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status || DownloadManager.STATUS_PAUSED == status) {
                        cur.close();
                        downloadListener.onDownloadProgress();
                        Toast.makeText(this.appContext, "\u540e\u53f0\u6b63\u5728\u4e0b\u8f7d\u4e2d\uff0c\u65e0\u9700\u91cd\u590d\u4e0b\u8f7d", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                cur.close();
                DownloadManager.Request task = new DownloadManager.Request(Uri.parse(url));
                task.setVisibleInDownloadsUi(true);
                task.setMimeType("application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    task.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                File apkFile;
                if (isFilteredView()) {
                    // The destination is rebuilt with the same isFilteredView rule, so it matches
                    // downloadApkPath and the file installApk looks for.
                    apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
                } else {
                    apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
                }
                task.setDestinationUri(Uri.fromFile(apkFile));
                // Replaces the in-memory id so the receiver and progress queries follow the new
                // job; persisting it lets the next startDown detect it.
                this.downloadTaskId = downloader.enqueue(task);
                SPUtils.put(appContext, DOWNLOADTASKTAG, this.downloadTaskId);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                appContext.startActivity(intent);
                unregisterReceiver();
            }
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
            downloadListener.onDownloadFinish();
        }
    }


    /**
     * Tracks registration so the receiver is unregistered only once; unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private boolean downloadReceiverStatus = false;

    private void registerDownloadStatus() {
        if (appContext != null) {
            downloadReceiverStatus = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            appContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * The broadcast intent's id is not read; checkStatus queries by the saved downloadTaskId
     * instead.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(this.downloadTaskId);
        Cursor cursor = this.downloader.query(query);
        // Pending, running and paused states are only logged, and the receiver stays registered
        // for a later broadcast.
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                    Log.i("eltator", "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.i("eltator", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_PAUSED:
                    Log.i("eltator", "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Marks this file and task as finished so a later startDown can install
                    // without downloading again.
                    SPUtils.put(appContext, apkName + this.downloadTaskId, true);
                    Log.i("eltator", "STATUS_SUCCESSFUL");
                    if (apkName.contains(".apk")) {
                        // Strips the last four characters, e.g. "game.apk" becomes "game". A file
                        // saved under that stem is renamed back to the full name so installApk
                        // finds it.
                        String apkFileName = apkName.substring(0, apkName.length() - 4);
                        File apkFile;
                        if (isFilteredView()) {
                            apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFileName);
                        } else {
                            apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkFileName);
                        }
                        if (apkFile.exists()) {
                            apkFile.renameTo(new File(apkFile.getParentFile(), apkName));
                        }
                    }

                    installApk();
                    unregisterReceiver();
                    if (downloadListener != null) {
                        this.downloadListener.onDownloadFinish();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    // On failure the completion flag stays unset, so the next startDown enqueues a
                    // fresh request.
                    Toast.makeText(appContext, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    unregisterReceiver();
                    if (downloadListener != null) {
                        this.downloadListener.onDownloadFinish();
                    }
                    break;
                default:
                    break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void unregisterReceiver() {
        if (appContext != null && downloadReceiverStatus) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }
    }

    private DownloadListener downloadListener;

    /**
     * Does nothing when downloadType is "1". Otherwise it checks that startDown set
     * downloadApkPath, rebuilds the file from the current directory rule, and launches the package
     * installer in a new task because appContext need not be an Activity.
     */
    public void installApk() {
        try {
            if (TextUtils.isEmpty(downloadType) || !downloadType.equals("1")) {
                if (TextUtils.isEmpty(downloadApkPath)) {
                    Toast.makeText(appContext, "APP\u5b89\u88c5\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u5df2\u635f\u574f", Toast.LENGTH_LONG).show();
                } else {
                    File file ;
                    if (isFilteredView()) {
                        file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
                    } else {
                        file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
                    }
                    if (!file.exists()) {
                        Toast.makeText(appContext, "APP\u5b89\u88c5\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u5df2\u635f\u574f", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            String pkgName = appContext.getPackageName();
                            TwLogUtils.i("app package is: " + pkgName);
                            Uri contentUri = FileProvider.getUriForFile(this.appContext, pkgName + ".eltator.FileProvider", file);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        this.appContext.startActivity(intent);
                        // Tells EventBus subscribers that the download is at 100 percent with a
                        // successful status once the installer has been launched.
                        EventBus.getDefault().post(new DownLoadBean("", 100, DownloadManager.STATUS_SUCCESSFUL));
                    }
                }
            }
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the task has no row or a column is missing. The percent is
     * downloaded*100/total in long arithmetic, e.g. 2,500,000 of 10,000,000 bytes gives 25; a
     * total of zero or below, as when the size is not yet known, gives 0.
     */
    public DownLoadBean getDownloadPercentPoJo() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(this.downloadTaskId);
        DownLoadBean downLoadBean = null;
        Cursor c = null;
        try {
            if (downloader == null) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            c = this.downloader.query(query);
            if (c != null && c.moveToFirst()) {
                int downloadBytesIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalBytesIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                long totalBytes = c.getLong(totalBytesIdx);
                long downloadBytes = c.getLong(downloadBytesIdx);
                int updateProgress = totalBytes > 0 ? (int) ((downloadBytes * 100L) / totalBytes) : 0;
                Log.i("eltator", "getDownloadPercent: ======>" + updateProgress);
                downLoadBean = new DownLoadBean("", updateProgress, DownloadManager.STATUS_RUNNING, downloadBytes, totalBytes);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("eltator", "getDownloadPercentPoJo:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return downLoadBean;
    }

    /**
     * onDownloadFinish is called for finished, failed and aborted attempts alike;
     * onDownloadProgress is called only when a saved task is still under way.
     */
    public interface DownloadListener {
        void onDownloadFinish();

        void onDownloadProgress();
    }


    /**
     * 使用上下文重新获取过滤状态
     */
    private boolean isFilteredView() {
        // Chooses the app-specific external downloads folder above Android 10 (Q), for apps
        // targeting Android 10 or later, or when checkNeedStoragePermissionState returns true;
        // otherwise the shared StoragePublicDirectory folder is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ||
                appContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q ||
                CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(appContext)) {
            return true;
        }
        return false;
    }
}
