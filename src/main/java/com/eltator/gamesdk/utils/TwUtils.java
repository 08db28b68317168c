/*
 * Groups helpers that forward to other classes: resource-id lookup by type and name through
 * TWResourceHelper, screen size through DisplayUtil, and string or boolean preferences through
 * SPUtils, which shares that class's file. The overload without a Context falls back on
 * TwBaseInfo.gContext and then on the global context.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.game.sdk.utils.TWResourceHelper;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * 资源id查找、屏幕尺寸及偏好设置的常用方法
 */
public class TwUtils {

    /**
     * 用全局Context按名字取资源id
     *
     * @param type 资源类型，如 id、layout、string、drawable
     * @param name 资源名
     * @return 资源id，不存在时为0
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(ContextHolder.orGlobal(TwBaseInfo.gContext), type, name);
    }

    /**
     * 按名字取资源id，等同于 TWResourceHelper.getIdentifier(context, "R.type.name")
     *
     * @return 资源id，不存在或无Context时为0
     */
    public static int addRInfo(Context context, String type, String name) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return 0;
        }
        // Builds a name such as "R.drawable.eltator_shape_all_round" from the type and name before
        // passing it to TWResourceHelper.
        return TWResourceHelper.getIdentifier(context, "R." + type + "." + name);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtil.getScreenHeight(context);
    }

    /**
     * 读取保存的字符串，不存在时为""
     */
    public static String getStringKeyForValue(Context context, String key) {
        // The key must have been stored as a string; SharedPreferences throws ClassCastException
        // when another type is stored under it.
        return (String) SPUtils.get(context, key, "");
    }

    /**
     * 读取保存的布尔值，不存在时为false
     */
    public static boolean getStringKeyForBoolValue(Context context, String key) {
        // The unboxing cannot meet null, because SPUtils.get with a Boolean default always returns
        // a Boolean.
        return (Boolean) SPUtils.get(context, key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SPUtils.put(context, key, value);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        SPUtils.put(context, key, value);
    }
}
