/*
 * Sends each account request over HTTP and adapts the parsed answer to the Contract callbacks. A
 * request takes one of three paths: passport builds a BASE_URL form with an action as its do
 * value, v2 builds a V2 form at the V2 prefix plus an action name, and getToken posts a signed
 * form to the token URL. Each request is paired with a BaseCallback typed to the expected model.
 * onNext forwards the parsed model, and onError forwards the code and message, plus url and params
 * for the login-type callbacks. Session-bound passport calls send the token as phpsessid, and V2
 * calls send it as sessionid.
 */
package com.eltator.gamesdk.data.source.access;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpRequestBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountResult;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.NamesResult;
import com.eltator.gamesdk.net.model.PhoneResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TWEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号请求的远程实现：账号类操作走 passport.php（do=…），二次认证走 getToken，其余走 V2 接口。
 * 所有回答都按 V2（errorCode / errorMessage / data）解析。
 */
public class AccessService extends BaseService implements AccessDataSource {

    /** V2 接口地址前缀（与扫码登录同一域名） */
    private static final String V2 = "https://sdkapi.sdkhost.example/v2022/";

    /**
     * Every passport action shares one base address; only the action string passed to addDo
     * selects the operation, so passport("reg") is the registration call.
     */
    private TwHttpRequestBuilder passport(String action) {
        return TwHttpUtils.getInstance().postBASE_URL().addDo(action);
    }

    /**
     * The action is appended to the V2 prefix, so v2("logout") posts to V2 + "logout"; postV2
     * supplies the form builder.
     */
    private PostFormV2Builder v2(String action) {
        return TwHttpUtils.getInstance().postV2().url(V2 + action);
    }

    /** 32 位的密码是 md5 过的（type 2），否则是明文（type 1） */
    private static String pwdType(String password) {
        // A 12-character typed password gives "1", null gives "1" instead of throwing, and any
        // 32-character value gives "2", including a plain one that happens to be that long.
        return password != null && password.length() == 32 ? "2" : "1";
    }

