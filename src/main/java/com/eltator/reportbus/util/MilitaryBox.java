/*
 * Checks which permissions the app's manifest declares, and forwards md5 hashing to the shared MD5
 * helper.
 */
package com.eltator.reportbus.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.internal.MD5;

import java.util.Arrays;

/**
 * 权限声明检查与 md5。
 */
public final class MilitaryBox {

    public static final String INTERNET = Manifest.permission.INTERNET;

    /**
     * 不传权限时检查的默认组。
     */
    private static final String[] NETWORK_GROUP = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * @return 清单中是否声明了全部给定权限(不传则检查网络状态组)
     */
    public static boolean isPermissionGroupRequested(Context context, String... perms) {
        // A null or empty argument list falls back to the network state group, so
        // isPermissionGroupRequested(context) asks for both of those permissions.
        if (perms == null || perms.length == 0) {
            perms = NETWORK_GROUP;
        }
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // Every given permission must appear in the declared list. An app that declares no
            // permissions gets null here, and so the result is false.
            return requested != null && Arrays.asList(requested).containsAll(Arrays.asList(perms));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return false;
        }
    }

    public static String getMD5String(String str) {
        return MD5.getMD5String(str);
    }
}
