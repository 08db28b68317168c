/*
 * Callback pair for a login request: the token result on success, or an error code and message on
 * failure.
 */
package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.GetTokenResult;

/**
 * 登录接口
 */
@Deprecated
public interface LoginForResultListern {

    void onSucceed(GetTokenResult getTokenResult) ;
    void onError(int code, String msg);
}
