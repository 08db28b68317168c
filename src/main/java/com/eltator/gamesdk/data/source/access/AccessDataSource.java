/*
 * Declares the account operations the SDK performs remotely: random-account quick registration,
 * account, phone and device login, the token confirm step, password change and reset, phone
 * binding and checks, the fcm status query, deletion and logout. Every method is asynchronous and
 * returns nothing. Results and failures arrive only through the matching Contract callback, and
 * the session-bound calls take the login session id as their first argument.
 */
package com.eltator.gamesdk.data.source.access;

/**
 * 账号相关请求。token 参数都是登录会话 id。
 */
public interface AccessDataSource {

    void loadRandomAccount(Contract.GetAccessCallback callback);

    /**
     * AccessService sends the password unchanged, without the type flag that login adds.
     */
    void register(String account, String password, Contract.RegisterCallback callback);

    void loginByPhone(String phone, String code, Contract.LoginCallback callback);

    /**
     * The password may be plain text or a 32-character digest; AccessService picks the type flag
     * from its length.
     */
    void loginByAccount(String account, String password, Contract.LoginCallback callback);

    void loginByOnceLogin(String account, String password, String mc, Contract.LoginCallback callback);

    /**
     * Second step after a passport login: AccessService wraps uname and sessionId with device and
     * agent data into the extension of the signed getToken request.
     */
    void loginConfirm(String uname, String sessionId, Contract.OnLoginConfirmCallback callback);

    void loginChannelConfirm(String openId, String accessToken, String extension, Contract.OnLoginConfirmCallback callback);

    void loadDeviceAccount(Contract.GetDeviceAccountCallback callback);

    void accountFcm(String token, String t, Contract.OnFcmCallback callback);

    void bingPhone(String token, String phone, Contract.OnBindPhoneCallback callback);

    void modifyPassword(String token, String oldPswd, String newPswd, Contract.OnCommonCallback callback);

    void loadLoginInfoData(String token, Contract.LoginCallback callback);

    void accountUpgrade(String token, String pswd, String phone, String code, Contract.OnCommonCallback callback);

    void checkAccountHasPhone(String token, Contract.OnCheckAccountHasPhone callback);

    void resetPassword(String phone, String pswd, Contract.OnCommonCallback callback);

    void resetSendCode(String phone, Contract.OnCommonCallback callback);

    /**
     * In AccessService the success value is a LoginInfoBean delivered through OnCommonCallback.
     */
    void resetVerifyCode(String phone, String code, Contract.OnCommonCallback callback);

    void deleteAccount(String token, String pswd, Contract.OnCommonCallback callback);

    /**
     * Uses the same action as the two-argument form and adds the phone and its SMS code.
     */
    void deleteAccount(String token, String pswd, String phone, String code, Contract.OnCommonCallback callback);

    void filterAccountList(String token, Contract.OnAccountFilterCallback callback);

    void sdkLogout(String token, Contract.OnCommonCallback callback);
}
