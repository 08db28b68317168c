/*
 * Constants for the deprecated plugin API: a mutable account-update flag and the numeric plugin
 * type codes that TWPluginFactory.initPlugin switches on.
 */
package com.eltator.game.sdk;

@Deprecated
public class TWConstants {

    /**
     * 判断用户信息是否需要更新。
     */
    public static boolean ISUPDATA_ACCOUNT = false;

    /**
     * 用户接口
     */
    public static final int PLUGIN_TYPE_USER = 1;

    /**
     *  支付接口
     */
    public static  final int PLUGIN_TYPE_PAY = 2;

    /**
     * 推送
     */
    public static final int PLUGIN_TYPE_PUSH = 3;

    /**
     *分享
     */
    public static final int PLUGIN_TYPE_SHARE = 4;

    public static final int PLUGIN_TYPE_TWNWAN = 5;
}
