/*
 * Keeps one static Context, set by init, that other utilities use when their caller passes null;
 * before init both getContext and orGlobal(null) return null, and a non-null argument always wins.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 全局Context持有者，TWSDK.onAppCreate时传入Application
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * @return Application，未初始化时为null
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 传入的context为空时取全局context（initSDK前的公共参数等场景）
     */
    public static Context orGlobal(Context context) {
        return context != null ? context : sContext;
    }
}
