/*
 * Builds a one-tap registration form whose account and password are filled from a server-generated
 * random account. Construction wires the views, then immediately requests an account; the refresh
 * icon repeats that request. Pressing register checks the agreement box unless the SDK agreement
 * switch is 1, and rejects empty fields. It then optionally passes through a VerificationDialog
 * before registering. A successful registration sends a register report, logs the new account in
 * with the global channel id and shows the credentials in a success dialog.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.AccountManager;
import com.eltator.gamesdk.internal.eltator.VerificationDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.proguard.RegisterSuccessDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 *  快速注册
 */
public class QuickRegisterView extends FrameLayout {
    /**
     * Receives the generated account name; its delete-text listener also clears the password so
     * the pair is never left mismatched.
     */
    private CustomEditText accountInput;
    private EditText passwordInput;
    private Button registerButton;
    private ImageView refreshButton;
    private TextView agreementLink;
    private CheckBox agreementCheck;
    private CheckBox showPasswordCheck;
    /**
     * This view, which both constructors inflate the form into.
     */
    private final View rootView;
    /**
     * Used for dialogs, toasts and login calls; set in both constructors before any callback can
     * fire.
     */
    private final Activity activity;

    /**
     * initViews must run before requestAccount, because the account callback writes into
     * accountInput and passwordInput, which initViews assigns.
     */
    public QuickRegisterView(Activity activity,
                             AttributeSet attrs) {
        super(activity, attrs);
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_register_quick"), this);
        this.activity = activity;
        initViews();
        requestAccount();
    }

    public QuickRegisterView(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_register_quick"), this);
        initViews();
        requestAccount();
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 请求账号
     */
    private void requestAccount() {
        // Sends interval report "50" and shows a loading dialog until the server's account fills
        // the account and password fields.
        LogReportUtils.getDefault().onIntervalReport("50");
        LoadingDialog.showLoading(activity, "账号获取中", true);
        AccessRepository.provide().loadRandomAccount(new Contract.GetAccessCallback() {
            @Override
            public void onAccessLoaded(String account, String password) {
                LoadingDialog.dismissLoading();
                accountInput.setText(account);
                passwordInput.setText(password);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LoadingDialog.dismissLoading();
                // On failure the fields keep whatever they held before, so a refresh that fails
                // leaves the previous account in place.
                ToastUtils.toastShow(activity, msg);
            }
        });
    }

    private void initViews() {
        // The agreement row is made visible only when an agreement page address exists.
        if (!TextUtils.isEmpty(BaseService.XIEYIHTML)) {
            RelativeLayout rl = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_relativelayout_register_checkbox"));
            if (rl.getVisibility() == GONE) {
                rl.setVisibility(VISIBLE);
            }
        }
        // Checked after the visibility step, so a switch value of 1 always ends with the row
        // INVISIBLE. The row still takes its layout space.
        if (TwConnectSDK.getInstance().getAgreementSwitch() == 1) {
            RelativeLayout rl = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_relativelayout_register_checkbox"));
            rl.setVisibility(INVISIBLE);
        }
        accountInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        // Clearing the account with the field's delete control also empties the password, so
        // register then reports "未获取账号".
        accountInput.setDeleteTextListern(new CustomEditText.DeleteTextListener() {
            @Override
            public void onDeleteText() {
                 passwordInput.setText("");
            }
        });
        passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        registerButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_reg"));
        registerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the switch at 1 the agreement row is hidden, so registration proceeds
                // without reading the checkbox. Otherwise the box must be ticked.
                if (TwConnectSDK.getInstance().getAgreementSwitch() != 1) {
                    // agreementCheck is assigned further down in initViews, but the listener reads
                    // the field only at click time, after it is set.
                    if (agreementCheck.isChecked()) {
                        register();
                    } else {
                        ToastUtils.toastShow(getContext(),
                                "请先阅读并同意用户及隐私协议");
                    }
                } else {
                    register();
                }


            }
        });
        refreshButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "iv_login_refurbish"));

        agreementLink = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
        agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementLink.getPaint().setAntiAlias(true); //抗锯齿
        agreementLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in the SDK web activity, passing directLoad true and
                // the same address that controls the row's visibility.
                getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("directLoad", true).putExtra("url", BaseService.XIEYIHTML));
            }


        });
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
        // When isCheck is true the agreement box starts unticked, so the user must tick it
        // themselves.
        if (TwConnectSDK.getInstance().isCheck()) {
            if (agreementCheck != null) {
                agreementCheck.setChecked(false);
            }
        }
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each refresh repeats the whole request, including another interval report "50"
                // and a new loading dialog.
                requestAccount();
            }
        });
        showPasswordCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_account_login_hide_show"));
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // Moves the cursor to the end after the transformation change, so typing continues
                // after the existing password.
                passwordInput.setSelection(passwordInput.length());
            }
        });
        onSetup();
    }

    private void onSetup() {
    }

    protected void register() {
        // TextUtils.isEmpty treats both null and zero-length text as empty, so a failed account
        // request blocks registration here.
        if (TextUtils.isEmpty(accountInput.getText())) {
            ToastUtils.toastShow(activity, "未获取账号");
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            ToastUtils.toastShow(activity, "未获取密码");
        } else {
            //需要验证时先弹出验证
            if (TwConnectSDK.getInstance().isNeedVerification()) {
                showVerification();
            } else {
                registerAccount();
            }
        }
    }

    private void showVerification() {
        // registerAccount runs only after verification succeeds; cancelling does nothing.
        new VerificationDialog(activity, new VerificationDialog.VerificationListener() {
            @Override
            public void onVerified() {
                registerAccount();
            }

            @Override
            public void onCancelled() {

            }
        }).showDialog();
    }

    private void registerAccount() {
        // Interval report "60" marks the registration step, after report "50" from the account
        // request; then the account is registered, logged in and shown.
        LogReportUtils.getDefault().onIntervalReport("60");
        // The field values are captured once, so later edits during the request do not change what
        // is registered or logged in.
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        AccessRepository.provide().register(account, password, new Contract.RegisterCallback() {
            @Override
            public void onRegisterSuccess(LoginInfoBean bean) {
                // The numeric uid is turned into a string once and reused for both the register
                // report and the success dialog.
                String uid = String.valueOf(bean.getData().getUid());
                LogReportUtils.getDefault().onRegisterReport(account, uid);
                // Logs in with the account just registered. The arguments 0 and "" take the place
                // of the server-supplied reset values used by the phone login.
                AccountManager.getInstance().login(activity, account, password, true, TwBaseInfo.gChannelId, 0, "", true);
                // Shown after the login call, listing the account, password, server user name and
                // uid so the user can note them.
                RegisterSuccessDialog.showRegisterSuccess(activity, account, password, bean.getData().getUname(), uid);
            }

            @Override
            public void onRegisterFail(int code, String msg, String url, String params) {
                // Only the message is shown; the form keeps its values, so the user can press
                // register again.
                ToastUtils.toastShow(activity, msg);
            }
        });
    }
}
