/*
 * Callback interface that receives the real-name verification result as a state code and a
 * message.
 */
package com.eltator.gamesdk.callback;

/**
 * 实名认证结果回调
 */
public interface AuthenticationCallBack {

    void realNameAuthenticatSucc(int state, String msg);
}
