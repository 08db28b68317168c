/*
 * Stand-in for the QQ/WeChat sign-in control of the channel plugin (com.a.b.c.a), which no
 * package registry serves. Plain: there is no QQ/WeChat SDK here, so sign-in requests and
 * activity results are ignored.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.content.Intent;

/**
 * QQ/微信登录（占位实现）
 */
public class TencentLoginControl {

    private static final TencentLoginControl INSTANCE = new TencentLoginControl();

    public static TencentLoginControl getInstance() {
        return INSTANCE;
    }

    /**
     * QQ登录（占位：没有QQ客户端，不会有登录结果）
     */
    public void qqLogin(Activity activity) {
    }

    /**
     * 微信登录（占位：没有微信客户端，不会有登录结果）
     */
    public void wxLogin(Activity activity) {
    }

    /**
     * QQ登录页面的结果
     */
    public void onQQActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
