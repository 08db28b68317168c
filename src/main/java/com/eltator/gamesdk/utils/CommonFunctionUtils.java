/*
 * Reads channel ids from an assets properties file, and app and network facts from the package
 * manager and the connectivity service. Each method first swaps a null context for the global one
 * and returns "", 0, false or null when neither exists. agentId and siteId are read once into
 * static fields and reused until cleanAgentIdAndSiteId resets them to null, which makes the next
 * getter read the file again.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltator.game.sdk.TWSDKTools;

/**
 * 常用方法：渠道agentId/siteId、应用版本、网络状态、应用安装检查
 */
public class CommonFunctionUtils {

    /** assets下的开发者配置，打包时写入agentId、siteId */
    private static final String ASSETS_CONFIG = "eltator_developer_config.properties";

    private static String sAgentId;
    private static String sSiteId;

    /**
     * @return 当前agentId（读取一次后缓存，cleanAgentIdAndSiteId后重新读取），无则为""
     */
    public static String getAgentId(Context context) {
        // null means "not read yet". getAssetsValue never returns null, so a missing key or
        // missing context caches "" and is not retried until the cache is cleared.
        if (sAgentId == null) {
            sAgentId = getAssetsAgentId(context);
        }
        return sAgentId;
    }

    /**
     * @return 当前siteId（读取一次后缓存，cleanAgentIdAndSiteId后重新读取），无则为""
     */
    public static String getSiteId(Context context) {
        if (sSiteId == null) {
            sSiteId = getAssetsSiteId(context);
        }
        return sSiteId;
    }

    /**
     * @return assets配置中的agentId，无则为""
     */
    public static String getAssetsAgentId(Context context) {
        return getAssetsValue(context, "agentId");
    }

    /**
     * @return assets配置中的siteId，无则为""
     */
    public static String getAssetsSiteId(Context context) {
        return getAssetsValue(context, "siteId");
    }

    private static String getAssetsValue(Context context, String key) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return "";
        }
        String value = TWSDKTools.getAssetPropConfig(context, ASSETS_CONFIG).get(key);
        // Surrounding whitespace is dropped, so a stored " 1001 " gives "1001"; a key absent from
        // the map gives "".
        return value == null ? "" : value.trim();
    }

    /**
     * 清除缓存的agentId和siteId，下次使用时重新读取
     */
    public static void cleanAgentIdAndSiteId() {
        sAgentId = null;
        sSiteId = null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return null;
        }
        try {
            // Flag 0 asks for no extra package data, only basic fields such as the version name
            // and code; NameNotFoundException becomes null, which the version getters turn into ""
            // and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return 游戏的versionName，取不到时为""
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * @return 游戏的versionCode，取不到时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return 是否有已连接的网络，无Context时为false
     */
    public static boolean isNetWorkAvailable(Context context) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null ConnectivityManager and the lack of an active network both count as offline.
        return info != null && info.isConnected();
    }

    /**
     * @return 包名为packageName的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return false;
        }
        try {
            // Success means the package manager knows the package; NameNotFoundException is taken
            // to mean not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
