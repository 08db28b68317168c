/*
 * Turns each ReportBus call into a message for RoadWorker. Events are built into a fresh map and
 * delivered as immediate or interval messages, online and offline messages carry no map, and the
 * session setters write straight to BusDriver. Both the driver and the worker come from Inspector,
 * and a call returns without effect while the one it needs is null.
 */
package com.eltator.reportbus;

import com.eltator.reportbus.async.RoadWorker;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 把 ReportBus 的调用变成事件 map，交给 RoadWorker 排队。初始化之前的调用被丢弃。
 */
final class Conductor {

    static void setSessionTime(long ms) {
        BusDriver driver = Inspector.getInspector().getDriver();
        if (driver != null) {
            driver.setSessionTime(ms);
        }
    }

    static void skipSession(boolean skip) {
        BusDriver driver = Inspector.getInspector().getDriver();
        if (driver != null) {
            driver.setSkipSession(skip);
        }
    }

    static void onBus(IGameParam gameParam, String event, JSONObject params) {
        // Immediate delivery, the same path onPurchase takes.
        deliver(RoadWorker.RenderHorn.MSG_RIGHT_NOW, build(gameParam, event, params));
    }

    static void onIntervalBus(IGameParam gameParam, String event, JSONObject params) {
        deliver(RoadWorker.RenderHorn.MSG_INTERVAL, build(gameParam, event, params));
    }

    /**
     * 支付事件立即上报。
     */
    static void onPurchase(IGameParam gameParam, String event, JSONObject params) {
        deliver(RoadWorker.RenderHorn.MSG_RIGHT_NOW, build(gameParam, event, params));
    }

    static void onLine(IGameParam gameParam) {
        if (gameParam != null) {
            // Only the presence of game params is checked; the message itself carries no map.
            deliver(RoadWorker.RenderHorn.MSG_ONLINE, null);
        }
    }

    static void offLine() {
        // Unlike onLine, going offline has no game-params check.
        deliver(RoadWorker.RenderHorn.MSG_OFFLINE, null);
    }

    /**
     * 游戏参数的副本 + 设备信息 + 事件名、时间(秒)、参数(JSON 文本)；无游戏参数时返回 null(RoadWorker 不发送空消息)。
     */
    private static HashMap<String, String> build(IGameParam gameParam, String event, JSONObject params) {
        if (gameParam == null || gameParam.getGameParams() == null) {
            return null;
        }
        // The map is copied because IGameParam hands out its one shared map; writing event fields
        // into that map would carry them into later events.
        HashMap<String, String> map = new HashMap<>(gameParam.getGameParams());
        // Later puts win: a device key such as "model" overrides a game param of the same name,
        // and event, time and params override both.
        map.putAll(ReportBus.getDeviceParam().getDeviceParams());
        map.put(ActionParam.EVENT, event);
        map.put(ActionParam.TIME, String.valueOf(ActionParam.Value.getCurrentTime()));
        if (params != null) {
            // Passed as JSON text, for example {"level":3}, so the form carries it as a single
            // field.
            map.put(ActionParam.PARAMS, params.toString());
        }
        return map;
    }

    private static void deliver(int render, HashMap<String, String> map) {
        RoadWorker roadWorker = Inspector.getInspector().getRoadWorker();
        if (roadWorker != null) {
            roadWorker.deliverMessage(render, map);
        }
    }
}