    /**
     * Shared by every call that answers with a LoginInfoBean through LoginCallback; the url and
     * params from a failure are passed on unchanged.
     */
    private void login(TwHttpRequestBuilder builder, Contract.LoginCallback callback) {
        builder.build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onNext(LoginInfoBean result) {
                callback.onLoginSuccess(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onLoginFail(code, msg, url, params);
            }
        });
    }

    /**
     * Common path for requests whose answer is only BaseDataV2; url and params are dropped on
     * failure because OnCommonCallback takes only a code and a message.
     */
    private void common(TwHttpRequestBuilder builder, Contract.OnCommonCallback callback) {
        builder.build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onNext(BaseDataV2 result) {
                callback.onRequestSuccess(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void loadRandomAccount(Contract.GetAccessCallback callback) {
        // getRandomAccount adds no parameters; the server's uname and pwd reach the callback as
        // account and password.
        passport("getRandomAccount").build().execute(new BaseCallback<AccountResult>(AccountResult.class) {
            @Override
            protected void onNext(AccountResult result) {
                callback.onAccessLoaded(result.getUname(), result.getPwd());
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void register(String account, String password, Contract.RegisterCallback callback) {
        // No type flag is sent here, unlike the login calls.
        passport("reg").addParams("uname", account).addParams("pwd", password).build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onNext(LoginInfoBean result) {
                        callback.onRegisterSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onRegisterFail(code, msg, url, params);
                    }
                });
    }

    @Override
    public void loginByPhone(String phone, String code, Contract.LoginCallback callback) {
        // Phone login sends the SMS code for checking, and success yields the same LoginInfoBean
        // as account login.
        login(passport("check_login_phone_code").addParams("phone", phone).addParams("code", code), callback);
    }

    @Override
    public void loginByAccount(String account, String password, Contract.LoginCallback callback) {
        login(passport("login").addParams("uname", account).addParams("pwd", password)
                .addParams("type", pwdType(password)), callback);
    }

    @Override
    public void loginByOnceLogin(String account, String password, String mc, Contract.LoginCallback callback) {
        // Same request as loginByAccount, with mc added.
        login(passport("login").addParams("uname", account).addParams("pwd", password)
                .addParams("type", pwdType(password)).addParams("mc", mc), callback);
    }

    /**
     * 与 Callback 自动重登后的换 token 请求相同
     */
    @Override
    public void loginConfirm(String uname, String sessionId, Contract.OnLoginConfirmCallback callback) {
        // The device, agent and site lookups below all read from the context held in
        // TwBaseInfo.gContext.
        Context context = TwBaseInfo.gContext;
        JSONObject extension = new JSONObject();
        // A JSONException leaves extension with only the fields put before the failing one, and
        // the request still goes out with that partial object.
        try {
            extension.put("openid", uname)
                    .put("sessionid", sessionId)
                    .put("uuid", Util.getDeviceParams(context))
                    .put("agent_id", CommonFunctionUtils.getAgentId(context))
                    .put("site_id", CommonFunctionUtils.getSiteId(context))
                    .put("platflag", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The extension is sent as JSON text, for example
        // {"openid":…,"sessionid":…,…,"platflag":"1"}, and getToken signs it.
        getToken(extension.toString(), callback);
    }

    /**
     * 渠道登录结果（含 openid、access_token）原样作为 extension
     */
    @Override
    public void loginChannelConfirm(String openId, String accessToken, String extension, Contract.OnLoginConfirmCallback callback) {
        getToken(extension, callback);
    }

    private void getToken(String extension, Contract.OnLoginConfirmCallback callback) {
        // The sign is the lowercase md5 of the field texts joined with no separators, followed by
        // the app key; appID 7, channel "3", extension E and key K hash the text
        // "appID=7channelID=3extension=EK".
        String sign = TWEncryptUtils.md5("appID=" + TwBaseInfo.gAppId + "channelID=" + TwBaseInfo.gChannelId
                + "extension=" + extension + TwBaseInfo.gAppKey).toLowerCase();
        // These params repeat the signed fields, so a field changed here without changing the sign
        // text above leaves the two out of step.
        TwHttpUtils.getInstance().postURL_GETTOKEN()
                .addParams("appID", TwBaseInfo.gAppId + "")
                .addParams("channelID", TwBaseInfo.gChannelId)
                .addParams("extension", extension)
                .addParams("sign", sign)
                .build().execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    protected void onNext(GetTokenResult result) {
                        callback.onLoginSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onLoginFail(code, msg, url, params);
                    }
                });
    }

    @Override
    public void loadDeviceAccount(Contract.GetDeviceAccountCallback callback) {
        // No parameters are added beyond whatever postV2 supplies.
        v2("device_account").build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onNext(LoginInfoBean result) {
                callback.onDeviceAccountLoaded(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void accountFcm(String token, String t, Contract.OnFcmCallback callback) {
        // t is passed through as given, and the parsed BaseDataV2 goes to onFcmSuccess for the
        // caller to read the status.
        v2("account_fcm").addParams("sessionid", token).addParams("t", t).build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onNext(BaseDataV2 result) {
                        callback.onFcmSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void bingPhone(String token, String phone, Contract.OnBindPhoneCallback callback) {
        // Only phpsessid and phone are sent; the SMS code itself is not part of this call.
        passport("bind_phone_code").addParams("phpsessid", token).addParams("phone", phone).build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onNext(BaseDataV2 result) {
                        callback.onBindPhoneSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void modifyPassword(String token, String oldPswd, String newPswd, Contract.OnCommonCallback callback) {
        // The old and new passwords are sent as given, without the type flag used at login.
        common(passport("password").addParams("phpsessid", token).addParams("pwd", oldPswd).addParams("newpwd", newPswd), callback);
    }

    @Override
    public void loadLoginInfoData(String token, Contract.LoginCallback callback) {
        // This V2 call is answered like a login, so it reuses login and keeps the LoginCallback
        // failure details.
        login(v2("login_info").addParams("sessionid", token), callback);
    }

    @Override
    public void accountUpgrade(String token, String pswd, String phone, String code, Contract.OnCommonCallback callback) {
        // The upgrade sends the password, phone and SMS code together in one request.
        common(passport("account_upgrade").addParams("phpsessid", token).addParams("pwd", pswd)
                .addParams("phone", phone).addParams("code", code), callback);
    }

    @Override
    public void checkAccountHasPhone(String token, Contract.OnCheckAccountHasPhone callback) {
        passport("has_phone").addParams("phpsessid", token).build().execute(new BaseCallback<PhoneResult>(PhoneResult.class) {
            @Override
            protected void onNext(PhoneResult result) {
                // A null data map, a missing phone entry or an empty one all give hasPhone false;
                // data {"phone":""} yields onResult(false, ""), and the phone value is passed on
                // as it is.
                String phone = result.getData() == null ? null : result.getData().get("phone");
                callback.onResult(!TextUtils.isEmpty(phone), phone);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void resetPassword(String phone, String pswd, Contract.OnCommonCallback callback) {
        // Sends only the phone and the new password, with neither the old password nor an SMS
        // code.
        common(passport("getpwd_mobile_reset").addParams("phone", phone).addParams("newpwd", pswd), callback);
    }

    @Override
    public void resetSendCode(String phone, Contract.OnCommonCallback callback) {
        common(passport("getpwd_mobile_code").addParams("phone", phone), callback);
    }

    @Override
    public void resetVerifyCode(String phone, String code, final Contract.OnCommonCallback callback) {
        // 回答带短信会话（sessionId）和该手机的账号（data.uname），交给回调的是 LoginInfoBean
        passport("getpwd_mobile_check").addParams("phone", phone).addParams("code", code).build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onNext(LoginInfoBean result) {
                        // The LoginInfoBean arrives typed as BaseDataV2, so the receiver has to
                        // cast it back to reach sessionId and uname.
                        callback.onRequestSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void deleteAccount(String token, String pswd, Contract.OnCommonCallback callback) {
        // The two-argument form sends only the password; the overload below adds the phone and
        // code to the same delete_account action.
        common(passport("delete_account").addParams("phpsessid", token).addParams("pwd", pswd), callback);
    }

    @Override
    public void deleteAccount(String token, String pswd, String phone, String code, Contract.OnCommonCallback callback) {
        common(passport("delete_account").addParams("phpsessid", token).addParams("pwd", pswd)
                .addParams("phone", phone).addParams("code", code), callback);
    }

    @Override
    public void filterAccountList(String token, Contract.OnAccountFilterCallback callback) {
        v2("account_list").addParams("sessionid", token).build()
                .execute(new BaseCallback<NamesResult>(NamesResult.class) {
                    @Override
                    protected void onNext(NamesResult result) {
                        // The name list from NamesResult goes straight to onFiltered without
                        // filtering or copying here.
                        callback.onFiltered(result.getData());
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void sdkLogout(String token, Contract.OnCommonCallback callback) {
        // Logout goes through common, so success carries only a BaseDataV2.
        common(v2("logout").addParams("sessionid", token), callback);
    }
}
