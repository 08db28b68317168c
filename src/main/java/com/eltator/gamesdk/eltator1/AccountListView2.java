/*
 * Account-and-password login inside the login-method chooser. It reuses AccountListView and
 * reveals the layout's "other login" link, which asks the owning dialog to switch to one-tap
 * login.
 */
package com.eltator.gamesdk.eltator1;

import android.content.Context;
import android.view.View;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.proguard.TencentLoginDialog;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 登录方式选择框里的账号密码登录，可切换到一键登录
 */
public class AccountListView2 extends AccountListView {

    public AccountListView2(Context context, final TencentLoginDialog dialog, List<LoginInfo> loginInfos) {
        super(context, loginInfos);
        // The view exists in the shared layout and is only made visible here; the plain
        // AccountListView leaves it as the layout defines it.
        View otherLogin = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_other_login"));
        otherLogin.setVisibility(VISIBLE);
        otherLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.showOneKeyLogin();
            }
        });
    }
}
