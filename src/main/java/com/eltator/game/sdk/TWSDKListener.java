package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TwUser;

/**
 * SDK内部结果监听，TWSDK 把结果码和登录认证结果分发给注册的监听。
 */
public interface TWSDKListener {

    /**
     * 结果码回调，如 1 初始化成功、8 注销、10/11/33 支付结果。
     */
    void onResult(int code, String msg);

    /**
     * 登录二次认证结果，认证失败时 user 为 null。
     */
    void onAuthResult(TwUser user, boolean isAllowCallbackToCp);
}
