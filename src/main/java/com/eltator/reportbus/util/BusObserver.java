/*
 * Fans each heartbeat and data answer out to every registered observer in registration order, so
 * the bus can be passed anywhere a single observer is expected.
 */
package com.eltator.reportbus.util;

import android.support.annotation.NonNull;

import com.eltator.reportbus.async.observer.IReportObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ReportBus 的观察者列表，上报任务把应答分发给每个观察者。
 */
public class BusObserver implements IReportObserver {

    /**
     * Each dispatch loop walks a snapshot of this copy-on-write list, so add or remove can run
     * while a loop is in progress. addIfAbsent keeps one observer from being called twice.
     */
    private final CopyOnWriteArrayList<IReportObserver> observers = new CopyOnWriteArrayList<>();

    public void add(IReportObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void remove(IReportObserver observer) {
        observers.remove(observer);
    }

    public void remove() {
        observers.clear();
    }

    @Override
    public void onHeartArrived(@NonNull String heart) {
        for (IReportObserver observer : observers) {
            observer.onHeartArrived(heart);
        }
    }

    @Override
    public void onDataArrived(@NonNull String data) {
        for (IReportObserver observer : observers) {
            observer.onDataArrived(data);
        }
    }
}
