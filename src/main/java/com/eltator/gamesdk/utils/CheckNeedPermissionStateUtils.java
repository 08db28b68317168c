/*
 * Reports whether WRITE_EXTERNAL_STORAGE is still missing, falling back to the global context;
 * with no context at all the answer is true, so the state counts as missing.
 */
package com.eltator.gamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 存储权限状态检查
 */
public class CheckNeedPermissionStateUtils {

    /**
     * @return true 表示仍缺少存储权限（此时不使用外部存储）
     */
    public static boolean checkNeedStoragePermissionState(Context context) {
        context = ContextHolder.orGlobal(context);
        return context == null
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
