/*
 * Account login for the channel login dialog. Instead of receiving saved accounts, it gathers them
 * itself from three sources and then removes duplicates before passing them to AccountListView.
 */
package com.eltator.gamesdk.eltator1;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;

import java.util.List;

/**
 * 渠道登录框的账号密码登录，自己读取保存的账号
 */
public class PhoneLoginView extends AccountListView {

    public PhoneLoginView(Context context) {
        super(context, savedAccounts(context));
    }

    /**
     * Merges the saved accounts, the package accounts and the inner accounts in that order, then
     * returns the de-duplicated list. It relies on the first call returning a mutable list.
     */
    private static List<LoginInfo> savedAccounts(Context context) {
        List<LoginInfo> infos = LoginInfoUtils.getLoginInfoFormSDCard(context);
        infos.addAll(LoginInfoUtils.getPackageLoginInfoFormSDCard(context));
        infos.addAll(LoginInfoUtils.getInnerLoginInfo(context));
        return LoginInfoUtils.removeRepartLoginInfoNew(infos);
    }
}
