/*
 * Collects the OS name, brand, model, release and API level once, at construction, into a string
 * map that Conductor.build and PushTask merge into each report.
 */
package com.eltator.reportbus;

import android.os.Build;

import java.util.HashMap;

/**
 * 设备信息，随每个事件一起上报。
 */
public class DeviceParam {

    private final HashMap<String, String> deviceParams = new HashMap<>();

    public DeviceParam() {
        deviceParams.put("os", "android");
        deviceParams.put("brand", Build.BRAND);
        deviceParams.put("model", Build.MODEL);
        deviceParams.put("os_version", Build.VERSION.RELEASE);
        deviceParams.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
    }

    public HashMap<String, String> getDeviceParams() {
        // Returns the field itself, not a copy; the callers shown only read it through putAll.
        return deviceParams;
    }
}
