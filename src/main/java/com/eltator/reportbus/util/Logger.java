/*
 * Static shortcuts that send ReportBus messages through LogUtil under one tag; the Throwable
 * overload logs the full stack trace text at error level.
 */
package com.eltator.reportbus.util;

import android.util.Log;

import com.eltator.gamesdk.utils.LogUtil;

/**
 * ReportBus 的日志，经 LogUtil 输出(随其 DEBUG 开关)，tag 为 "ReportBus"。
 */
public final class Logger {

    private static final String TAG = "ReportBus";

    public static void d(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void i(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void e(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void e(Throwable e) {
        LogUtil.e(TAG, Log.getStackTraceString(e));
    }
}
