/*
 * Shows a login dialog that offers one-key login, SMS verification, QQ and WeChat login, and a
 * list of saved accounts. On setup it reads saved accounts from storage and asks the server which
 * of their user names are known for the game. It keeps those accounts with their saved passwords,
 * merges in package-saved accounts and removes duplicates. It then shows either the account list
 * or the one-key view in a shared container. Button clicks swap that content, open a separate
 * verification dialog, or hand off to TencentLoginControl, and a LoginEvent with code 1 closes the
 * dialog.
 */
package com.eltator.gamesdk.proguard;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.b.c.a.TencentLoginControl;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.eltator1.AccountListView2;
import com.eltator.gamesdk.eltator1.OneKeyLoginView;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TencentLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView oneKeyButton;
    private ImageView verificationButton;
    private ImageView qqLoginButton;
    private ImageView wxLoginButton;
    private ImageView titleImage;
    private TextView versionText;
    private LinearLayout loginControl;
    private ImageView accountButton;
    /**
     * Holds the verification dialog opened from this one; a new one is created on each click of
     * that button.
     */
    private LoginMobileDialog verificationDialog;
    /**
     * Accounts shown by the account list; it starts empty and is replaced after the server answer
     * or failure has been handled.
     */
    private List<LoginInfo> loginInfos = new ArrayList<>();

    @Override
    public String getLayoutId() {
        return "eltator_login_child_tencent";
    }

    @Override
    public void initView(View rootView) {
        // Outside touches are turned off so tapping around the dialog does not end the login flow;
        // a failure here is only printed.
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered before the account request starts so LoginEvent posts reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        versionText = (TextView) rootView.findViewById(TwUtils.addRInfo("id","eltator_tv_versioncode"));
        versionText.setText("v" + TwVersion.getVersionCode());

        loginControl = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id","eltator_linearlayout_logincontrol"));
        oneKeyButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id","eltator_img_onekeyenter"));
        verificationButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id","eltator_img_verificationcode"));
        qqLoginButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id","eltator_img_qqlogin"));
        wxLoginButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id","eltator_img_wxlogin"));
        // accountButton is never looked up (the layout has none), so it stays null in this class.
        titleImage = (ImageView) rootView.findViewById(TwUtils.addRInfo("id","eltator_iv_title"));

        oneKeyButton.setOnClickListener(this);
        verificationButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        // Starts the account check; the container gets its first content only when that request
        // answers or fails.
        loadSavedAccounts();

    }

    @Override
    public void onClick(View v) {
        if (v == oneKeyButton) {
            showOneKeyLogin();
        } else if (v == verificationButton) {
            // A new LoginMobileDialog is shown with tag "2", and this dialog then closes;
            // dismissAllowingStateLoss lets the close go through even after the activity state has
            // been saved.
            verificationDialog = new LoginMobileDialog();
            verificationDialog.show(getFragmentManager(), "2");
            TencentLoginDialog.this.dismissAllowingStateLoss();
        } else if (v == accountButton) {
            showAccountList();
        } else if (v == qqLoginButton) {
            // QQ and WeChat login go to the shared TencentLoginControl with the hosting activity,
            // and this dialog stays open.
            TencentLoginControl.getInstance().qqLogin(getActivity());
        } else if (v == wxLoginButton) {
            TencentLoginControl.getInstance().wxLogin(getActivity());
        }
    }

    private void loadSavedAccounts() {
        // 从SD卡加载账号信息
        List<LoginInfo> savedInfos = LoginInfoUtils.getLoginInfoFormSDCard(
                getActivity().getApplication()
        );

        try {
            // Only user names go to the server: each entry carries "uname" and an empty "pwd", and
            // the array is posted as text under userList.
            JSONArray userArray = new JSONArray();
            for (int i = 0; i < savedInfos.size(); i++) {
                JSONObject userItem = new JSONObject();
                userItem.put("uname", savedInfos.get(i).getU());
                userItem.put("pwd", "");
                userArray.put(userItem);
            }
            String userListJson = userArray.toString();

            // The loading dialog is shown before the request; both callbacks dismiss it.
            LoadingDialog.showLoading(getActivity(), "检查账号...", true);

            // Posts to the base URL with action searchUserByGame; both callbacks end by showing
            // the first content view.
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("searchUserByGame")
                    .addParams("userList", userListJson)
                    .build()
                    .execute(new CommomCallBack() {
                        @Override
                        public void onSucceed(String result, String requestAddress, TwHttpRequest request) {
                            try {
                                LoadingDialog.dismissLoading();
                                JSONObject response = new JSONObject(result);
                                int ret = response.optInt("ret");

                                // Only ret 1 with a non-empty data array replaces loginInfos; any
                                // other answer or a parse error leaves the list as it was,
                                // normally empty, before package accounts are merged below.
                                if (ret == 1) {
                                    JSONArray dataArray = response.optJSONArray("data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        List<LoginInfo> accountInfos = new ArrayList<>();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            LoginInfo info = new LoginInfo();
                                            // optString gives an empty string for a missing uname,
                                            // so the name compared below is never null.
                                            info.setU(dataArray.getJSONObject(i).optString("uname"));

                                            // 查找匹配的密码
                                            for (int j = 0; j < savedInfos.size(); j++) {
                                                if (info.getU().equals(savedInfos.get(j).getU())) {
                                                    info.setP(savedInfos.get(j).getP());
                                                    break;
                                                }
                                            }
                                            accountInfos.add(info);
                                        }
                                        loginInfos = accountInfos;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A dialog closed before the answer has no activity and no view to fill.
                            if (getActivity() == null) return;

                            // 合并包登录信息并去重
                            List<LoginInfo> pluginInfos = LoginInfoUtils.getPackageLoginInfoFormSDCard(
                                    getActivity().getApplication()
                            );
                            // Package-saved accounts are added after the server's list, and the
                            // merged list is replaced by the result of removeRepartLoginInfoNew.
                            loginInfos.addAll(pluginInfos);
                            loginInfos = LoginInfoUtils.removeRepartLoginInfoNew(loginInfos);

                            showInitialView();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // On failure the server step is skipped, so only package-saved
                            // accounts, plus whatever loginInfos already held, are merged and
                            // shown.
                            LoadingDialog.dismissLoading();
                            if (getActivity() == null) return;
                            List<LoginInfo> pluginInfos = LoginInfoUtils.getPackageLoginInfoFormSDCard(
                                    getActivity().getApplication()
                            );
                            loginInfos.addAll(pluginInfos);
                            loginInfos = LoginInfoUtils.removeRepartLoginInfoNew(loginInfos);
                            showInitialView();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads loginInfos at call time, so a call before the server answer shows the list as it stood
     * then, normally empty; the container is cleared first so only this view remains.
     */
    public void showAccountList() {
        loginControl.removeAllViews();
        AccountListView2 accountListContent = new AccountListView2(mContext, this, loginInfos);
        loginControl.addView(accountListContent, createContentParams());
    }

    private void showInitialView() {
        Log.i("eltator", "login showview oncreat");
        // The account list is shown only when at least one account is left after the merge;
        // otherwise one-key login is the first view.
        if (loginInfos != null && loginInfos.size() > 0) {
            showAccountList();
        } else {
            showOneKeyLogin();
        }
    }

    public void showOneKeyLogin() {
        // Clearing first replaces any account list or earlier one-key view, so views never stack.
        loginControl.removeAllViews();
        OneKeyLoginView oneKeyLoginContent = new OneKeyLoginView(mContext, this);
        loginControl.addView(oneKeyLoginContent, createContentParams());
    }

    /**
     * Each added view fills the container's width and takes only the height it needs.
     */
    private LinearLayout.LayoutParams createContentParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        // Only code 1 is handled: it closes the dialog through the dismiss override, which also
        // drops the EventBus registration. Other codes are ignored.
        if (event.getCode() == 1) {
            dismiss();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.
     */
    public int dpToPx(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
