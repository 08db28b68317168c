/*
 * Stand-in for the mobile operators' one-key login SDK (number authentication on the SIM, behind
 * TwOneLoginManager), which no package registry serves. Plain: there is no SIM or operator gateway
 * here, so every token request answers "not available", on the main looper as the SDK calls back.
 */
package com.operator.onekey;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 运营商一键登录取号（占位实现：总是不可用）
 */
public class OneKeyAuth {

    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(int code, String msg);
    }

    private static final OneKeyAuth INSTANCE = new OneKeyAuth();

    public static OneKeyAuth getInstance() {
        return INSTANCE;
    }

    public void getToken(Activity activity, String agreementUrl, final TokenListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(-1, "not available");
            }
        });
    }
}
