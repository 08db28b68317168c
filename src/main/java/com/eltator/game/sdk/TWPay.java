/*
 * Deprecated payment plugin, whose type code 2 matches PLUGIN_TYPE_PAY.
 */
package com.eltator.game.sdk;

@Deprecated
public interface TWPay extends TWPlugin{
    int PLUGIN_TYPE = 2;
    void pay(TWPayParams params);
}
