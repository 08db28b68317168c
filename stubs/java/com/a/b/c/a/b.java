/*
 * Stand-in for the pay plugin of another channel's own SDK (the channel's billing), which
 * TWPluginFactory loads by name as the TWPay of a game set up for that channel and which no package
 * registry serves. As a billing stand-in it answers every pay as not paid (code 33).
 */
package com.a.b.c.a;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.imp.TWSimpleDefaultPay;

/**
 * 渠道支付插件（占位实现）：没有渠道收银台，订单一律未支付
 */
public class b extends TWSimpleDefaultPay {

    public b(Activity activity) {
    }

    @Override
    public void pay(TWPayParams params) {
        TWSDK.getInstance().onResult(33, "channel pay not paid: " + params.getOrderID());
    }
}
