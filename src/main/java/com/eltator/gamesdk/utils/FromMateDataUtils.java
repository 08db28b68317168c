/*
 * Looks up one application meta-data value by key in the map from TWPluginFactory's getMetaData,
 * after falling back to the global context; with no context it returns null.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.game.sdk.TWPluginFactory;

/**
 * 读取AndroidManifest中application的meta-data
 */
public class FromMateDataUtils {

    /**
     * @return meta-data的值（Integer、Boolean、String等），不存在或无Context时为null
     */
    public static Object getObjectFromMateData(Context context, String key) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return null;
        }
        return TWPluginFactory.getInstance().getMetaData(context).get(key);
    }
}
