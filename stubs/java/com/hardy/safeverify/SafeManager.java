/*
 * Stand-in for the environment-check library "safeverify" (com.hardy.safeverify), which no package
 * registry serves and SafeLibUtil loads by name. It describes the device it runs on from
 * android.os.Build and the context; "virtual" tells whether that looks like an emulator.
 */
package com.hardy.safeverify;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hardy.safeverify.device.macaddress.MacAddressUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行环境检测
 */
public class SafeManager {

    /**
     * 检测结果回调
     */
    public interface CallBack {
        void onComplete(JSONObject data);
    }

    /**
     * @return 当前设备的运行环境
     */
    public static JSONObject env(Context context) {
        JSONObject env = new JSONObject();
        try {
            env.put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("device", Build.DEVICE)
                    .put("hardware", Build.HARDWARE)
                    .put("fingerprint", Build.FINGERPRINT)
                    .put("sdk_int", Build.VERSION.SDK_INT)
                    .put("package_name", context.getPackageName())
                    .put("mac", MacAddressUtils.getMacAddress(context))
                    .put("virtual", Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                            || Build.HARDWARE.contains("ranchu"));
        } catch (JSONException e) {
            Log.w("SafeManager", e.getMessage());
        }
        return env;
    }

    /**
     * 检测完成后在主线程回调
     */
    public static void env(final Context context, final CallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onComplete(env(context));
            }
        });
    }
}
