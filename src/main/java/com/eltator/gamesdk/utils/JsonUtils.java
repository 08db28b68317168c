/*
 * Converts objects to and from JSON text through one shared Gson instance, and reads single fields
 * from a JSON object string with org.json. No method lets a parse or conversion failure escape:
 * the stack trace is printed and the caller gets null, or 0 from getIntValue. Callers therefore
 * check the result rather than catch exceptions.
 */
package com.eltator.gamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Json的序列化与反序列化
 */

public class JsonUtils {
    /**
     * 实例化Gson
     */
    private final static Gson gson = new Gson();

    private JsonUtils() {

    }

    /**
     * 将Java对象序列化为json
     *
     * @param object 要转换的Java对象
     * @return 返回Json字符串
     */
    public static String toJson(Object object) {
        String json = null;
        if (object == null) {
            // A null object goes through JsonNull, so the result is the text null rather than a
            // Java null.
            json = gson.toJson(JsonNull.INSTANCE);
        } else {
            try {
                json = gson.toJson(object);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 反序列化json字符串为Java对象
     *
     * @param json 要转换的json字符串
     * @param type 转换后要生成的类的类型
     * @return 生成的Java对象
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // The cast selects Gson's Type overload. A JsonSyntaxException from malformed text is
            // reported here as a null result.
            return gson.fromJson(json, (Type) type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反序列化json字符串成Java对象
     *
     * @param json    要转换的json字符串
     * @param typeOfT 转换后要生成的类的类型
     * @return 生成的Java对象
     */
    public static Object fromJson(String json, Type typeOfT) {
        try {
            Object object = gson.fromJson(json, typeOfT);
            return object;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getValue(String json, String key) {
        String result = null;
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when the key is absent, so a missing key and malformed json both
            // end as null.
            result = obj.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Despite the name, the text is parsed as a JSON object, not an array, and the result is null
     * when parsing fails.
     */
    public static JSONObject getArray(String json) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static String getListValue(String json) {
        String result = null;
        try {
            JSONObject obj = new JSONObject(json);
            // Works like getValue with the key fixed to "list". The field comes back as text and
            // is not parsed further.
            result = obj.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Double getDoubleValue(String json, String key) {
        Double result = null;
        try {
            JSONObject obj = new JSONObject(json);
            // The boxed Double lets a failure stay null, unlike getIntValue.
            result = obj.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getIntValue(String json, String key) {
        // 0 is returned for a missing key, for bad input and for a real zero, so callers cannot
        // tell these apart.
        int result = 0;
        try {
            JSONObject obj = new JSONObject(json);
            result = obj.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
