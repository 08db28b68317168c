/*
 * Forwards error and info messages unchanged to LogUtil.
 */
package com.eltator.gamesdk.utils;

/**
 * Log工具，同 LogUtil
 */
public class TwLogUtils {

    public static void e(String log) {
        LogUtil.e(log);
    }

    public static void i(String log) {
        LogUtil.i(log);
    }
}
