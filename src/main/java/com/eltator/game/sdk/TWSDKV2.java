/*
 * Forwards each SDKApi call to the singleton of com.eltator.game.sdk.TWSDK, which is found by name
 * through reflection when this wrapper is built. If that lookup fails the delegate stays null and
 * every call does nothing.
 */
package com.eltator.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.eltator.dynamicloader.common.reflect.ReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TWSDKV2 implements SDKApi{
    private static TWSDKV2 instance;
    private SDKApi twSDKObj;


    /**
     * Creation is synchronized, so concurrent first callers share one instance and the reflective
     * lookup runs only once.
     */
    public static TWSDKV2 getInstance() {
        synchronized (TWSDKV2.class) {
            if(instance==null){
                instance=new TWSDKV2();
            }
        }
        return instance;
    }

    public TWSDKV2() {
        try {
            // Uses the class loader that loaded this class, so TWSDK must be reachable from that
            // loader when this constructor runs.
            Class<?> twSDKClass = getClass().getClassLoader().loadClass("com.eltator.game.sdk.TWSDK");
            Method getInstance = ReflectUtil.findMethod(twSDKClass,"getInstance");
            // A result that is not an SDKApi throws ClassCastException, which is not among the
            // caught types and reaches the caller of getInstance.
            twSDKObj = (SDKApi) getInstance.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppCreate(Application app) {
        if(twSDKObj!=null){
            twSDKObj.onAppCreate(app);
        }
    }

    @Override
    public void onAppAttachBaseContext(Application app,Context base) {
        if(twSDKObj!=null){
            twSDKObj.onAppAttachBaseContext(app,base);
        }
    }

    @Override
    public void onAppConfigurationChanged(Application app,Configuration newConfig) {
        if(twSDKObj!=null){
            twSDKObj.onAppConfigurationChanged(app,newConfig);
        }
    }

    @Override
    public void setActivityCallback(TWActivityCallback twActivityCallback) {
        if(twSDKObj!=null){
            twSDKObj.setActivityCallback(twActivityCallback);
        }
    }
}
