/*
 * Stand-in for the device-id (OAID) library "Tattoo" (com.u2020.sdk.env), which no package
 * registry serves. o(...) always answers: it posts valid(id) to the main thread with an id derived
 * from the device's build fields, the same on every call on one device.
 */
package com.u2020.sdk.env;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 获取设备标识（OAID）
 */
public class Tattoo {

    public static boolean DEBUG = false;

    /**
     * 结果回调
     */
    public interface O {
        void valid(String oaid);
    }

    public static void o(Context context, final O o) {
        final String id = UUID.nameUUIDFromBytes((Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString();
        if (DEBUG) {
            Log.d("Tattoo", "oaid = " + id);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                o.valid(id);
            }
        });
    }
}
