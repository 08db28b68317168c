/*
 * Base class for request callbacks. Every result and failure is posted to a Handler on the main
 * Looper, so subclasses may touch views in onResponse and onFail.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;

/**
 * OkHttp 结果回调：所有回调都切到主线程
 */
public abstract class EltatorCallBack {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onResponse(String response);

    public void onFail(Exception e) {
    }

    /**
     * Forwards to the one-argument form by default, so a subclass overrides whichever form it
     * needs.
     */
    public void onFail(Exception e, int requestCode) {
        onFail(e);
    }

    protected void onFailShowOnUi(Exception e, int requestCode) {
    }

    void sendResponse(final String response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(response);
            }
        });
    }

    /**
     * requestCode：IOException 为 -1，否则为 HTTP 状态码
     */
    void sendFail(final Exception e, final int requestCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The UI hook runs before the failure logic, both on the main thread and in that
                // order.
                onFailShowOnUi(e, requestCode);
                onFail(e, requestCode);
            }
        });
    }
}
