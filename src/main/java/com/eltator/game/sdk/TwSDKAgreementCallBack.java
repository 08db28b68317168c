/*
 * With one method, a lambda or an anonymous class can serve as this callback.
 */
package com.eltator.game.sdk;

/**
 * 用户协议与权限流程完成的回调，游戏收到后再调用 initSDK。
 */
public interface TwSDKAgreementCallBack {

    void onAccept();
}
