/*
 * Coordinates the game SDK for one process as a single shared instance that links the host app to
 * its plugins and servers. The application attach and create hooks load parameters and meta-data,
 * build proxy application listeners, install the common HTTP parameter providers and start the IP
 * lookups and Boom. Activity lifecycle calls are passed to every registered activity callback. A
 * login result goes through onLoginResult, then server verification through AccessRepository, then
 * onLoginResultSuccess and onAuthResult, which notify listeners and resume pending order work. The
 * current user is kept in memory and in shared preferences under one lock. onAppAttachBaseContext
 * must run before onAppCreate, and init must run before any login call that needs the activity.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hardy.boom.Boom;
import com.hardy.boomextension.BoomAdapter;
import com.hardy.boomextension.SDKParam;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.SDKBoomAdapter;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWEncryptUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.worker.TwWorker;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * sdk事件管理类
 */
public class TWSDK implements SDKApi {

    /**
     * Guards login so only one verification runs at a time. onLoginResult sets it, and it is
     * cleared in the catch block, in both onLoginFail callbacks and at the start of
     * onLoginResultSuccess. A second onLoginResult that arrives while a verification is running is
     * ignored without any callback.
     */
    private boolean mIsLogin;
    /**
     * Meta-data key whose value is a comma-separated list of class names; each class is created as
     * a TWApplicationListener in onAppAttachBaseContext.
     */
    private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";
    /**
     * Prefix that newApplicationInstance puts in front of class names starting with ".", so ".Foo"
     * is loaded as DEFAULT_PKG_NAME + ".Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";
    /**
     * Created by getInstance on the first call; the same object is returned after that.
     */
    private static TWSDK instance;
    /**
     * Copied from TwUser.getSdkUserID in onAuthResult; it stays null until the first successful
     * authentication.
     */
    private String sdkUserID;
    /**
     * Activity passed to init. getContext, the loading dialog in onLoginResult, the
     * runOnMainThread fallback and the order lookup in onAuthResult all read it.
     */
    private Activity context;
    /**
     * Set in onAppCreate. getUser and setUser use this field directly rather than
     * getApplication(), so they depend on onAppCreate having run.
     */
    public Application application;
    /**
     * Filled in onAppAttachBaseContext; onResultByChannel reads a flag from it, so it must be set
     * before that call.
     */
    public TWSDKParams developInfo;
    private Bundle metaData;
    /**
     * In-memory copy of the logged-in user, mirrored as JSON under "global_user" in preferences.
     * onAuthResult also assigns it directly, which changes memory only.
     */
    private TwUser user = null;
    /**
     * Serialises getUser and setUser so the cached user and its stored copy change together.
     */
    private final Object lock = new Object();
    /**
     * Bound to the main looper when the object is built, so anything posted to it runs on the UI
     * thread whatever thread posts it.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    //SDKListener 结果回调
    private final List<TWSDKListener> listeners;
    /**
     * Callbacks that receive the forwarded activity lifecycle events, in the order they were
     * registered.
     */
    private final List<TWActivityCallback> activityCallbacks;
    /**
     * Proxy application listeners built from meta-data; the list is cleared and rebuilt on each
     * onAppAttachBaseContext.
     */
    private final List<TWApplicationListener> applicationListeners;
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    /**
     * Told by onAuthResult whether authentication produced a user.
     */
    private GetToketResultCallBack getToketResultCallBack;
    //登录结果回调
    private LoginForResultListern loginForResultListern;

