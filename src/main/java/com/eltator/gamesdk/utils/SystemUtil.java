/*
 * Reports the active network's type name and fields of the device build. Only the network lookup
 * needs a Context, which it resolves through ContextHolder.orGlobal; the other methods read static
 * Build values.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 系统及网络信息
 */
public class SystemUtil {

    /**
     * @return 当前网络类型，如 WIFI、MOBILE；无网络或无Context时为""
     */
    public static String getNetwordType(Context context) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, yields ""
        // just as having no network does, so callers see only connected types.
        return info == null || !info.isConnected() || info.getTypeName() == null ? "" : info.getTypeName();
    }

    /**
     * @return 手机品牌，如 Xiaomi
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * @return 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * @return 系统版本，如 14
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 系统API级别
     */
    public static int getSystemVersionCode() {
        // SDK_INT is the integer API level, for example 34, while RELEASE above is a display
        // string that need not be numeric.
        return Build.VERSION.SDK_INT;
    }
}
