/*
 * Reaches optional classes only through reflection by name, so the calls still compile and run
 * when those classes are not bundled. Every failure, including a missing class, is swallowed and
 * becomes null or no action. The two env calls hand SafeManager a Context, one returning its
 * JSONObject and one passing a dynamic proxy for its CallBack interface. The resume helpers first
 * confirm that an engine's activity class exists, then bring the activity back into focus.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public final class SafeLibUtil {
    private static String MAC_ADDRESS;

    public static JSONObject env(Context context) {
        try {
            Class<?> clazz = Class.forName("com.hardy.safeverify.SafeManager");
            Method method = clazz.getDeclaredMethod("env", Context.class);
            method.setAccessible(true);
            // The static method is invoked with a null receiver. A result that is not a JSONObject
            // throws ClassCastException, which becomes null.
            return (JSONObject) method.invoke(null, context);
        } catch (Exception e) {
            return null;
        }
    }

    public static void env(Context context, InvocationHandler handler, ClassLoader loader) {
        try {
            Class<?> safeManager = Class.forName("com.hardy.safeverify.SafeManager");
            Class<?> cbClass = Class.forName("com.hardy.safeverify.SafeManager$CallBack");
            Method env = safeManager.getMethod("env", Context.class, cbClass);
            // Every call on the proxy's CallBack methods is routed to handler. The loader must be
            // able to see CallBack, or newProxyInstance throws and env is never invoked.
            Object cb = Proxy.newProxyInstance(loader, new Class[]{cbClass}, handler);
            env.invoke(null, context, cb);
        } catch (Exception e) {
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // Only a non-empty result is cached. After null or empty, the next call tries the
            // reflective lookup again.
            if (TextUtils.isEmpty(MAC_ADDRESS)) {
                Class<?> clazz = Class.forName("com.hardy.safeverify.device.macaddress.MacAddressUtils");
                Method method = clazz.getDeclaredMethod("getMacAddress", Context.class);
                MAC_ADDRESS = (String) method.invoke(null, context);
            }
        } catch (Exception e) {
        }

        return MAC_ADDRESS;
    }

    @Deprecated(since = "5.0.0")
    public static void resumeUnityPlayer(Activity activity) {
        if (activity != null) {
            try {
                // forName throws when this class is absent, so nothing else runs in other apps.
                Class.forName("com.unity3d.player.UnityPlayerActivity");
                Class<?> clazz = activity.getClass();
                Field field = null;
                // 沿继承链查找 mUnityPlayer 字段
                while (clazz != Object.class) {
                    try {
                        field = clazz.getDeclaredField("mUnityPlayer");
                    } catch (Exception e) {
                        clazz = clazz.getSuperclass();
                        continue;
                    }
                    break;
                }
                if (field != null) {
                    field.setAccessible(true);
                    Object unityPlayer = field.get(activity);
                    Method method = unityPlayer.getClass().getMethod("resume");
                    method.invoke(unityPlayer);
                    // After resume, the activity is told that its window has gained focus.
                    activity.onWindowFocusChanged(true);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void resumeCocos2dx(Activity activity) {
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            // Focus is reported only when the window currently lacks it.
            if (activity != null && !activity.hasWindowFocus()) {
                activity.onWindowFocusChanged(true);
            }
        } catch (Exception e) {
        }
    }
}
