package com.eltator.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The Application lifecycle hooks, plus the activity callback, that a host Application forwards to
 * the SDK.
 */
public interface SDKApi {


    /**
     * 游戏application onCreate处理方法，请在游戏Application： onCreate中调用
     * @param app
     */
    void onAppCreate(Application app);

    /**
     * 游戏application attachBaseContext 处理方法，请在游戏Application： attachBaseContext中调用
     * @param base
     */
    void onAppAttachBaseContext(Application app,Context base);

    /**
     * 游戏application onConfigurationChanged 处理方法，请在游戏Application： onConfigurationChanged中调用
     * @param newConfig
     */
    void onAppConfigurationChanged(Application app,Configuration newConfig);

    /**
     * 设置activity回调
     * @param twActivityCallback
     */
    void setActivityCallback(TWActivityCallback twActivityCallback);
}
