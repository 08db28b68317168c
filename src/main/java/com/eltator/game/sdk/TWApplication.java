/*
 * Application subclass that loads the app's dexes first and then forwards attachBaseContext,
 * onCreate and onConfigurationChanged to the TWSDKV2 singleton, but only in the process named
 * after the package. Other processes still load the dexes and log each callback, but they skip the
 * SDK forwarding.
 */
package com.eltator.game.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.eltator.dynamicloader.loader.DexLoader;

import java.lang.reflect.Method;

/**
 * SDK Application 入口类
 */

public class TWApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("eltator","application onAppCreate");
        if(isMainProgress()){
            TWSDKV2.getInstance().onAppCreate(this);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before TWSDKV2 is first created. TWSDKV2 looks up com.eltator.game.sdk.TWSDK by name
        // through the class loader, so the dexes must already be loaded.
        DexLoader.loadDexs(this);
        Log.i("eltator","application attachBaseContext");
        if(isMainProgress()){
            TWSDKV2.getInstance().onAppAttachBaseContext(this,base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("eltator","application onConfigurationChanged");
        if(isMainProgress()){
            TWSDKV2.getInstance().onAppConfigurationChanged(this,newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("eltator","application onTerminate");
    }

    /**
     * Compares the current process name with the package name. On API 28 and later it calls
     * Application.getProcessName, and on earlier versions it reflects into ActivityThread. Any
     * exception leaves the default true, while an empty name from a failed reflection gives false.
     */
    private boolean isMainProgress() {
        boolean isMainProgress = true;
        try {
            String processName = "";
            if (Build.VERSION.SDK_INT >= 28) {
                processName = getProcessName();
            } else {
                processName = getCurrentProcessNameByActivityThread();
            }

            if (!this.getPackageName().equals(processName)) {
                isMainProgress = false;
            }
        } catch (Exception exception) {

        }
        return isMainProgress;
    }

    /**
     * Calls the hidden static method ActivityThread.currentProcessName through reflection. Any
     * Throwable, or a result that is not a String, leaves the empty string as the answer.
     */
    public static String getCurrentProcessNameByActivityThread() {
        String currentProcessName = "";
        try {
            @SuppressLint("PrivateApi") Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                currentProcessName = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

}
