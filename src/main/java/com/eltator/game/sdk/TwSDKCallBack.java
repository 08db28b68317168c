package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * 游戏实现的SDK结果回调，在 initSDK 时传入。
 */
public interface TwSDKCallBack {

    /**
     * 初始化结果：1 成功，2 失败。
     */
    void onInitResult(int code);

    /**
     * Receives the logged-in user. DemoGameActivity reads getUserID and getUsername from it.
     */
    void onLoginResult(TwUser user);

    /**
     * 注销结果：8 SDK注销，37 渠道注销。
     */
    void onLogoutResult(int code);

    /**
     * 支付结果：10 成功，11 失败，33 取消。
     */
    void onPayResult(int code);

    void onExitResult(boolean isExit);

    void onDeleteAccountResult(boolean isDeleted);

    void onExtension(ExtensionBean extensionBean);
}
