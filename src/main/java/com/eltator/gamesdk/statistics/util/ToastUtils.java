/*
 * Shows a short or long toast from any thread, using the global context when the given one is
 * null; a missing context or an empty or null message shows nothing.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltator.gamesdk.utils.ContextHolder;

/**
 * Toast提示；可在任意线程调用，Context为空时用全局Context，都没有时不提示
 */
public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLongShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        final Context ctx = ContextHolder.orGlobal(context);
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Toasts are made on the main thread: there the toast is shown at once; otherwise a new
        // main-looper Handler posts the work, so it runs later and asynchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, duration).show();
                }
            });
        }
    }
}
