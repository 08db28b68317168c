/*
 * Stand-in for the "Boom" analytics HTTP helpers (com.hardy.boomhttp), which no package registry
 * serves: turns an event's JSON into the form parameters, sorted by key.
 */
package com.hardy.boomhttp.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HashParamUtils {

    /**
     * @return 按key排序的参数表；嵌套对象保留为JSON字符串，null为""；json无效时为空表
     */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new TreeMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? "" : value);
            }
        } catch (JSONException e) {
            // 返回已解析的部分
        }
        return map;
    }
}
