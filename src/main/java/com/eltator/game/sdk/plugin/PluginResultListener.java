/*
 * Gathers the calls a UI plugin makes back into the SDK: agreement and permissions, login, account
 * changes, plain result codes and order bookkeeping.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * UI插件把用户操作的结果通知给SDK（由 TwConnectSDK 实现，经 SDKPlugin 交给插件）。
 */
public interface PluginResultListener {

    /**
     * 用户协议已同意且权限申请结束。
     */
    void onAgreementAndPermissionSuccess();

    /**
     * 平台登录成功，result 为登录结果（URL编码的JSON）。
     */
    void onLoginSuccess(String result, String channelId);

    void onDeleteAccountSuccess();

    void onLogout();

    /**
     * 绑定手机等操作后刷新登录信息。
     */
    void onUpdateLoginInfo();

    /**
     * state and age arrive as plain ints, with no range fixed by this interface.
     */
    void onRealNameSuccess(int state, int age);

    /**
     * 结果码，转给 TWSDK.onResult（如支付结果 10/11/33）。
     */
    void onResult(int resultCode, String message);

    void deleteDatabaseOrder(TWPayParams payParams);

    /**
     * Orders are identified here by an int plus the whole pay parameters as JSON.
     */
    void checkOrderResult(int orderIdHash, String payParamsJson);
}
