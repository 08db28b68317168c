/*
 * Reacts to a broadcast by reporting the stored pay parameters through LogReportUtils with channel
 * wx, but only when the user's name is one of twmedia1 to twmedia100 and MediaUploadData holds
 * parameters.
 */
package com.eltator.logreport.sdk.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaLogUploadReceiver extends BroadcastReceiver {

    public static String ACTION_LOG = "android.media.log";

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.e("MediaLogUploadReceiver onReceive");
        if (TWSDK.getInstance().getUser() != null) {
            List<String> mediaUserNumStr = new ArrayList<>();
            for (int i = 1; i < 101; i++) {
                mediaUserNumStr.add("twmedia" + i);
            }
            LogUtil.e("MediaLogUploadReceiver = " + (TWSDK.getInstance().getUser().getUsername()));
            // Checks getUsername here, whereas LogcatSaveUtils checks getSdkUserName.
            if (mediaUserNumStr.contains(TWSDK.getInstance().getUser().getUsername())) {
                //仅媒体渠道支持上报该事件
                if (MediaUploadData.currentPayParams != null) {
                    LogReportUtils.getDefault().onPayReport(MediaUploadData.currentPayParams, "wx", true);//支付信息上报事件

                }

            }
        }

    }
}
