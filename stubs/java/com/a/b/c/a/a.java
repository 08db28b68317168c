/*
 * Stand-in for the user plugin of another channel's own SDK (sign-in through the channel), which
 * TWPluginFactory loads by name as the TWUser of a game set up for that channel and which no package
 * registry serves. Plain: the channel "signs in" one channel account at once, without a screen
 * (the stand-in server makes its SDK account on first use), and answers logout and exit at once.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.imp.TWSimpleDefaultUser;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 渠道用户插件（占位实现）：初始化、登录、注销、退出和渠道协议
 */
public class a extends TWSimpleDefaultUser {

    /** 渠道账号 */
    private static final String OPENID = "player1";

    private final Activity mActivity;

    public a(Activity activity) {
        mActivity = activity;
        // 渠道初始化完成（渠道SDK异步回调）
        TWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TWSDK.getInstance().onResultByChannel(1, "channel init success");
            }
        });
    }

    @Override
    public void login() {
        try {
            String result = new JSONObject().put("openid", OPENID).put("access_token", UUID.randomUUID().toString()).toString();
            TWSDK.getInstance().onLoginResult(result, TwBaseInfo.gChannelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        TWSDK.getInstance().onResult(37, "channel logout");
    }

    @Override
    public void exit() {
        TWSDK.getInstance().onResult(34, "channel exit");
    }

    @Override
    public void showAgreementDialog() {
        new AlertDialog.Builder(mActivity).setTitle("渠道用户协议").setMessage("渠道的用户协议与隐私政策")
                .setPositiveButton("同意", null).show();
    }
}
