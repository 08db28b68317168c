/*
 * Static entry point for reporting: init hands the context and driver to the Inspector singleton,
 * a shared game-param map collects common fields such as user_id, user_name and oaid, and each
 * event call passes that object with its name and JSON payload to Conductor. The setters do
 * nothing until a game param with a non-null map has been set. Observers registered here are held
 * in one BusObserver that the rest of the bus reads through getBusObserver.
 */
package com.eltator.reportbus;

import android.content.Context;
import android.support.annotation.AnyThread;

import com.eltator.reportbus.async.observer.IMdidObserver;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.BusObserver;

import org.json.JSONObject;

@AnyThread
public final class ReportBus {

    /**
     * Volatile; RoadWorker reads it from its handler thread.
     */
    private static volatile IGameParam gameParam;

    private static DeviceParam deviceParam;

    private static BusObserver busObserver = new BusObserver();

    /**
     * @param context context
     * @param driver  init parameters
     */
    public static void init(Context context,
                            BusDriver driver) {
        // Passes no callback, so init results show only in the log.
        Inspector.getInspector().check(context, driver, null);
    }

    public static void init(Context context,
                            BusDriver driver,
                            InitCallback initCallback) {
        Inspector.getInspector().check(context, driver, initCallback);
    }

    public interface InitCallback {
        void onInitSuccess();

        void onInitMessage(String message);
    }

    public static void setGameParam(IGameParam igameParam) {
        // The first non-null value becomes the shared instance; later calls merge their map into
        // it with putAll, overwriting keys already present, and the later object itself is not
        // stored.
        if (ReportBus.gameParam == null && igameParam != null) {
            ReportBus.gameParam = igameParam;
            return;
        }

        if (ReportBus.gameParam.getGameParams() != null && igameParam != null && igameParam.getGameParams() != null) {
            ReportBus.gameParam.getGameParams().putAll(igameParam.getGameParams());
        }
    }

    /**
     * 获取游戏平台信息
     * ATTENTION 仅限特殊情况下使用
     *
     * @return IGameParam
     */
    public static IGameParam getGameParam() {
        return ReportBus.gameParam;
    }

    /**
     * 获取设备信息
     */
    public static DeviceParam getDeviceParam() {

        // Created on first call and reused afterwards.
        if (deviceParam == null) {
            deviceParam = new DeviceParam();
        }
        return deviceParam;
    }

    /**
     * 设置userID
     */
    public static void setUserUniqueId(String userID, String userKey) {
        if (ReportBus.gameParam == null || ReportBus.gameParam.getGameParams() == null) {
            return;
        }

        // RoadWorker calls this with null, null when going offline, and reads user_id when
        // building a heart token.
        ReportBus.gameParam.getGameParams().put("user_id", userID);
        ReportBus.gameParam.getGameParams().put("user_name", userKey);
    }

    public static void setOaid(String oaid) {
        if (ReportBus.gameParam == null || ReportBus.gameParam.getGameParams() == null) {
            return;
        }

        ReportBus.gameParam.getGameParams().put("oaid", oaid);
    }

    /**
     * 存储额外的业务数据
     */
    public static void setExtraParam(String key, String value) {
        if (ReportBus.gameParam == null || ReportBus.gameParam.getGameParams() == null) {
            return;
        }

        // Any key may be written, including user_id or oaid, overwriting values set by the
        // dedicated setters.
        ReportBus.gameParam.getGameParams().put(key, value);
    }

    /**
     * 移除额外的业务数据
     */
    public static void removeExtraParam(String key) {
        if (ReportBus.gameParam == null || ReportBus.gameParam.getGameParams() == null) {
            return;
        }

        ReportBus.gameParam.getGameParams().remove(key);
    }

    /**
     * Kept as a no-op; the observer passed in is never stored.
     */
    @Deprecated
    public static void setMdidObserver(Context context, IMdidObserver mdidCallBack) {
    }

    public static void setSessionTime(long ms) {
        Conductor.setSessionTime(ms);
    }

    /**
     * 跳过自动次留上报自动上报
     */
    public static void skipSession(boolean skip) {
        Conductor.skipSession(skip);
    }

    /**
     * 无间隔行为上报事件
     * 该事件为无间隔事件当前事件不需要做延迟上报，而是在异步线程中做立刻上报
     */
    public static void onBus(String event, JSONObject paramsJsObj) {
        // Reads the field directly, so events sent before setGameParam pass null to Conductor.
        Conductor.onBus(gameParam, event, paramsJsObj);
    }

    public static void onBus(String event) {
        onBus(event, null);
    }

    /**
     * 间隔行为上报事件
     * 该事件为间隔事件设计目的是在异步线程中做一定时长内的事件收集然后批量上报
     * 此类事件收集超量或者到达一定时间之后会做一次批量上报
     */
    public static void onIntervalBus(String event, JSONObject paramsJsObj) {
        Conductor.onIntervalBus(gameParam, event, paramsJsObj);
    }

    public static void onIntervalBus(String event) {
        onIntervalBus(event, null);
    }

    public static void onPurchase(String event, JSONObject paramsJsObj) {
        Conductor.onPurchase(gameParam, event, paramsJsObj);
    }

    public static void onLine() {
        Conductor.onLine(getGameParam());
    }

    public static void offLine() {
        Conductor.offLine();
    }

    public static void addBusObserver(IReportObserver observer) {
        busObserver.add(observer);
    }

    public static void removeBusObserver(IReportObserver observer) {
        busObserver.remove(observer);
    }

    public static void removeBusObservers() {
        busObserver.remove();
    }

    public static BusObserver getBusObserver() {
        return busObserver;
    }
}