    /**
     * The list sizes given here are only starting capacities; the lists grow as callbacks
     * register.
     */
    private TWSDK() {
        this.sdkUserID = null;
        this.user = null;
        listeners = new ArrayList();
        activityCallbacks = new ArrayList(1);
        applicationListeners = new ArrayList(2);
    }


    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }


    public TWSDKParams getSDKParams() {
        return developInfo;
    }

    /**
     * 前置meta-data方式获取数据
     */
    public Bundle getMetaData() {
        return metaData;
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * Skips null and any listener already present, judged by equals, so registering twice does not
     * cause double notification. Listeners are called in registration order by onResult,
     * onResultByChannel and onAuthResult.
     */
    public void setSDKListener(TWSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }


    @Override
    public void setActivityCallback(TWActivityCallback callback) {
        // Same rule as setSDKListener: null and duplicates are ignored.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Falls back to the context kept by ContextHolder, cast to Application; the cast throws if
     * that context is not an Application.
     */
    public Application getApplication() {
        if (application == null) {
            application = (Application) ContextHolder.getContext();
        }
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * On the first read after the process starts, the in-memory user is null, so this rebuilds it
     * from the JSON stored under "global_user". A missing or empty stored value leaves it null.
     * After that the cached object is returned without touching preferences.
     */
    public TwUser getUser() {
        synchronized (lock) {
            if (user == null && SPUtils.contains(application, "global_user")) {
                String localSession = String.valueOf(SPUtils.get(application, "global_user", ""));
                if (!TextUtils.isEmpty(localSession)) {
                    user = new Gson().fromJson(localSession, TwUser.class);
                }
            }
            return this.user;
        }
    }

    /**
     * Passing null logs out: it clears both the cached user and the stored copy. Passing a user
     * replaces the cache and rewrites the stored JSON, so getUser returns it after a restart.
     */
    public void setUser(TwUser user) {
        if (user == null) {
            synchronized (lock) {
                this.user = null;
                SPUtils.remove(application, "global_user");
            }
        } else {
            synchronized (lock) {
                this.user = user;
                SPUtils.put(application, "global_user", JsonUtils.toJson(user));
            }
        }
    }

    @Override
    public void onAppCreate(Application application) {
        this.application = application;
        ContextHolder.init(application);
        LogUtil.init(application);
        for (TWApplicationListener lis : applicationListeners) {
            lis.onTwProxyCreate();
        }
        initCommonRequestParamsListener(application);
        // Starts two asynchronous requests and returns at once. Requests sent before they finish
        // carry whatever TwBaseInfo.IPV4 and IPV6 held before.
        loadIPV46();
        //生命周期事件dispatch
        FrameworkLifecycleProxy.of().onApp(application);

        //app内db initLogReport需在ContextHolder.init(application);之后
        LogReportUtils.getDefault().initLogReport(application);

        // The game and channel ids are read from meta-data as ints and turned into strings for
        // SDKParam; the agent and site ids come from CommonFunctionUtils.
        Boom.init(application,
                new BoomAdapter(application,
                        new SDKBoomAdapter(),
                        //sdk基本信息
                        new SDKParam(
                                String.valueOf(1),
                                String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_GAME_ID")),
                                CommonFunctionUtils.getAgentId(application),
                                CommonFunctionUtils.getSiteId(application),
                                String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_CHANNELID")),
                                TwVersion.getVersionName()
                        )));
    }

    /**
     * Installs two parameter providers that TwHttpUtils calls to build the shared fields of each
     * request. The newer one uses snake_case keys and the Application passed in here. The older
     * one uses camelCase keys and TwBaseInfo.gContext. Both run on every call, so the time,
     * request id and user fields are always fresh.
     */
    private void initCommonRequestParamsListener(Context context) {
        TwHttpUtils.getInstance().setOnCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean existDevicesInfo) {
                //公共基础参数 包括TW统计参数,这里的所有参数都会组装子啊每个请求的post参数上面
                String appid = TwBaseInfo.gAppId;
                // The same millisecond value goes into "time" and into the request_id hash, so the
                // two match within one request.
                long time = System.currentTimeMillis();
                String packageName = "";
                String agentTypeID = "";
                if (context != null) {
                    packageName = context.getPackageName();
                    // The meta-data value can be of any type; appending "" turns it into text. The
                    // key is sent only when the value is present and not empty.
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        agentTypeID = FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") + "";
                    }
                }
                // IdentityHashMap compares keys by reference. The literal keys here are interned,
                // so a repeated literal replaces its earlier value, but an equal key built at run
                // time would become a separate entry.
                Map<String, String> params = new IdentityHashMap<>();

                params.put("placeid", CommonFunctionUtils.getSiteId(context));
                params.put("agent_id", CommonFunctionUtils.getAgentId(context));
                params.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                params.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                params.put("time", time + "");
                params.put("appid", appid);
                params.put("os", "android");
                params.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeID)) {
                    params.put("agentTypeID", agentTypeID);
                }
                params.put("json", "1");
                params.put("sdk_version", TwVersion.getVersionName() + "");
                params.put("sdk_version_code", TwVersion.getVersionCode() + "");
                params.put("app_version", CommonFunctionUtils.getVersion(context));
                params.put("app_version_code", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                params.put("package_name", packageName);
                // The three signature digests describe the installed package's signing certificate
                // and are sent with every request.
                params.put("signature_md5", GetSingInfoUtils.signatureMD5(context));
                params.put("signature_sha1", GetSingInfoUtils.signatureSHA1(context));
                params.put("signature_sha256", GetSingInfoUtils.signatureSHA256(context));
                // 请求id md5(appkey+time+radom(0-16位))
                params.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(65535)));
                params.put("trace_id", TwHttpUtils.getInstance().getTraceId());

                // The device fields are added only when the caller asks for them. The hardware and
                // MAC fields are added only when TwConnectSDK.isEltator() is true.
                if (existDevicesInfo) {
                    if (TwConnectSDK.isEltator()) {
                        params.put("mnos", SystemUtil.getNetwordType(context) + "");
                        params.put("memory", MobileInfoUtil.getRamTotalMemory());
                        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                        params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                        params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                        params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                        params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                        params.put("resolution", MobileInfoUtil.getScreenResolution(context));
                        params.put("mac", SafeLibUtil.getMacAddress(context));
                    }
                    // des_data is left out whenever TwBaseInfo.gDes is null.
                    if (TwBaseInfo.gDes != null) {
                        params.put("des_data", TwBaseInfo.gDes);
                    }
                    params.put("uuid", Util.getDeviceParams(context));
                    params.put("oaid", TwBaseInfo.gOAId);
                    params.put("devicebrand", SystemUtil.getDeviceBrand());
                    params.put("model", SystemUtil.getSystemModel());
                    params.put("system_version", SystemUtil.getSystemVersion());
                    params.put("system_version_code", String.valueOf(SystemUtil.getSystemVersionCode()));
                    params.put("sim_type", "");
                    // These hold the last results of loadIPV46, or their earlier values if no
                    // lookup has returned yet.
                    params.put("ipv4", TwBaseInfo.IPV4);
                    params.put("ipv6", TwBaseInfo.IPV6);
                }
                // sessionid is added only after a session id has been stored, for example by
                // channelLoginVerify.
                if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
                    params.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
                }
                // getUser may load the user from preferences on its first call, so the user fields
                // appear as soon as a user is stored, even before a fresh login.
                if (TWSDK.getInstance().getUser() != null) {
                    params.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    params.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                // Sent as an empty string when no media site id has been stored.
                params.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                params.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                return params;
            }
        });

        // The older provider ignores existDevicesInfo and always adds uuid, oaid and device model
        // fields. It also adds a "sign" field that the newer provider does not have.
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean existDevicesInfo) {
                //公共基础参数 包括TW统计参数,这里的所有参数都会组装子啊每个请求的post参数上面
                String appid = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                // Reads the context from TwBaseInfo, not from the method argument. When it is
                // null, package_name stays empty and the helpers below are given null.
                Context context = TwBaseInfo.gContext;
                String packageName = "";
                String agentTypeID = "";
                if (context != null) {
                    packageName = context.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        agentTypeID = FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") + "";
                    }
                }
                // The signature is the MD5 of app key followed by the millisecond time, so app key
                // "k" at time 1700 hashes "k1700".
                String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
                Map<String, String> params = new IdentityHashMap<>();

                params.put("placeid", CommonFunctionUtils.getSiteId(context));
                params.put("agent_id", CommonFunctionUtils.getAgentId(context));
                params.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                params.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                params.put("sign", sign);
                params.put("time", time + "");
                params.put("appid", appid);
                params.put("os", "android");
                params.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeID)) {
                    params.put("agentTypeID", agentTypeID);
                }
                params.put("uuid", Util.getDeviceParams(context));
                params.put("oaid", TwBaseInfo.gOAId);
                params.put("json", "1");
                params.put("sdkversion", TwVersion.getVersionName() + "");
                params.put("sdkVersionCode", TwVersion.getVersionCode() + "");
                params.put("appVersion", CommonFunctionUtils.getVersion(context));
                params.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                params.put("packageName", packageName);
                params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
                params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
                params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
                params.put("devicebrand", SystemUtil.getDeviceBrand());
                params.put("model", SystemUtil.getSystemModel());
                params.put("systemversion", SystemUtil.getSystemVersion());
                // 请求id md5(appkey+time+radom(0-16位))
                params.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(65535)));
                params.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                if (TwConnectSDK.isEltator()) {
                    params.put("mnos", SystemUtil.getNetwordType(context) + "");
                    params.put("memory", MobileInfoUtil.getRamTotalMemory());
                    params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                    params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                    params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                    params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                    params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                    params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                    params.put("resolution", MobileInfoUtil.getScreenResolution(context));
                    params.put("mac", SafeLibUtil.getMacAddress(context));
                }
                if (TwBaseInfo.gDes != null) {
                    params.put("des_data", TwBaseInfo.gDes);
                }
                if (TWSDK.getInstance().getUser() != null) {
                    params.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    params.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                params.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                params.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                return params;
            }
        });

    }

    /**
     * Stores each raw response body as the device's IPv4 or IPv6 address. Failures are ignored,
     * which leaves the earlier values in TwBaseInfo.
     */
    private void loadIPV46() {
        //v4
        TwHttpUtils.getInstance().postV2(false).url("http://ip.service.example")
                .setEncrypt(true)
                .build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String result, String url, TwHttpRequest twHttpRequest) {
                TwBaseInfo.IPV4 = result;
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
        //v6
        TwHttpUtils.getInstance().postV2(false).url("http://ipv6.service.example")
                .setEncrypt(true)
                .build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String result, String url, TwHttpRequest twHttpRequest) {
                TwBaseInfo.IPV6 = result;
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
        // Clearing first keeps a repeated attach from registering each proxy listener twice.
        applicationListeners.clear();
        //获取必要的参数
        developInfo = TWPluginFactory.getInstance().getSDKParams(base);
        metaData = TWPluginFactory.getInstance().getMetaData(base);

        //init framework
        try {
            // Loads the lifecycle observer by name. Any failure is only printed, and startup
            // carries on without that observer.
            Class<?> clazz = Class.forName("com.eltator.gamesdk.eventlistener.TwLifecycleListener");
            Lifecycle.registerObservers((FrameworkLifecycleObserver) clazz.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (metaData.containsKey(APP_PROXY_NAME)) {
            // Splits on commas and skips empty pieces, so "a.B,,.C" creates "a.B" and
            // DEFAULT_PKG_NAME + ".C".
            String[] proxyApps = metaData.getString(APP_PROXY_NAME).split(",");
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    LogUtil.d("add a new application listener:" + proxy);
                    // A null result, meaning the class could not be loaded or created, is left out
                    // of the list.
                    TWApplicationListener listener = newApplicationInstance(proxy);
                    if (listener != null)
                        applicationListeners.add(listener);
                }
            }
        }

        // Proxy listeners see attachBaseContext before the framework lifecycle proxy does.
        for (TWApplicationListener lis : applicationListeners) {
            lis.onTwProxyAttachBaseContext(base);
        }
        //生命周期事件dispatch
        FrameworkLifecycleProxy.of().attachBaseContext(base);

    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (TWApplicationListener lis : applicationListeners) {
            lis.onTwProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns null for a blank name or when the class cannot be found, created or accessed. Only
     * those three reflective exceptions are caught; anything else, such as a ClassCastException
     * from a class that is not a TWApplicationListener, reaches onAppAttachBaseContext.
     */
    private TWApplicationListener newApplicationInstance(String proxyAppName) {
        if (proxyAppName == null || proxyAppName.trim().length() == 0)
            return null;
        String className = proxyAppName;
        TWApplicationListener listener = null;
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            Class<?> clazz = Class.forName(className);
            listener = (TWApplicationListener) clazz.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return listener;
    }

    /**
     * Passes the user's agreement acceptance to the agreement callback on TwConnectSDK, if one is
     * registered.
     */
    public void acceptAgree() {
        if (TwConnectSDK.getInstance().getTwSDKAgreementCallBack() != null) {
            TwConnectSDK.getInstance().getTwSDKAgreementCallBack().onAccept();
        }
    }

    /**
     * The activity is stored before the plugins start, so it is kept even when a plugin init
     * throws; such an exception is only printed.
     */
    public void init(final Activity context) {
        this.context = context;
        try {
            EltatorUser.getInstance().init();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posting means the runnable runs on a later turn of the main looper, even when the caller is
     * already on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        } else if (context != null) {
            this.context.runOnUiThread(runnable);
        }

    }

    @Deprecated
    public Activity getContext() {
        return context;
    }


    /**
     * Passes the result to every registered listener, in registration order.
     */
    public void onResult(int code, String msg) {
        for (TWSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * When code is 1 and "isAdvanceInitChannel" is true, listeners are not told here; the channel
     * OAID setup runs instead. For example, code 1 with the flag false, or code 2 with the flag
     * true, reaches every listener.
     */
    public void onResultByChannel(int code, String msg) {
        //是否预初始化渠道oaid
        boolean isAdvanceInitChannel = developInfo.getBoolean("isAdvanceInitChannel", false);
        if (code == 1 && isAdvanceInitChannel) {
            //预初始化渠道oaid
            TwConnectSDK.getInstance().initOaid();
        } else {
            for (TWSDKListener listener : listeners) {
                listener.onResult(code, msg);
            }
        }
    }

    /**
     * 渠道登录回调
     */
    public void onLoginResultQudao(String result, boolean isAllowCallbackToCp) {
        // An empty channel makes onLoginResult fall back to TwBaseInfo.gChannelId.
        onLoginResult(result, "", isAllowCallbackToCp);
    }

    public void onLoginResult(String result, String channel) {
        onLoginResult(result, channel, true);
    }

    /**
     * Starts second-stage verification of a login result from the platform or a channel. The
     * result is URL-decoded and a signature string is built from it. A loading dialog is then
     * shown on the init activity. Platform logins are verified by session, and other channels by
     * openid and token taken from the result's JSON. Any Throwable on the way clears the login
     * flag, hides the dialog and reports error 1 to the UI and to loginForResultListern.
     */
    public void onLoginResult(final String result, final String channel, boolean isAllowCallbackToCp) {
        try {
            if (!mIsLogin) {
                mIsLogin = true;
                // Clears the account-update flag at the start of each accepted login.
                if (TWConstants.ISUPDATA_ACCOUNT) {
                    TWConstants.ISUPDATA_ACCOUNT = false;
                }

                String decoderesult = URLDecoder.decode(result, "utf-8");
                String channelId = TextUtils.isEmpty(channel) ? TwBaseInfo.gChannelId : channel;
                StringBuilder sb = new StringBuilder();
                //计算签名（结果未使用）
                sb
                        .append("appID=").append(TwBaseInfo.gAppId + "")
                        .append("channelID=").append(channelId)
                        .append("extension=").append(decoderesult)
                        .append(TwBaseInfo.gAppKey);
                TWEncryptUtils.md5(sb.toString()).toLowerCase();

                // getContext() is the activity passed to init; the success and failure paths below
                // close this dialog.
                TwLoadingDialog.showDialogForLoading(getContext());
                if (TwConnectSDK.isEltator() || TwConnectSDK.getInstance().isEltatorLoginPlatform()) {
                    tawnanLoginVerify(channelId, isAllowCallbackToCp);
                } else {
                    // The raw result, not the decoded one, is parsed here. optString returns ""
                    // for a missing field, so missing openid or access_token does not throw at
                    // this step.
                    JSONObject object = new JSONObject(result);
                    String openid = object.optString("openid");
                    String access_token = object.optString("access_token");
                    channelLoginVerify(openid, access_token, result, channelId, isAllowCallbackToCp);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mIsLogin = false;
            TwLoadingDialog.cancelDialogForLoading();
            TwConnectSDK.getInstance().showErrorAuthResult(1, "登录结果解析失败");
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, "登录结果解析失败");
            }
        }
    }

    /**
     * 平台登录二次认证
     * @param channel
     * @param isAllowCallbackToCp 是否回调给cp
     */
    public void tawnanLoginVerify(final String channel, final boolean isAllowCallbackToCp) {
        // Confirms the platform login using the user name and session id already stored in
        // TwBaseInfo.gSessionObj. Success continues in onLoginResultSuccess. Failure clears the
        // login flag, hides the dialog, shows the error, reports it with the request URL and
        // parameters, and notifies loginForResultListern.
        AccessRepository.provide().loginConfirm(TwBaseInfo.gSessionObj.getUname(),
                TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnLoginConfirmCallback() {
                    @Override
                    public void onLoginSuccess(GetTokenResult tokenResult) {
                        onLoginResultSuccess(tokenResult, channel, isAllowCallbackToCp);
                    }

                    @Override
                    public void onLoginFail(int ret, String message, String url, String params) {
                        mIsLogin = false;
                        TwLoadingDialog.cancelDialogForLoading();
                        TwConnectSDK.getInstance().showErrorAuthResult(ret, message);
                        LogReportUtils.getDefault().onLoginErrorReport(1, ret, message, url, params);
                        if (loginForResultListern != null) {
                            loginForResultListern.onError(ret, message);
                        }
                    }

                });
    }

    public void channelLoginVerify(String openId, String accessToken, String extension, final String channel, final boolean isAllowCallbackToCp) {
        AccessRepository accessRepository = AccessRepository.provide();
        // On success the session is stored before onLoginResultSuccess runs. That way later
        // requests built by the common parameter providers already carry the new sessionid and
        // user.
        accessRepository.loginChannelConfirm(openId, accessToken, extension, new Contract.OnLoginConfirmCallback() {

            @Override
            public void onLoginSuccess(GetTokenResult tokenResult) {
                //渠道登录成功 存储登录信息和sessionId
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                LoginInfoBean.Data data = new LoginInfoBean.Data();
                data.setUid(tokenResult.getData().getUserInfo().getUserID());
                data.setUname(tokenResult.getData().getUserInfo().getUsername());
                loginInfoBean.setData(data);
                loginInfoBean.setSessionId(tokenResult.getSessionId());
                TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), loginInfoBean);

                onLoginResultSuccess(tokenResult, channel, isAllowCallbackToCp);
            }

            @Override
            public void onLoginFail(int ret, String message, String url, String params) {
                mIsLogin = false;
                TwLoadingDialog.cancelDialogForLoading();
                TwConnectSDK.getInstance().showErrorAuthResult(ret, message);
                LogReportUtils.getDefault().onLoginErrorReport(1, ret, message, url, params);
                if (loginForResultListern != null) {
                    loginForResultListern.onError(ret, message);
                }
            }
        });
    }

    /**
     * A login counts as valid only when the token is not empty and the user id is not 0. The flag
     * and dialog are reset first, so the caller is free to log in again whatever the outcome.
     */
    public void onLoginResultSuccess(GetTokenResult tokenResult, String channel, boolean isAllowCallbackToCp) {

        mIsLogin = false;
        TwLoadingDialog.cancelDialogForLoading();


        //二次验证通过
        if (!TextUtils.isEmpty(tokenResult.getData().getUserInfo().getToken()) && tokenResult.getData().getUserInfo().getUserID() != 0) {
            //loginforresult回调，在onAuthResult之前调用
            if (loginForResultListern != null) {
                loginForResultListern.onSucceed(tokenResult);
            }
            onAuthResult(tokenResult.getData().getUserInfo(), channel, isAllowCallbackToCp);
            // && binds tighter than ||, so this reads as (data and channel id present and
            // isEltator) or ChannelControlManager.isEltator(). When the second part is true, the
            // first part is not checked.
            if (tokenResult.getData() != null && TwBaseInfo.gChannelId != null && TwConnectSDK.isEltator() || ChannelControlManager.isEltator()) {
                // While the "twRegisterSuccessDialog" fragment is visible, the login and retention
                // reports are skipped. They are sent when the fragment exists but is hidden, or
                // when it is absent. The float view is shown in every one of these cases.
                final Fragment fragment = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("twRegisterSuccessDialog");
                if (fragment != null) {
                    DialogFragment dialogFragment = ((DialogFragment) fragment);
                    if (!dialogFragment.isVisible()) {
                        //登录上报
                        LogReportUtils.getDefault().onLoginResult(tokenResult.getData().getUserInfo().getUsername(), tokenResult.getData().getUserInfo().getUserID() + "");
                        LogReportUtils.getDefault().onRetainedReport(tokenResult.getData().getUserInfo().getUsername(), tokenResult.getData().getUserInfo().getUserID() + "");
                    }
                } else {
                    //登录上报
                    LogReportUtils.getDefault().onLoginResult(tokenResult.getData().getUserInfo().getUsername(), tokenResult.getData().getUserInfo().getUserID() + "");
                    LogReportUtils.getDefault().onRetainedReport(tokenResult.getData().getUserInfo().getUsername(), tokenResult.getData().getUserInfo().getUserID() + "");
                }
                //显示悬浮球
                SDKPlugin.getInstance().initFloatView(TwConnectSDK.getInstance().getActivity());
            }
            //权限管理
            SDKPlugin.getInstance().applyPermission(TwConnectSDK.getInstance().getActivity(), TwConnectSDK.getInstance().getInitBeforeBean());
            LogUtil.e("二次认证成功");

        } else {
            // On this path onAuthResult is not called, so SDK listeners get no onAuthResult and
            // the user is not stored.
            TwConnectSDK.getInstance().showErrorAuthResult(1, "token或用户ID为空");
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, "token或用户ID为空");
            }
            LogReportUtils.getDefault().onLoginErrorReport(1, 1, "uid或token为空", "", "");
        }


    }

    /**
     * Shows a loading dialog with a localized message on TwBaseInfo.gContext, which must be an
     * Activity or the cast throws. onLoginResult then shows its own dialog on the init activity.
     */
    public void onWXQQLoginResult(final String result, final String channelId) {
        TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext, TwBaseInfo.gContext.getString(TwUtils.addRInfo("string", "eltator_serverentering")), true);
        onLoginResult(result, channelId);
    }

    /**
     * This method and the lifecycle methods below pass each call, unchanged, to every registered
     * TWActivityCallback in registration order; with none registered they do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //捕获底部菜单返回键
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }

    }

    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        // The Cocos2d-x resume runs on the init activity before any callback receives onResume.
        SafeLibUtil.resumeCocos2dx(getContext());
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
            if (activityCallbacks.size() == 0) {
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }

        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }


    public void onRestart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }


    /**
     * Only one adapter is kept; a later call replaces the earlier one, and null turns the
     * forwarding off.
     */
    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
        this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;
    }

    /**
     * Dropped without any effect when no adapter is set.
     */
    public void extraChanged(int channelid, String result, Bundle data) {
        if (this.extraChangedCallBackAdapter != null) {
            this.extraChangedCallBackAdapter.onExtraChanged(channelid, result, data);
        }
    }

    /**
     * For a user, this stores the id and user and marks the user as successful. It then restarts
     * the check on the first stored failed payment and resumes the failed-report queue. Whether or
     * not there is a user, it starts the announcement dialog, tells the token callback whether a
     * user arrived, and gives every SDK listener the result.
     */
    private void onAuthResult(TwUser info, String channel, boolean isAllowCallbackToCp) {
        TwLoadingDialog.cancelDialogForLoading();
        if (info != null) {
            this.sdkUserID = info.getSdkUserID();
            this.user = info;
            info.setSuc(true);

            Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);
            if (order != null) {
                LogUtil.e("有支付订单,发起查询");
                // The order id's hashCode is the int key passed to checkOrderResult, together with
                // the stored payment parameters and the worker's time limit.
                TwConnectSDK.getInstance().getTwWorker().checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME);
            }

            //有失败上报单,继续上报
            TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();

        }

        TwConnectSDK.getInstance().startAnnouncementDia();
        if (getToketResultCallBack != null) {
            getToketResultCallBack.getTokenResult(info == null ? false : true);
        }
        for (TWSDKListener listener : listeners) {
            listener.onAuthResult(info, isAllowCallbackToCp);
        }
    }

    public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack) {
        this.getToketResultCallBack = getToketResultCallBack;
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }


    /**
     * Records a media-report order as failed, flag 1, only when no record with that order id and
     * flag exists yet. Calling it twice for order "A" stores one row. The failed-report queue is
     * restarted either way.
     */
    public void addMediaReportOrderInfoToDBForFail(TWPayParams twPayParams) {
        LogUtil.e("添加一个媒体失败订单");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(),
                twPayParams.getOrderID(), 1);
        if (order == null) {
            Order order1 = new Order();
            order1.setOrderId(twPayParams.getOrderID());
            order1.setIsReportFail(1);
            String payParams = JsonUtils.toJson(twPayParams);
            order1.setPayParams(payParams);
            OrderDbUtils.getDefault().saveOrderInfo(TwConnectSDK.getInstance().getActivity(), order1);
            LogUtil.e("添加一个媒体失败订单,  添加成功");
        }
        //有失败上报单,继续上报
        TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
    }

    /**
     * Deletes the flag-1 record for the order id when one exists; the lookup uses the current
     * activity, and the delete uses the Application. The failed-report queue is then restarted so
     * the remaining records are processed.
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        LogUtil.e("删除一个媒体失败订单");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(),
                orderId, 1);
        if (order != null) {
            OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().application,
                    orderId, 1);
        }
        //有失败上报单,继续上报
        TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
    }

    /**
     * Implemented by callers that only need to know whether the last authentication produced a
     * user.
     */
    public interface GetToketResultCallBack {
        void getTokenResult(boolean result);
    }

}
