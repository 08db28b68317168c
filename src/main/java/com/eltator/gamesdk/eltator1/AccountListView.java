/*
 * Account-and-password login view. It inflates its layout, fills the fields from the last saved
 * login, and routes clicks to three actions: a saved-account dropdown, the login request, and the
 * forget-password dialog. The dropdown edits the same LoginInfo list that the constructor
 * received, and it deletes accounts from storage as well. The login action validates input and
 * hands it to AccountManager. Subclasses reuse rootView to add extra controls.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.internal.eltator.AccountManager;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.proguard.ForgetPasswordDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.AgreementTextHelper;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号密码登录：输入账号，或从保存的账号中选择（列表可以为空，可删除其中的账号）；忘记密码；登录按钮下的协议
 */
public class AccountListView extends FrameLayout implements View.OnClickListener {
    /**
     * The context passed to the constructor, cast to Activity. It is needed for the popup, toasts,
     * dialogs and login.
     */
    protected final Activity activity;
    /**
     * The inflated content. It is protected so subclasses can find extra views in the same layout.
     */
    protected final View rootView;
    /**
     * The caller's list itself, not a copy. Deletions in the dropdown change it for the caller
     * too.
     */
    private final List<LoginInfo> loginInfos;
    private final CustomEditText accountInput;
    private final EditText passwordInput;
    private final ImageView moreButton;
    private final Button loginButton;
    private final View forgetPassword;

    /**
     * context must be an Activity, or the cast below throws ClassCastException.
     */
    public AccountListView(Context context, List<LoginInfo> loginInfos) {
        super(context);
        activity = (Activity) context;
        this.loginInfos = loginInfos;
        rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        accountInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_account_more"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        forgetPassword = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_forget_password"));
        AgreementTextHelper.showAgreementText(context, (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement")));
        // 默认填入上次登录的账号，没有时为列表第一个
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(context, loginInfos);
        // Prefills both fields, so a returning user can log in with one tap.
        accountInput.setText(last.getU());
        passwordInput.setText(last.getP());
        // Clearing the account through the field's delete control also clears the password, so a
        // stale password is never left paired with a new account.
        accountInput.setDeleteTextListern(new CustomEditText.DeleteTextListener() {
            @Override
            public void onDeleteText() {
                passwordInput.setText("");
            }
        });
        // With no saved accounts there is nothing to pick, so the dropdown button is hidden.
        moreButton.setVisibility(loginInfos.isEmpty() ? GONE : VISIBLE);
        moreButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the three views registered in the constructor; any other
        // view is ignored.
        if (v == moreButton) {
            showAccounts();
        } else if (v == loginButton) {
            login();
        } else if (v == forgetPassword) {
            // The dialog receives both input fields.
            new ForgetPasswordDialog(accountInput, passwordInput).show(activity, "twForgetPasswordDialog");
        }
    }

    /**
     * 保存的账号下拉列表，选中后填入账号和密码；每行的删除从保存的账号中删去该账号
     */
    private void showAccounts() {
        // A new popup is built on each click, so it always reflects the current loginInfos.
        final ListPopupWindow popup = new ListPopupWindow(activity);
        // names is built in the same order as loginInfos, so an adapter position indexes both
        // lists.
        List<String> names = new ArrayList<>();
        for (LoginInfo info : loginInfos) {
            names.add(info.getU());
        }
        popup.setAdapter(new ArrayAdapter<String>(activity, TwUtils.addRInfo("layout", "eltator_item_account"),
                TwUtils.addRInfo("id", "eltator_tv_account_name"), names) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(TwUtils.addRInfo("id", "eltator_iv_account_delete")).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry at this row's position from loginInfos, from storage
                        // by name, and from the adapter. This keeps the two lists the same length,
                        // so later item clicks still map positions correctly.
                        String name = loginInfos.remove(position).getU();
                        LoginInfoUtils.delAccountFormSDCard(activity, name);
                        remove(name);
                    }
                });
                return row;
            }
        });
        // Anchoring to the account field makes the list drop down beneath it.
        popup.setAnchorView(accountInput);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the clicked position to read both account and password from loginInfos.
                accountInput.setText(loginInfos.get(position).getU());
                passwordInput.setText(loginInfos.get(position).getP());
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void login() {
        // The account is trimmed; the password is used exactly as typed, so spaces in it count.
        String name = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString();
        // An empty account is checked first, so when both fields are empty only the account prompt
        // is shown.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastShow(activity, "请输入账号");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(activity, "请输入密码");
        } else {
            AccountManager.getInstance().login(activity, name, pwd, true, TwBaseInfo.gChannelId, 0, "", true);
        }
    }
}
