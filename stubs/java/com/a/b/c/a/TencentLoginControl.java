/*
 * Stand-in for the QQ/WeChat sign-in control of the channel plugin (com.a.b.c.a), which no
 * package registry serves. Plain: there is no QQ/WeChat client here, so qqLogin and wxLogin sign
 * one QQ or WeChat account in at once, without a screen. Like com.a.b.c.a.a's channel sign-in, its
 * openid goes to the token check (the stand-in server makes the account on first use); the session
 * that answers becomes the login session, the login dialog closes (LoginEvent 1), and the result
 * goes to TWSDK.onWXQQLoginResult, which checks that session. Activity results are ignored.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.content.Intent;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.json.JSONObject;

import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * QQ/微信登录（占位实现）：立即登录一个QQ或微信账号
 */
public class TencentLoginControl {

    private static final TencentLoginControl INSTANCE = new TencentLoginControl();

    public static TencentLoginControl getInstance() {
        return INSTANCE;
    }

    /**
     * QQ登录（占位：没有QQ客户端，直接登录QQ账号）
     */
    public void qqLogin(Activity activity) {
        signIn(activity, "qq_player1");
    }

    /**
     * 微信登录（占位：没有微信客户端，直接登录微信账号）
     */
    public void wxLogin(Activity activity) {
        signIn(activity, "wx_player1");
    }

    private void signIn(final Activity activity, String openid) {
        final String result;
        try {
            result = new JSONObject().put("openid", openid).put("access_token", UUID.randomUUID().toString()).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AccessRepository.provide().loginChannelConfirm(openid, "", result, new Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginSuccess(GetTokenResult tokenResult) {
                LoginInfoBean.Data data = new LoginInfoBean.Data();
                data.setUid(tokenResult.getData().getUserInfo().getUserID());
                data.setUname(tokenResult.getData().getUserInfo().getUsername());
                LoginInfoBean bean = new LoginInfoBean();
                bean.setData(data);
                bean.setSessionId(tokenResult.getSessionId());
                TwBaseInfo.gSessionObj.setInfoBean(activity, bean);
                EventBus.getDefault().post(new LoginEvent(1));
                TWSDK.getInstance().onWXQQLoginResult(result, TwBaseInfo.gChannelId);
            }

            @Override
            public void onLoginFail(int ret, String message, String url, String params) {
                TwConnectSDK.getInstance().showErrorAuthResult(ret, message);
            }
        });
    }

    /**
     * QQ登录页面的结果
     */
    public void onQQActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
