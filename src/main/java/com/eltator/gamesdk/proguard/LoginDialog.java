/*
 * The login dialog. initView reads the cached init config to decide whether quick registration is
 * hidden and whether one-click login is enabled, wires the three tab buttons, and then starts
 * loadAccounts. loadAccounts sends the locally stored usernames to the server. It keeps the
 * accounts the server confirms, restoring their local passwords, merges in the package and inner
 * stored accounts, removes duplicates, and only then calls showInitialView to pick the first page.
 * Tab clicks and LoginEvent code 2 swap the page shown in container. LoginEvent code 1 closes the
 * dialog. The EventBus registration made in initView is released in onDestroyView.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWConstants;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator1.AccountListView;
import com.eltator.gamesdk.eltator1.PhoneLoginView2;
import com.eltator.gamesdk.eltator1.QuickRegisterView;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 登录dialog
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * 打开弹窗的默认页，手机登陆
     */
    public static final int MODE_PHONE_LOGIN = 1;
    /**
     * 打开弹窗的默认页，账号列表
     */
    public static final int MODE_ACCOUNT_LIST = 2;
    /**
     * 打开弹窗的默认页，快速注册
     */
    public static final int MODE_REGISTER = 3;
    /**
     * The page area; tab clicks and LoginEvent code 2 clear it before adding a page, but
     * showInitialView adds without clearing.
     */
    private LinearLayout container;
    private TextView phoneLoginButton, accountButton, registerButton;
    private TextView versionView;
    private final String loginTitle = "手机登录";
    private String initLoginData;
    /**
     * Starts empty. It is replaced by the server-confirmed list on success, then extended with the
     * package and inner accounts and reduced to unique entries.
     */
    private List<LoginInfo> loginInfos;
    private boolean regHidden = false; //是否隐藏快速注册
    private boolean onceLoginEnabled = false; //是否开启一键登录及流量认证
    /**
     * -1 means the first page is chosen from the account data; otherwise one of the MODE_
     * constants picks it. It is read only when the account check ends, so setMode must be called
     * before that.
     */
    private int mode = -1;

    public LoginDialog() {
        loginInfos = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Every tab click clears the current page first, so only the newly chosen page remains.
        container.removeAllViews();
        if (v == phoneLoginButton) {
            LogReportUtils.getDefault().onIntervalReport("70");
            if (onceLoginEnabled) {
                // When one-click login is enabled, a token request starts with the agreement page
                // and the regHidden flag, and the phone login view is added right after.
                TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, regHidden, false);
            }
            showPhoneLoginView();

        } else if (v == accountButton) {
            LogReportUtils.getDefault().onIntervalReport("100");
            showAccountList();
        } else if (v == registerButton) {
            showRegisterView();
        }

    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    private void showAccountList() {
        phoneLoginButton.setText("手机登录");
        // The view is built from loginInfos as it stands now; a tap before loadAccounts finishes
        // shows only what the constructor or an earlier load left.
        AccountListView accountListView = new AccountListView(mContext, loginInfos);
        addViewInflateFinishReport(accountListView, "30");
        container.addView(accountListView, createLayoutParams());
    }

    /**
     * 检查账号
     */
    private void loadAccounts() {
        // Accounts saved on external storage; the server is asked which of these usernames still
        // exist.
        final List<LoginInfo> loginInfo = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < loginInfo.size(); i++) {
                JSONObject jsobj = new JSONObject();
                jsobj.put("uname", loginInfo.get(i).getU());
                // Only usernames are sent; the password field is always blank, and passwords are
                // matched back locally from this same list.
                jsobj.put("pwd", "");
                jsonArray.put(jsobj);
            }
            String accountParams = jsonArray.toString();
            // Shown until either callback dismisses it. If building the JSON throws, the request
            // is never sent, and the catch below only prints the exception.
            LoadingDialog.show(getActivity(), "检查账号...", true);

            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("searchUserByGame")
                    .addParams("userList", accountParams)
                    .build()
                    .execute(new CommomCallBack() {
                        @Override
                        public void onSucceed(String response, String message, TwHttpRequest twHttpRequest) {
                            try {
                                LoadingDialog.dismiss();
                                JSONObject obj = new JSONObject(response);
                                // Only ret 1 with a non-empty data array replaces loginInfos; any
                                // other reply keeps the earlier list before the merge below.
                                if (obj.optInt("ret") == 1) {
                                    JSONArray dataArray = obj.optJSONArray("data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        List<LoginInfo> infos = new ArrayList<LoginInfo>();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject info = dataArray.getJSONObject(i);
                                            LoginInfo twUser = new LoginInfo();
                                            twUser.setU(info.optString("uname"));
                                            for (int j = 0; j < loginInfo.size(); j++) {
                                                // Exact username match against the local records
                                                // restores the saved password; a name with no match
                                                // keeps whatever LoginInfo holds by default. For
                                                // example, local [a, b] with a reply of [b] gives [b
                                                // with b's password].
                                                if (twUser.getU().equals(loginInfo.get(j).getU())) {
                                                    twUser.setP(loginInfo.get(j).getP());
                                                    break;
                                                }
                                            }
                                            infos.add(twUser);
                                        }
                                        loginInfos = infos;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A dialog closed before the answer has no activity and no view to fill.
                            if (getActivity() == null) return;
                            List<LoginInfo> pgbLoginInfo = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());
                            // The package and inner stored accounts are appended whether or not
                            // the server call succeeded, so the list is never limited to
                            // server-confirmed names.
                            loginInfos.addAll(pgbLoginInfo);
                            List<LoginInfo> innerLoginInfo = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
                            loginInfos.addAll(innerLoginInfo);
                            //去重
                            loginInfos = LoginInfoUtils.removeRepartLoginInfoNew(loginInfos);
                            showInitialView();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failure follows the same merge as success but starts from the
                            // current loginInfos, which is still the empty list from the
                            // constructor on the first load.
                            LoadingDialog.dismiss();
                            if (getActivity() == null) return;
                            List<LoginInfo> pgbLoginInfo = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());
                            loginInfos.addAll(pgbLoginInfo);
                            List<LoginInfo> innerLoginInfo = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
                            loginInfos.addAll(innerLoginInfo);
                            //去重
                            loginInfos = LoginInfoUtils.removeRepartLoginInfoNew(loginInfos);
                            showInitialView();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示弹窗的默认view
     */
    private void showInitialView() {
        LogUtil.i("login showview oncreat");
        // An explicit mode wins over the account-based choice; a value outside the three constants
        // leaves the container empty.
        if (mode != -1) {
            switch (mode) {
                case MODE_PHONE_LOGIN:
                    showPhoneLoginMode();
                    break;
                case MODE_ACCOUNT_LIST:
                    showAccountList();
                    break;
                case MODE_REGISTER:
                    showRegisterView();
                    break;
                default:
                    break;
            }
        } else {
            boolean isyybShowAccount = TWHttpUtils.getBooleanFromMateData(mContext, "IS_YYB_GUIDE");
            //有登录记录、账号更新标记、应用宝引导或隐藏注册时显示账号列表
            if ((loginInfos != null && loginInfos.size() > 0) || TWConstants.ISUPDATA_ACCOUNT || (isyybShowAccount) || (regHidden)) {
                showAccountList();
            } else {
                // With no stored accounts and no flag forcing the list, new users land on quick
                // registration.
                showRegisterView();
            }
        }
    }

    private void showPhoneLoginView() {
        phoneLoginButton.setText("手机登录");
        PhoneLoginView2 phoneLoginView = new PhoneLoginView2(mContext);
        container.addView(phoneLoginView, createLayoutParams());
    }

    private void showPhoneLoginMode() {
        phoneLoginButton.setText("手机登录");
        PhoneLoginView2 phoneLoginView = new PhoneLoginView2(mContext);
        container.addView(phoneLoginView, createLayoutParams());
    }

    private void showRegisterView() {
        QuickRegisterView registerView = new QuickRegisterView(mContext);
        addViewInflateFinishReport(registerView, "20");
        container.addView(registerView, createLayoutParams());
    }

    /**
     * Pages fill the width and size their own height.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports code "40" each time the dialog is dismissed, whatever caused it.
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    @Override
    public void dismiss() {
        // Calls made after the activity has saved its state would make plain dismiss throw
        // IllegalStateException, so every dismiss, including the one in onEventMainThread, uses
        // the state-loss variant.
        super.dismissAllowingStateLoss();
    }

    /**
     * Code 1 closes the dialog. Code 2 shows a SIM and SMS permission hint and falls back to the
     * phone login page. Any other code is ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            container.removeAllViews();
            View view = new PhoneLoginView2(mContext);
            container.addView(view, createLayoutParams());
        }
    }


    @Override
    public String getLayoutId() {
        return "eltator_login_child";
    }

    @Override
    public void initView(View rootView) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
                // The animation style is applied only when the lookup returns a positive id; any
                // failure here is printed and the dialog opens without it.
                int id = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
                if (id > 0) {
                    getDialog().getWindow().getAttributes().windowAnimations = id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().register(this);
        container = rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        phoneLoginButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_phonelogin"));
        accountButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_alreadyaccount"));
        registerButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_registeraccount"));
        versionView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_code"));
        if (versionView != null) {
            versionView.setText("v" + TwVersion.getVersionCode());
        }
        // The init response cached as a JSON string; the empty default skips parsing and leaves
        // both flags false.
        initLoginData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(initLoginData)) {
                InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);
                if (initBean != null) { //隐藏快速注册
                    // The chained getters throw if a level is missing. The catch then keeps the
                    // flags at false, and a failure on the first check also skips the one-login
                    // check.
                    if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                        regHidden = true;
                    }
                }
                if (initBean != null) { //开启一键登录及流量认证
                    if (initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1) {
                        onceLoginEnabled = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tab follows regHidden, so when registration is hidden the only pages reachable by
        // tapping are phone login and the account list.
        if (regHidden) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.VISIBLE);
        }
        //手机号登录
        phoneLoginButton.setOnClickListener(this);
        //账号列表
        accountButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        LogUtil.e("xieyi = " + BaseService.XIEYIHTML);

        // A manifest meta-data flag turns auto-login on in preferences; when the flag is absent,
        // the stored value is left unchanged.
        if (TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN")) {
            SPUtils.put(getActivity(), "isautologin", true);
        }
        // Runs last so regHidden and onceLoginEnabled are already set when the network callback
        // calls showInitialView.
        loadAccounts();
    }
    private void onActivityAttached(Activity activity) {

    }
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncation. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (container != null) {
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        // Unregisters here, not in onDestroy, pairing with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
