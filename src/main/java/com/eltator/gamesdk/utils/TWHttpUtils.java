/*
 * Reads a manifest meta-data value through FromMateDataUtils and coerces it to an int, a String or
 * a boolean, falling back to 0, "" or false instead of throwing.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 按类型读取AndroidManifest中的meta-data（与net.http.TwHttpUtils无关）
 */
public class TWHttpUtils {

    /**
     * @return 整数值，不存在或不是数字时为0
     */
    public static int getIntFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        if (value instanceof Number) {
            // Numeric meta-data is truncated toward zero, so 3.7f gives 3.
            return ((Number) value).intValue();
        }
        try {
            // A missing value becomes the text "null", which fails to parse and gives 0. A number
            // beyond int range, such as "3000000000", fails the same way.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return 字符串值（数字等也转为字符串），不存在时为""
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * @return 布尔值，不存在时为false
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        // Only the text "true", in any letter case, gives true; a missing value becomes "null" and
        // so gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}
