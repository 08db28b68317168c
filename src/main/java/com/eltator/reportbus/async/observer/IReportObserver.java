package com.eltator.reportbus.async.observer;

import android.support.annotation.NonNull;

/**
 * 上报结果的观察者。heart 为心跳应答(JSON，含 http_code 与 ret)，data 为事件上报的应答。
 */
public interface IReportObserver {
    /**
     * Called from the reporting threads, so switch to the main thread before touching views.
     */
    void onHeartArrived(@NonNull String heart);

    void onDataArrived(@NonNull String data);
}
