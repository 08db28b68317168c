/*
 * Phone-number SMS-code login for the login dialog; it adds nothing to PhoneLoginView3.
 */
package com.eltator.gamesdk.eltator1;

import android.content.Context;

/**
 * 登录框的手机号验证码登录（与渠道登录框的 PhoneLoginView3 相同）
 */
public class PhoneLoginView2 extends PhoneLoginView3 {

    public PhoneLoginView2(Context context) {
        super(context);
    }
}
