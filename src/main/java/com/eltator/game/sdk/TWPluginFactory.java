/*
 * Deprecated factory that builds plugin objects by reflection from the type codes in TWConstants.
 * It also reads manifest meta-data and a properties file from the assets. The single instance is
 * created on the first getInstance call.
 */
package com.eltator.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.game.sdk.connect.TwConnectSDK;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件创建工厂
 *
 */
@SuppressLint("UseSparseArrays")
@Deprecated
public class TWPluginFactory {
    private final String TAG = this.getClass().toString();
    private final Map<Integer, String> supportedPlugins = new HashMap<>();
    private static TWPluginFactory instance;

    public static TWPluginFactory getInstance() {
        if (instance == null) {
            instance = new TWPluginFactory();
        }
        return instance;
    }

    private TWPluginFactory() {
    }

    /**
     * Returns the application's manifest meta-data, or an empty Bundle when the package lookup
     * fails or has no meta-data, so callers never receive null.
     */
    public Bundle getMetaData(Context activity){
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData; }
        }catch (PackageManager.NameNotFoundException e){}
        return  new Bundle();
    }

    public TWSDKParams getSDKParams(Context context){
        // Loads eltator_developer_config.properties from the assets as key-value pairs and wraps
        // them in TWSDKParams.
        Map<String, String> sdkConfigMap =  TWSDKTools.getAssetPropConfig(context, "eltator_developer_config.properties");
        TWSDKParams sdkParams = new TWSDKParams(sdkConfigMap);
        return sdkParams;
    }

    /**
     * Only codes 1, 2 and 5 map to a class. For any other code pluginClass stays null, the
     * constructor lookup below throws, the catch handles it, and null is returned.
     */
    public Object initPlugin(int plugType){
        Class<?> pluginClass = null;
        try {
            if (plugType == TWConstants.PLUGIN_TYPE_USER) {
                pluginClass = Class.forName("com.a.b.c.a.a");
            } else if (plugType == TWConstants.PLUGIN_TYPE_PAY) {
                pluginClass = Class.forName("com.a.b.c.a.b");
            }else if(plugType == TWConstants.PLUGIN_TYPE_TWNWAN){
                pluginClass = Class.forName("com.eltator.gamesdk.eventlistener.TwPluginListener");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Object pluginObj = null;
        try {
            // The plugin class must declare a constructor taking an Activity, and it receives the
            // activity held by TwConnectSDK. Any failure here gives null.
            Constructor<?> cons = pluginClass.getDeclaredConstructor(Activity.class);
            pluginObj = cons.newInstance(TwConnectSDK.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginObj;
    }
}
