/*
 * Wraps OneKeyAuth behind a singleton Helper. requestToken opens the operator authorization page;
 * a returned token goes to AccountManager.loginByOneKey, and a failure is logged and then posted
 * as LoginEvent(2) on the default EventBus.
 */
package com.eltator.gamesdk.onelogin;

import android.app.Activity;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.AccountManager;
import com.eltator.gamesdk.utils.LogUtil;
import com.operator.onekey.OneKeyAuth;

import de.greenrobot.event.EventBus;

/**
 * 运营商一键登录（本机号码）：取到号码令牌后登录；取不到时发 LoginEvent(2)，登录框改为短信验证码登录
 */
public class TwOneLoginManager {

    private static final TwOneLoginManager INSTANCE = new TwOneLoginManager();
    private final Helper helper = new Helper();

    public static TwOneLoginManager getInstance() {
        return INSTANCE;
    }

    public Helper getHelper() {
        return helper;
    }

    public static class Helper {

        /**
         * 拉起运营商授权页取号
         *
         * @param agreementUrl 授权页上的用户协议
         */
        public void requestToken(final Activity activity, String agreementUrl, boolean regHidden, boolean isTencent) {
            // Only the activity and agreementUrl reach OneKeyAuth; the listener handles the two
            // possible outcomes.
            OneKeyAuth.getInstance().getToken(activity, agreementUrl, new OneKeyAuth.TokenListener() {
                @Override
                public void onTokenSuccess(String token) {
                    // The activity is captured by the callback and used when the operator answers.
                    AccountManager.getInstance().loginByOneKey(activity, token);
                }

                @Override
                public void onTokenFailed(int code, String msg) {
                    LogUtil.e("one key login unavailable: " + code + " " + msg);
                    // 2 is the event value subscribers receive for this fallback; the failure code
                    // and message go only to the log.
                    EventBus.getDefault().post(new LoginEvent(2));
                }
            });
        }
    }
}
