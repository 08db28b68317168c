/*
 * Quick registration for the channel login dialog; it only adapts a Context to QuickRegisterView's
 * Activity constructor.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Context;

/**
 * 渠道登录框的快速注册（与 QuickRegisterView 相同）
 */
public class RegisterView extends QuickRegisterView {

    public RegisterView(Context context) {
        // Throws ClassCastException if the context is not an Activity.
        super((Activity) context);
    }
}
