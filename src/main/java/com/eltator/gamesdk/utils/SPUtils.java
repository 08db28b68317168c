/*
 * Stores and reads typed values in one private preferences file, first resolving a missing Context
 * through ContextHolder.orGlobal. Every method does nothing, or returns the default, when no
 * Context can be found. put picks the editor method from the runtime type of the value, and get
 * picks the getter from the type of the default. A key must therefore be read back with a default
 * of the same type it was written with. Writes go through apply, which queues the disk write and
 * returns at once.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具，按默认值的类型读取（String、Integer、Boolean、Float、Long）。
 * 与TwUtils的setSharePreferences/getStringKeyForValue共用同一个文件。
 */
public class SPUtils {

    /** 保存的文件名 */
    private static final String FILE_NAME = "eltator_share_data";
    /** 媒体站点id */
    public static final String MEDIA_SITE_ID = "media_site_id";

    /**
     * Returns null only when ContextHolder.orGlobal yields null; every caller checks for that
     * instead of throwing.
     */
    private static SharedPreferences sp(Context context) {
        context = ContextHolder.orGlobal(context);
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按value的类型写入
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = sp(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Any other type, such as a Double 1.5 or a String, falls to the last branch and is stored
        // as its toString text, so 1.5 is stored as "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，返回值类型与defaultObject相同；无Context时返回defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (sp == null) {
            return defaultObject;
        }
        // The getter follows the default's type, so a key written by put(ctx, k, 5) and read with
        // default "" makes SharedPreferences throw ClassCastException. An unsupported default such
        // as a Double skips the file and is returned as is.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return defaultObject;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = sp(context);
        // Also false when no Context is available, so a missing Context looks the same as an
        // absent key.
        return sp != null && sp.contains(key);
    }
}
