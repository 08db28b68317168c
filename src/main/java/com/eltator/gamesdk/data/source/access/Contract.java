/*
 * Groups the callback interfaces for the account requests, one nested interface for each shape of
 * answer. Every interface has a success method that carries the parsed response and a failure
 * method with a code and a message. The register, login and token-confirm failures also carry the
 * request url and params.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.util.List;

/**
 * 账号仓库（AccessRepository）各请求的回调。登录类回调失败时带上请求地址和参数，供登录错误上报。
 */
public interface Contract {

    /** 快速注册：服务端分配的账号和密码 */
    interface GetAccessCallback {
        /**
         * Receives the uname and pwd returned by getRandomAccount.
         */
        void onAccessLoaded(String account, String password);

        void onDataNotAvailable(int code, String msg);
    }

    interface RegisterCallback {
        void onRegisterSuccess(LoginInfoBean loginInfoBean);

        void onRegisterFail(int code, String msg, String url, String params);
    }

    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean loginInfoBean);

        void onLoginFail(int errorCode, String msg, String url, String params);
    }

    /** 登录二次认证（getToken） */
    interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult tokenResult);

        void onLoginFail(int ret, String message, String url, String params);
    }

    /** 本设备的账号（游客账号），已登录 */
    interface GetDeviceAccountCallback {
        void onDeviceAccountLoaded(LoginInfoBean loginInfoBean);

        void onDataNotAvailable(int code, String msg);
    }

    /** 防沉迷（实名）状态 */
    interface OnFcmCallback {
        void onFcmSuccess(BaseDataV2 result);

        void onDataNotAvailable(int code, String msg);
    }

    /** 绑定手机：验证码已发送 */
    interface OnBindPhoneCallback {
        void onBindPhoneSuccess(BaseDataV2 result);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnCommonCallback {
        /**
         * Subtypes also arrive here: resetVerifyCode passes a LoginInfoBean, so a receiver that
         * needs its fields must check the runtime type.
         */
        void onRequestSuccess(BaseDataV2 result);

        void onDataNotAvailable(int ret, String message);
    }

    interface OnCheckAccountHasPhone {
        /**
         * hasPhone is true only when the returned phone is non-empty; phone may be null or empty
         * when it is false.
         */
        void onResult(boolean hasPhone, String phone);

        void onDataNotAvailable(int code, String msg);
    }

    /** 与当前账号同一手机号下的账号名 */
    interface OnAccountFilterCallback {
        /**
         * Receives the list from the account_list answer as parsed, without changes.
         */
        void onFiltered(List<String> accounts);

        void onDataNotAvailable(int code, String msg);
    }
}
