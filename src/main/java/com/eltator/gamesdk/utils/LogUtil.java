/*
 * Wraps Android Log so that info, debug and error calls print nothing until init finds DEBUG=true
 * in a properties resource under META-INF. If show_stack=true is also set, each message gets the
 * caller's file name and line number appended. init loads the file through the Context's class and
 * copies its trimmed entries into a map. Both flags are static and are only ever switched on, so
 * messages logged before init runs are dropped.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Log工具
 */

public class LogUtil {
    /**
     * The field is public and writable, so code outside this class can enable logging without
     * init.
     */
    public static boolean DEBUG = false;
    private static boolean IS_SHOW_STACK = false;
    private static final String TAG = "eltator";

    /**
     * 初始化Log的显示及堆栈地址显示
     */
    public static void init(Context context) {
        Map<String, String> configs = getMetaInfLogConfig(context);

        if (configs != null) {
            // Only the exact lowercase text "true" turns a flag on. Any other value, or a missing
            // key, leaves the current setting unchanged instead of resetting it.
            if ("true".equals(configs.get("DEBUG"))) {
                DEBUG = true;
            }

            if ("true".equals(configs.get("show_stack"))) {
                IS_SHOW_STACK = true;
            }
        }
    }

    public static void i(String log) {
        i(TAG, log);
    }

    /**
     * 显示i Log
     *
     * @param log log的内容
     */
    public static void i(String tag, String log) {
        if (!DEBUG) return;
        if (IS_SHOW_STACK) {
            StackTraceElement target = getTargetStack();
            if (target != null) {
                Log.i(tag, log + "    (" + target.getFileName() + ":"
                        + target.getLineNumber() + ")");
            } else {
                Log.i(tag, "" + log);
            }
        } else {
            Log.i(tag, "" + log);
        }
    }

    public static void d(String log) {
        // Concatenating with "" turns a null message into the text "null" before it is passed on.
        d(TAG, "" + log);
    }


    /**
     * 显示d Log
     *
     * @param log log的内容
     */
    public static void d(String tag, String log) {
        if (!DEBUG) return;
        if (IS_SHOW_STACK) {
            StackTraceElement target = getTargetStack();
            if (target != null) {
                Log.d(tag, log + "    (" + target.getFileName() + ":"
                        + target.getLineNumber() + ")");
            } else {
                Log.d(tag, "" + log);
            }
        } else {
            Log.d(tag, "" + log);
        }
    }

    public static void e(String log) {
        e(TAG, log);
    }

    /**
     * 显示e Log
     *
     * @param log log的内容
     */
    public static void e(String tag, String log) {
        if (!DEBUG) return;
        if (IS_SHOW_STACK) {
            StackTraceElement target = getTargetStack();
            if (target != null) {
                Log.e(tag, log + "    (" + target.getFileName() + ":"
                        + target.getLineNumber() + ")");
            } else {
                Log.e(tag, "" + log);
            }
        } else {
            Log.e(tag, "" + log);
        }
    }

    /**
     * 获取配置信息
     */
    private static Map<String, String> getMetaInfLogConfig(Context context) {
        String path = "/META-INF/eltator_log.properties";
        InputStream inputStream = null;
        Map<String, String> result = null;
        try {
            // getResourceAsStream returns null when the file is absent, and Properties.load then
            // throws. That lands in the catch, which returns null, so init leaves both flags off.
            inputStream = context.getClass().getResourceAsStream(path);
            Properties pro = new Properties();
            pro.load(inputStream);
            result = new HashMap<>();
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String keyStr = entry.getKey().toString();
                String keyVal = entry.getValue().toString();
                keyStr = keyStr.trim();
                keyVal = keyVal.trim();
                // Trimming can map two keys to the same text. The first one iterated wins, and
                // Properties gives no fixed iteration order.
                if (!result.containsKey(keyStr)) {
                    result.put(keyStr, keyVal);
                }
            }
            return result;
        } catch (Exception e) {
            // This calls Log.d directly, so the message appears even while DEBUG is off.
            Log.d(TAG, "log没配置 = " + e.toString());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static StackTraceElement getTargetStack() {
        StackTraceElement[] arrayOfStackTraceElement = Thread.currentThread().getStackTrace();
        // Scans the current thread's stack from the top. It returns the first frame that is not
        // native and not in Thread or LogUtil. For example, after Thread.getStackTrace,
        // getTargetStack and i(tag, log), the next frame, such as Foo.bar, is the one chosen.
        for (StackTraceElement localStackTraceElement : arrayOfStackTraceElement) {
            if ((!localStackTraceElement.isNativeMethod())
                    && (!localStackTraceElement.getClassName().equals(Thread.class.getName()))
                    && (!localStackTraceElement.getClassName().equals(LogUtil.class.getName()))) {
                return localStackTraceElement;
            }
        }
        return null;
    }

}
