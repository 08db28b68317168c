/*
 * Statistics helpers: a device id kept in memory and in SPUtils storage, plus thin delegates to
 * CommonFunctionUtils for network state and to IsFastClickUtils for click throttling.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.UUID;

/**
 * 统计用的设备标识、网络状态与防重复点击
 */
public class Util {

    private static final String KEY_DEVICE_ID = "eltator_device_uuid";
    private static String sDeviceId;

    /**
     * 设备标识：首次生成UUID并保存，之后不变；无Context时为""
     */
    public static synchronized String getDeviceParams(Context context) {
        // The memory cache is checked first. A null context returns "" without caching, so a later
        // call with a context still loads or creates the id.
        if (TextUtils.isEmpty(sDeviceId)) {
            context = ContextHolder.orGlobal(context);
            if (context == null) {
                return "";
            }
            sDeviceId = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(sDeviceId)) {
                // The random UUID's 36 characters lose their four hyphens, which leaves a
                // 32-character hex id; it is saved before it is returned, so later loads read it
                // back.
                sDeviceId = UUID.randomUUID().toString().replace("-", "");
                SPUtils.put(context, KEY_DEVICE_ID, sDeviceId);
            }
        }
        return sDeviceId;
    }

    /**
     * 同 CommonFunctionUtils.isNetWorkAvailable
     */
    public static boolean isNetworkConnected(Context context) {
        return CommonFunctionUtils.isNetWorkAvailable(context);
    }

    /**
     * 同 IsFastClickUtils.isFastClick：true 表示距上次点击不足ms毫秒
     */
    public static boolean isFastDoubleClick(long ms) {
        return IsFastClickUtils.isFastClick(ms);
    }
}
