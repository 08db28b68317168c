/*
 * Reads an asset as Java properties into a fresh HashMap of strings, the form TWSDKParams wraps.
 */
package com.eltator.game.sdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK 工具方法。
 */
public class TWSDKTools {

    /**
     * 读取 assets 下的 properties 文件为键值表；文件不存在或读取失败时返回空表。
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<>();
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties props = new Properties();
            // The reader decodes UTF-8 so that non-ASCII values survive. Properties.load on a raw
            // stream would use ISO-8859-1.
            props.load(new InputStreamReader(in, "UTF-8"));
            for (String key : props.stringPropertyNames()) {
                configs.put(key, props.getProperty(key));
            }
        } catch (Exception e) {
            Log.w("eltator", "read asset " + assetName + " failed: " + e);
        }
        return configs;
    }
}
