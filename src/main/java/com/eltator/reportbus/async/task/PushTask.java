/*
 * Builds the init report from a copy of the game params plus device info, the event name "init"
 * and the current time in seconds. It posts this as one form and counts it as a single event for
 * the failure counter.
 */
package com.eltator.reportbus.async.task;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.ReportBus;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 初始化上报(启动后 10 秒一次)：游戏参数 + 设备信息 + 时间，POST 到 {@link #URL}。
 */
public class PushTask implements Runnable {

    static final String URL = SoleTask.HOST + "/sdk/init";

    private final AtomicInteger overloadNumbers;
    private final HashMap<String, String> gameParams;

    public PushTask(AtomicInteger overloadNumbers, HashMap<String, String> gameParams) {
        this.overloadNumbers = overloadNumbers;
        this.gameParams = gameParams;
    }

    @Override
    public void run() {
        // Copying keeps "event" and "time" out of the map the caller passed in.
        HashMap<String, String> params = new HashMap<>(gameParams);
        params.putAll(ReportBus.getDeviceParam().getDeviceParams());
        params.put(ActionParam.EVENT, "init");
        params.put(ActionParam.TIME, String.valueOf(ActionParam.Value.getCurrentTime()));
        SoleTask.count(overloadNumbers, SoleTask.post(URL, SoleTask.form(params)), 1);
    }
}
