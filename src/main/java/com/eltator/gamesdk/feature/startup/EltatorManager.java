/*
 * Sends two one-time reports and remembers each success in shared preferences so that neither is
 * sent again. activateGame posts an install action with an encrypted copy of the environment JSON
 * from SafeLibUtil.env, and sets a per-app flag only in onNext. seekSimulator posts the already
 * prepared TwBaseInfo.gDes and sets a fixed marker on success. Both return without a request when
 * there is no network or the stored value shows an earlier success, so a later call can try again.
 */
package com.eltator.gamesdk.feature.startup;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.TWRSAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 文件描述：单机游戏活跃管理类
 * 1、激活日志
 */
public class EltatorManager {

    private static EltatorManager mActivate;

    private EltatorManager() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EltatorManager getInstance() {
        if (mActivate == null) {
            mActivate = new EltatorManager();
        }
        return mActivate;
    }

    /**
     * 游戏打开后单机游戏行为统计
     *
     * @param context
     */
    public void activateGame(final Context context) {
        String activationFlag = "";
        // Appending to an empty string turns whatever SPUtils returns into text, so a missing
        // entry reads as "no". The key includes the app id, so each app id keeps its own flag.
        activationFlag += SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no");

        //未启用过，网络连接后再上传活跃日志
        if (!TextUtils.equals(activationFlag, "yes") && Util.isNetworkConnected(context)) {
            String d = null;
            JSONObject jo = SafeLibUtil.env(context);
            if (jo != null) {
                // The virtual field is removed before encryption, so it is not sent with the rest
                // of the environment data.
                jo.remove("virtual");
                d = TWRSAUtils.encryptWithDefault(jo.toString());
            }

            PostFormBuilder builder = TwHttpUtils.getInstance()
                    .post()
                    .url("http://msdk.gamevendor.example/androidLog.php")
                    .addDo("install")
                    .addParams("action", "install");

            // If env returned null or encryption gave an empty result, the request still goes out
            // with only the action fields.
            if (!TextUtils.isEmpty(d)) {
                try {
                    // The encrypted text is URL-encoded before it becomes a form value; utf-8 is a
                    // standard charset, so the catch should not be reached.
                    builder.addParams("des_data", URLEncoder.encode(d, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            builder.build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onError(int code, String msg) {

                }

                @Override
                protected void onNext(BaseData baseData) {
                    // Only a successful response sets the flag to "yes"; errors leave it unset, so
                    // the next call sends the report again.
                    SPUtils.put(context, "tanwanflag" + TwBaseInfo.gAppId, "yes");
                }

                @Override
                public void onErrorData(int ret, String msg, String url, String mParameters) {
                    super.onErrorData(ret, msg, url, mParameters);
                    // Error data is passed on under code 101, together with the URL and
                    // parameters, after the base class handling.
                    LogReportUtils.getDefault().onLoginErrorReport(101, ret, msg, url, mParameters);
                }
            });
        }
    }

    /**
     * 上报模拟器检测数据，成功后不再重复上报
     *
     * @param context
     */
    public void seekSimulator(final Context context) {
        // Without prepared gDes data there is nothing to upload, so no request is made.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }

        String result = SPUtils.get(context, "SIMULATOR", "") + "";
        // A stored value equal to "SIMULATOR" means an earlier upload succeeded.
        if (result.equals("SIMULATOR") || !Util.isNetworkConnected(context)) {
            return;
        }

        TwHttpUtils.getInstance()
                .post()
                .url("https://log.gamevendor.example/sdk/simulator")
                .addParams("des_data", TwBaseInfo.gDes)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int ret, String msg) {

                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                    }

                });
    }


}
