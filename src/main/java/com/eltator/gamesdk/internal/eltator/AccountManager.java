/*
 * Both login paths, account-and-password and one-key, end in onLoggedIn on success, which saves
 * the account, sets the session, posts LoginEvent(1) and hands a URL-encoded JSON result to the
 * plugin listener. Failures differ by path. A failed automatic account login clears the stored
 * auto-login flag and restarts the SDK login. A failed one-key login posts LoginEvent(2).
 * showLoginTypes only opens the login-type dialog. One eagerly built instance is shared, and it
 * holds no fields of its own.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.proguard.TencentLoginDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import org.json.JSONObject;

import java.net.URLEncoder;

import de.greenrobot.event.EventBus;

/**
 * 平台账号登录：passport 登录成功后保存账号、设置会话、关闭登录弹窗（LoginEvent 1），
 * 再经插件结果回调交给 SDK 换 token，由 SDK 把 TwUser 回调给游戏。
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * 账号密码登录（密码可以是 md5 值）
     *
     * @param isSave           记住密码
     * @param channelId        交给 SDK 的渠道号
     * @param cancelResetLogin 为 1 时提示服务端的说明 cancelResetMsg
     * @param isManual         玩家在登录框中发起；false 为自动登录，失败时改为弹出登录框
     */
    public void login(final Activity activity, final String uname, final String pwd, final boolean isSave, final String channelId,
                      final int cancelResetLogin, final String cancelResetMsg, final boolean isManual) {
        // The loading dialog opened here is closed in both outcomes: by onLoggedIn on success, and
        // directly on failure.
        LoadingDialog.showLoading(activity, "登录中...", false);
        AccessRepository.provide().loginByAccount(uname, pwd, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                // The server's note is toasted before onLoggedIn runs, so it appears alongside the
                // login result.
                if (cancelResetLogin == 1) {
                    ToastUtils.toastShow(activity, cancelResetMsg);
                }
                onLoggedIn(activity, uname, pwd, isSave, channelId, bean);
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String params) {
                LoadingDialog.dismissLoading();
                ToastUtils.toastShow(activity, msg);
                LogReportUtils.getDefault().onLoginErrorReport(1, code, msg, url, params);
                // Only automatic logins fall back. A manual failure leaves the player on the open
                // form, with just the toast.
                if (!isManual) {
                    // The flag is stored as false before sdkLogin runs, so the restarted login no
                    // longer sees auto-login enabled.
                    SPUtils.put(activity, "isautologin", false);
                    SDKPlugin.getInstance().sdkLogin(activity, channelId);
                }
            }
        });
    }

    /**
     * 一键登录：运营商取号令牌经 passport 一键登录换成账号，失败时改用短信验证码登录（LoginEvent 2）
     */
    public void loginByOneKey(final Activity activity, String token) {
        // No loading dialog is opened on this path, although onLoggedIn still calls
        // dismissLoading.
        AccessRepository.provide().loginByOnceLogin("", "", token, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                // The username comes from the response because only a token was supplied. The
                // password is empty, saving is off, and the default channel TwBaseInfo.gChannelId
                // is used.
                onLoggedIn(activity, bean.getData().getUname(), "", false, TwBaseInfo.gChannelId, bean);
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String params) {
                ToastUtils.toastShow(activity, msg);
                EventBus.getDefault().post(new LoginEvent(2));
            }
        });
    }

    /**
     * The order is: close loading, store login info, set the session, close the login UI, then
     * notify the plugin. The plugin therefore sees the session already set.
     */
    private void onLoggedIn(Activity activity, String uname, String pwd, boolean isSave, String channelId, LoginInfoBean bean) {
        LoadingDialog.dismissLoading();
        LoginInfoUtils.addLoginInfoToSDCard(activity, uname, pwd, isSave);
        TwBaseInfo.gSessionObj.setInfoBean(activity, bean);
        EventBus.getDefault().post(new LoginEvent(1));
        // 登录结果：URL 编码的 JSON（账号和会话），SDK 用当前会话换 token
        String result = "";
        try {
            // For example, openid abc and sessionid s1 give {"openid":"abc","sessionid":"s1"},
            // which is encoded to %7B%22openid%22%3A%22abc%22%2C%22sessionid%22%3A%22s1%22%7D.
            result = URLEncoder.encode(new JSONObject().put("openid", bean.getData().getUname())
                    .put("sessionid", bean.getSessionId()).toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(result, channelId);
    }

    /**
     * 登录方式选择（一键登录、验证码、QQ、微信）
     */
    public void showLoginTypes(Activity activity, String channelId) {
        new TencentLoginDialog().show(activity, "tencentLoginDialog");
    }
}
