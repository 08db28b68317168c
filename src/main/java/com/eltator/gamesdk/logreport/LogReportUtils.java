/*
 * Routes the SDK's analytics through one lazily created singleton. initLogReport starts ReportBus
 * once, gives it a single game-parameter map that the bus reads and writes, and builds the
 * reporter list. Login, logout, pay, register and role calls turn their arguments into JSONObject
 * payloads with the json and bean helpers and post them to the bus. The Activity lifecycle calls
 * pass their arguments unchanged to every reporter. Lifecycle calls made before initLogReport
 * reach no reporter, because the list is still empty.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.logreport.sdk.BoxSymbol;
import com.eltator.logreport.sdk.test.MediaLogUploadReceiver;
import com.eltator.logreport.sdk.test.MediaUploadData;
import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.IGameParam;
import com.eltator.reportbus.ReportBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 的上报入口：行为、登录、支付、角色事件交给 ReportBus；游戏 Activity 的生命周期转给各上报器(AbstractReporter)。
 */
public class LogReportUtils {

    /**
     * Volatile, so the double-checked locking in getDefault gives other threads a fully
     * constructed instance.
     */
    private static volatile LogReportUtils sInstance;

    /**
     * 角色上报写入游戏参数的键，登出时移除。
     */
    private static final String[] ROLE_KEYS = {"role_id", "role_name", "server_id", "server_name"};

    /**
     * ReportBus 的游戏参数，始终是这一个 map；ReportBus 在其中写入 user_id、user_name、oaid 与角色信息。
     */
    private final HashMap<String, String> mGameParams = new HashMap<>();

    /**
     * Copy-on-write, so the lifecycle loops can iterate while initLogReport adds a reporter on
     * another thread.
     */
    private final List<AbstractReporter> mReporters = new CopyOnWriteArrayList<>();

    /**
     * Read and set only inside the synchronized initLogReport, so a second call returns at once.
     */
    private boolean mInit;

