/*
 * Every TWUser call through this class returns at once with no effect, and it answers both boolean
 * questions with fixed values.
 */
package com.eltator.game.sdk.imp;

import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;

/**
 * 默认的用户插件，没有渠道用户插件时使用，所有方法都不做任何事。
 */
@Deprecated
public class TWSimpleDefaultUser implements TWUser {

    @Override
    public void login() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void loginCustom(String parem) {
    }

    @Override
    public void submitExtraData(TWUserExtraData data) {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    /**
     * Always false, whatever the state of the account.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void startGameCenter(String params) {
    }

    @Override
    public void postGiftCode(String giftId) {
    }

    @Override
    public void showAgreementDialog() {
    }

    /**
     * Any name, null included, gives true, so a caller that checks support first still ends up in
     * an empty method.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        // Same as TWSimpleDefaultPay: every method name counts as supported.
        return true;
    }
}
