/*
 * Performs one-time setup of the report bus behind a lazily created singleton: check validates the
 * context and driver, records the application and driver, marks the bus initialized and starts the
 * RoadWorker thread. Other classes read these through the getters, and RoadWorker drops delivered
 * messages until isIsInitialized returns true.
 */
package com.eltator.reportbus;

import android.app.Application;
import android.content.Context;

import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

/**
 * init调用Inspector, init成功初始化后，调用ReportBus生效
 */
public final class Inspector {

    //volatile: 保证线程之间的可见性,即一个线程修改了某个变量的值，新值对其他线程来说是立即可见的.使用volitile关键词其它线程会立即看到新值
    private volatile Application application = null;

    private volatile BusDriver driver;

    // defaults to false
    private volatile boolean isInitialized = false;

    private volatile static Inspector inspector;

    private volatile RoadWorker roadWorker;  //async oper工作线程

    /**
     * Throws once the singleton field is set, so no second instance can be built after
     * getInspector has run.
     */
    private Inspector() {
        if (inspector != null) {
            throw new RuntimeException("no more Inspector's constructor!");
        }
    }

    public static Inspector getInspector() {
        // Double-checked locking; the field is volatile so the unlocked first read sees a fully
        // built instance.
        if (inspector == null) {
            synchronized (Inspector.class) {
                if (inspector == null) {
                    inspector = new Inspector();
                }
            }
        }

        return inspector;
    }

    /**
     * Synchronized so two concurrent calls cannot both start a worker; a second call only logs. A
     * missing permission is only reported to the callback and setup continues, so onInitMessage
     * may be followed by onInitSuccess.
     */
    public synchronized void check(Context context,
                            BusDriver busDriver,
                            ReportBus.InitCallback initCallback) {
        String message;
        if (!isInitialized) {
            // Null context or driver leaves the bus uninitialized, so a later call may still
            // succeed.
            if (context == null || busDriver == null) {
                Logger.e(new RuntimeException("Params are null!"));
                return;
            }

            //检测网络权限：INTERNET
            if (!MilitaryBox.isPermissionGroupRequested(context, MilitaryBox.INTERNET)) {
                message = "internet permission group is required!";
                Logger.e(message);
                notifyInitMessage(initCallback, message);
            } else if (!MilitaryBox.isPermissionGroupRequested(context)) {
                message = "PermissionGroup is required!";
                Logger.e(message);
                notifyInitMessage(initCallback, message);
            }

            application = (Application) context.getApplicationContext();

            driver = busDriver;

            // mark has init.
            isInitialized = true;
            message = "init successfully!";
            Logger.i(message);
            notifyInitSuccess(initCallback);

            // Started after the flag is set; RoadWorker.deliverMessage rejects messages while the
            // flag is false.
            roadWorker = new RoadWorker(busDriver);

            roadWorker.start();

        } else {
            Logger.e("init twice!");
        }
    }

    private void notifyInitSuccess(ReportBus.InitCallback initCallback) {
        if (initCallback != null) {
            initCallback.onInitSuccess();
        }
    }

    private void notifyInitMessage(ReportBus.InitCallback initCallback, String message) {
        if (initCallback != null) {
            initCallback.onInitMessage(message);
        }
    }

    public boolean isIsInitialized() {
        return isInitialized;
    }

    public BusDriver getDriver() {
        return driver;
    }

    public RoadWorker getRoadWorker() {
        return roadWorker;
    }

    public Application getApplication() {
        return application;
    }
}