    /**
     * The unlocked check skips the monitor once the instance exists; the second check inside the
     * lock stops two racing threads from each building one.
     */
    public static LogReportUtils getDefault() {
        if (sInstance == null) {
            synchronized (LogReportUtils.class) {
                if (sInstance == null) {
                    sInstance = new LogReportUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 启动 ReportBus 并立即给出游戏参数(启动 10 秒后的初始化上报缺参数即被丢弃)，建立上报器，注册媒体测试广播。
     * 在 Application.onCreate 中调用一次，重复调用无效。
     */
    public synchronized void initLogReport(Application application) {
        if (mInit) {
            return;
        }
        mInit = true;
        ReportBus.init(application, new BusDriver());
        // Metadata ids are read as ints and stored as strings, because the parameter map holds
        // only strings.
        mGameParams.put("appid", String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_GAME_ID")));
        mGameParams.put("channel_id", String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_CHANNELID")));
        mGameParams.put("uuid", Util.getDeviceParams(application));
        // The OAID is copied as it is now; if it arrives later, onLoginResult passes it to the bus
        // through setOaid.
        mGameParams.put("oaid", TwBaseInfo.gOAId);
        mGameParams.put("package_name", application.getPackageName());
        mGameParams.put("sdk_version", TwVersion.getVersionName());
        // Returns the field itself, not a copy, so each call sees the map's current contents.
        ReportBus.setGameParam(new IGameParam() {
            @Override
            public HashMap<String, String> getGameParams() {
                return mGameParams;
            }
        });

        // BoxSymbol is the only reporter added, so every lifecycle forward below reaches just that
        // reporter.
        mReporters.add(new BoxSymbol());

        IntentFilter filter = new IntentFilter(MediaLogUploadReceiver.ACTION_LOG);
        // API 33 added the overload that takes an export flag; older versions use the two-argument
        // registration. The receiver is registered on the application context.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(new MediaLogUploadReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(new MediaLogUploadReceiver(), filter);
        }
    }

    /**
     * 立即上报。"SDK_SESSION" 不是事件：它的值(毫秒)是服务端下发的心跳周期。
     */
    public void onReport(String action, JSONObject params) {
        // Example: params {"SDK_SESSION":30000} sets a 30000 ms heartbeat. Null params, a missing
        // key or a value of 0 or less leave the period unchanged, and the action is never posted
        // to the bus.
        if ("SDK_SESSION".equals(action)) {
            long sessionTime = params == null ? 0 : params.optLong("SDK_SESSION");
            if (sessionTime > 0) {
                ReportBus.setSessionTime(sessionTime);
            }
            return;
        }
        ReportBus.onBus(action, params);
    }

    /**
     * 间隔上报：事件先缓存，一段时间后批量发送。
     */
    public void onIntervalReport(String action) {
        ReportBus.onIntervalBus(action);
    }

    public void onIntervalReport(String action, JSONObject params) {
        ReportBus.onIntervalBus(action, params);
    }

    /**
     * 登录成功：记下用户，上报登录并开始在线心跳。
     */
    public void onLoginResult(String userName, String userId) {
        // An empty OAID is skipped rather than passed to setOaid.
        if (!TextUtils.isEmpty(TwBaseInfo.gOAId)) {
            ReportBus.setOaid(TwBaseInfo.gOAId);
        }
        // Set first, so the user is already in the game parameters when the login event and the
        // heartbeat follow.
        ReportBus.setUserUniqueId(userId, userName);
        ReportBus.onBus("login");
        ReportBus.onLine();
    }

    /**
     * 留存上报：紧随 onLoginResult 调用，用户已在游戏参数中。
     */
    public void onRetainedReport(String userName, String userId) {
        ReportBus.onBus("retained");
    }

    public void onRegisterReport(String userName, String userId) {
        // Unlike login, the user goes into the event payload, e.g.
        // {"user_name":"a","user_id":"1"}; a null name or id drops that key.
        ReportBus.onBus("register", json("user_name", userName, "user_id", userId));
    }

    /**
     * 登出：上报登出，停止心跳并清除用户与角色信息。
     */
    public void onLogoutResult() {
        ReportBus.onBus("logout");
        // Removing the four role keys stops later events from carrying the previous player's role
        // until submitExtendData sets new ones.
        for (String key : ROLE_KEYS) {
            ReportBus.removeExtraParam(key);
        }
        ReportBus.offLine();
    }

    public void onLoginErrorReport(int type, int ret, String msg, String url, String params) {
        // type and ret stay numbers in the JSON; a null msg, url or params is left out, because
        // JSONObject.put removes a key whose value is null.
        ReportBus.onBus("login_error", json("type", type, "ret", ret, "msg", msg, "url", url, "params", params));
    }

    /**
     * 支付结果上报；这份支付参数留给媒体测试广播重报。
     */
    public void onPayReport(TWPayParams payParams, String paymentChannel, boolean success) {
        // Stored before any JSON is built, so it is set even if the conversion fails.
        MediaUploadData.currentPayParams = payParams;
        // If serialising fails, bean returns an empty object and the event still goes out with
        // only paymentChannel and success.
        JSONObject js = bean(payParams);
        try {
            js.put("paymentChannel", paymentChannel).put("success", success);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        ReportBus.onPurchase("pay", js);
    }

    public void doPayErrorReport(String title, String code, String message) {
        ReportBus.onBus("pay_error", json("title", title, "code", code, "message", message));
    }

    /**
     * 角色上报：角色与区服写入游戏参数(之后的事件都带上)，并上报一次。
     */
    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        // The role keys are set before the event is posted, so the role event itself already
        // carries the new role and server.
        ReportBus.setExtraParam("role_id", extraData.getRoleID());
        ReportBus.setExtraParam("role_name", extraData.getRoleName());
        ReportBus.setExtraParam("server_id", extraData.getServerID());
        ReportBus.setExtraParam("server_name", extraData.getServerName());
        JSONObject js = bean(extraData);
        try {
            js.put("data_type", extraData.getDataType());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        ReportBus.onBus("role", js);
    }

    /**
     * Passes the Activity to each reporter in insertion order. The other lifecycle forwards below
     * follow the same loop and do nothing while the list is empty.
     */
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        for (AbstractReporter reporter : mReporters) {
            reporter.onCreateReport(activity, savedInstanceState);
        }
    }

    public void onResumeReport() {
        for (AbstractReporter reporter : mReporters) {
            reporter.onResumeReport();
        }
    }

    public void onPauseReport() {
        for (AbstractReporter reporter : mReporters) {
            reporter.onPauseReport();
        }
    }

    public void onStopReport() {
        for (AbstractReporter reporter : mReporters) {
            reporter.onStopReport();
        }
    }

    public void onDestroyReport() {
        for (AbstractReporter reporter : mReporters) {
            reporter.onDestroyReport();
        }
    }

    public void onRestartReport() {
        for (AbstractReporter reporter : mReporters) {
            reporter.onRestartReport();
        }
    }

    public void onNewIntentReport(Intent intent) {
        for (AbstractReporter reporter : mReporters) {
            reporter.onNewIntentReport(intent);
        }
    }

    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        for (AbstractReporter reporter : mReporters) {
            reporter.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        for (AbstractReporter reporter : mReporters) {
            reporter.onConfigurationChangedReport(newConfig);
        }
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        for (AbstractReporter reporter : mReporters) {
            reporter.onSaveInstanceStateReport(outState);
        }
    }

    /**
     * 由键值对组成 JSONObject：json(k1, v1, k2, v2, ...)。
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject js = new JSONObject();
        // One try wraps the whole loop, so a JSONException stops the remaining pairs and the
        // object built so far is returned.
        try {
            // i + 1 < length drops an unpaired trailing key: json("a", 1, "b") gives {"a":1}. Keys
            // must be Strings or the cast throws, and a null value removes its key instead of
            // storing null.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                js.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        return js;
    }

    /**
     * Gson 可序列化的对象转为 JSONObject。
     */
    private static JSONObject bean(Object bean) {
        try {
            // Round-trips through JSON text; any failure is logged and yields an empty object, so
            // callers can still add fields to it.
            return new JSONObject(JsonUtils.toJson(bean));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return new JSONObject();
        }
    }
}
