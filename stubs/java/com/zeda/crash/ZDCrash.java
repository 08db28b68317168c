/*
 * Stand-in for the crash reporter "ZDCrash" (com.zeda.crash), which no package registry serves.
 * Plain: it keeps the configuration and the OAID, installs no crash handler and uploads nothing.
 */
package com.zeda.crash;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃上报（占位实现）
 */
public class ZDCrash {

    private static final ZDCrash INSTANCE = new ZDCrash();
    private CrashConfig mConfig;
    private String mOaid;

    public static ZDCrash getInstance() {
        return INSTANCE;
    }

    public void init(Context context, CrashConfig config) {
        mConfig = config;
        if (config.showLog) {
            Log.i("ZDCrash", "init platform=" + config.platform + ", sdkVersion=" + config.sdkVersion);
        }
    }

    public void setOaid(String oaid) {
        mOaid = oaid;
    }
}
