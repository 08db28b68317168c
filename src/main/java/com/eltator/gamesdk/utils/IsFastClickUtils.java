/*
 * Throttles clicks with one timestamp shared by all callers. With ms 500, clicks at 0, 300 and 600
 * ms return false, true, false, because rejected clicks do not move the timestamp.
 */
package com.eltator.gamesdk.utils;

/**
 * 防止重复点击
 */
public class IsFastClickUtils {

    private static long sLastClickTime;

    /**
     * @param ms 间隔（毫秒）
     * @return true 表示距上次点击不足ms毫秒，本次点击应忽略
     */
    public static synchronized boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < ms) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
