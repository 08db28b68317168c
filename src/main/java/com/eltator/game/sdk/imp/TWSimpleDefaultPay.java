/*
 * Fallback TWPay whose pay ignores its parameters and whose isSupportMethod accepts any method
 * name.
 */
package com.eltator.game.sdk.imp;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;

/**
 * 默认的支付方法
 */
@Deprecated
public class TWSimpleDefaultPay implements TWPay {

    @Override
    public void pay(TWPayParams data) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}
