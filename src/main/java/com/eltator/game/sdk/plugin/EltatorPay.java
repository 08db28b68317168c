/*
 * Lazily created single holder of the payment plugin. init asks TWPluginFactory for a TWPay by
 * TWPay.PLUGIN_TYPE and falls back to TWSimpleDefaultPay when the factory returns null. Until init
 * has run, isSupport returns false and pay does nothing.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.game.sdk.imp.TWSimpleDefaultPay;

@Deprecated
public class EltatorPay {

    private static EltatorPay instance;

    private TWPay payPlugin;

    private EltatorPay() {
    }

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (TWPay) TWPluginFactory.getInstance().initPlugin(TWPay.PLUGIN_TYPE);
        if (payPlugin == null) {
            payPlugin = new TWSimpleDefaultPay();
        }
    }


    public boolean isSupport(String method) {
        return payPlugin == null ? false : payPlugin.isSupportMethod(method);
    }

    public void pay(TWPayParams data) {
        if (payPlugin != null) {
            payPlugin.pay(data);
        }
    }

}
