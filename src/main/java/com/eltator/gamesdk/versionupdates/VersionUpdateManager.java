/*
 * Acts on a server version check. When an update is flagged, update type "2" or "3" shows the
 * update dialog, while "1" starts TwDownLoadService in the background with the download URL and
 * type. If the APK named by that URL is already in the download directory, the forced update is
 * switched to "2" so the user is shown the dialog to install it. Separately, any returned config
 * is reported as an SDK_SESSION event in milliseconds.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;

import java.io.File;

import org.json.JSONObject;

public class VersionUpdateManager {
    private static VersionUpdateManager defaultInstance;
    /**
     * Refreshed from TwConnectSDK on each checkVersion; startDownLoad uses it to start the service
     * and choose the directory.
     */
    private Activity context;
    private File targetApkFile;

    public static final String StoragePublicDirectory = "/TwDownload/";

    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(VersionUpdateBean versionUpdateBean) {
        context = TwConnectSDK.getInstance().getActivity();
        try {
            // Any exception, such as a null data object or a null update type, is caught below and
            // only printed, and the config report is then skipped as well.
            if (versionUpdateBean.getData().getIsUpdate() == 1) {//1;有版本更新 0;无版本更新
                if (versionUpdateBean.getData().getUpdateType().equals("2") || versionUpdateBean.getData().getUpdateType().equals("3")) {
                    //1强制更新，2推荐更新，3手动更新,手动更新和推荐升级弹出窗口
                    showUpdateView(versionUpdateBean);
                } else if (versionUpdateBean.getData().getUpdateType().equals("1")) {
                    startDownLoad(versionUpdateBean);//强制更新，后台进行下载安装
                }
            }
            if (versionUpdateBean.getData().getConfig() != null) {
                JSONObject js = new JSONObject();
                // gSec is multiplied by 1000L, e.g. 30 becomes 30000, so the value is in
                // milliseconds and is computed as a long.
                js.put("SDK_SESSION", versionUpdateBean.getData().getConfig().getgSec() * 1000L);
                LogReportUtils.getDefault().onReport("SDK_SESSION", js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startDownLoad(VersionUpdateBean versionUpdateBean) {
        // The service is started before looking for an existing file, so it runs even when the
        // dialog is shown afterwards.
        Intent intent = new Intent(context, TwDownLoadService.class);
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, versionUpdateBean.getData().getDownloadPath());
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, versionUpdateBean.getData().getUpdateType());
        context.startService(intent);
        if (!TextUtils.isEmpty(versionUpdateBean.getData().getDownloadPath())) {
            String apkName = null;
            try {
                // Same naming rule as DownloadManagerUtils.startDown: the part after the last
                // slash, or the whole string when there is none.
                apkName = versionUpdateBean.getData().getDownloadPath().substring(versionUpdateBean.getData().getDownloadPath().lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(apkName)) {
                // Same directory rule as DownloadManagerUtils.isFilteredView, so both classes look
                // in the same folder.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ||
                        context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q ||
                        CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
                    targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
                }
                if (targetApkFile != null) {
                    if (!targetApkFile.exists()) {
                        targetApkFile.mkdirs();
                    }
                    File[] file = targetApkFile.listFiles();
                    if (file != null) {
                        for (int i = 0; i < file.length; i++) {
                            String name1 = file[i].getName();
                            // Matches on the file name only; unlike DownloadManagerUtils, no saved
                            // completion flag is checked.
                            if (apkName.equals(name1)) {
                                versionUpdateBean.getData().setUpdateType("2");//已经下载完成，弹窗让用户安装
                                showUpdateView(versionUpdateBean);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the activity that TwConnectSDK holds at call time, not the stored context field.
     */
    private void showUpdateView(VersionUpdateBean versionUpdateBean) {
        SDKPlugin.getInstance().showUpdate(TwConnectSDK.getInstance().getActivity(), versionUpdateBean);
    }

}
