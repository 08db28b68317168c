/*
 * Shows a phone-number login form inside a LoginMobileDialog and signs the user in with an SMS
 * code. Pressing the get-code button posts the typed phone number with action
 * "get_login_phone_code". On success it starts the button countdown and keeps the response in
 * codeResult. Pressing login then needs that stored result: its session id and the typed code are
 * posted with action "check_login_phone_code". The returned credentials go to AccountManager.login
 * and the dialog closes. Pressing back closes the dialog, clears the "isautologin" preference and
 * reopens the login-type chooser.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.internal.eltator.AccountManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.proguard.LoginMobileDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 手机号验证码登录（对话框）
 */
public class PhoneLoginDialogView extends FrameLayout implements
        View.OnClickListener {
        /**
         * In the dialog constructor this is the same object as the view itself, because inflate
         * with a non-null parent attaches the layout and returns that parent.
         */
        private final View rootView;
        private EditText phoneInput;
        private EditText codeInput;
        private CountDownTimerButton getCodeButton;
        private Button loginButton;
        private Activity activity;
        /**
         * Stays null until a code request succeeds and is replaced on each later success, so login
         * always uses the session id from the most recent code sent.
         */
        private CommentHttpResult codeResult;
        /**
         * The hosting dialog, closed both by the back controls and after a successful login.
         */
        private LoginMobileDialog dialog;
        private TextView versionText,backText;
        private ImageView backButton;

        /**
         * Layout-inflation constructor: the layout is inflated with no parent, so it is not
         * attached, and initViews is not run; the widget fields, activity and dialog stay null.
         */
        public PhoneLoginDialogView(Context context, AttributeSet attrs) {
            super(context, attrs);

            rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_tencent"), null);

        }

        /**
         * The context is cast to Activity, so passing any other Context throws ClassCastException
         * here; initViews must run after inflate because it looks up children of the attached
         * layout.
         */
        public PhoneLoginDialogView(final Context context, LoginMobileDialog dialog) {
            super(context);
            this.dialog = dialog;
            activity = (Activity) context;
            rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_tencent"), this);

            initViews();
        }


        private void initViews() {
            // Called on this rather than rootView, which finds the same child because rootView is
            // this.
            backButton = (ImageView) findViewById(TwUtils.addRInfo("id", "eltator_img_backtologintype"));
            backText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_backtologintype"));
            versionText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_sdkversion"));
            // Shows the SDK version with a "v" prefix, e.g. code 12 displays "v12".
            versionText.setText("v"+TwVersion.getVersionCode());
            phoneInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
            codeInput = (EditText)rootView.findViewById(TwUtils.addRInfo("id", "eltator_verificationcode_input"));
            getCodeButton = (CountDownTimerButton) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
            loginButton =(Button)rootView.findViewById(TwUtils.addRInfo("id","eltator_btn_login_phonenum"));
            getCodeButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            backText.setOnClickListener(this);
            backButton.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Dispatch compares view identity against the stored widgets; a click from any other
            // view falls through and does nothing.
            if (v == getCodeButton) {
                getVerificationCode();
            } else if (v == loginButton) {
                login();
            }else if(v == backText || v == backButton ){
                // The dialog is dismissed before the login-type screen is shown. Auto-login is
                // switched off first so the chooser is not skipped.
                dialog.dismissAllowingStateLoss();
                SPUtils.put(activity,"isautologin",false);
                AccountManager.getInstance().showLoginTypes(activity,"1");
            }
        }

        /**
         * 获取验证码
         */
        private void getVerificationCode() {
            // The phone text is sent exactly as typed, with no local format or empty check; any
            // rejection comes back through onError.
            LoadingDialog.showLoading(activity, "验证码发送中", true);
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("get_login_phone_code")
                    .addParams("phone", phoneInput.getText().toString())
                    .build()
                    .execute(new CallBackAdapter(CommentHttpResult.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            handleCodeResult((CommentHttpResult) data);
                        }

                        protected void handleCodeResult(CommentHttpResult result) {
                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the button ready for another try.
                            getCodeButton.startCountDown();
                            codeResult = result;
                            ToastUtils.toastShow(activity, "发送验证码成功");
                        }

                        @Override
                        protected void onError(int err, String message) {
                            // A failed request leaves codeResult untouched, so an earlier
                            // successful session can still be used for login.
                            ToastUtils.toastShow(activity, message);
                        }
                    });
        }

        /**
         * 登录
         */
        private void login() {
            // Without a prior successful code request there is no session id to send, so the user
            // is told to get a code first and no request is made.
            if (codeResult != null) {
                LoadingDialog.showLoading(activity, "登陆中...", true);
                TwHttpUtils.getInstance().postBASE_URL()
                        .addDo("check_login_phone_code")
                        .addParams("phpsessid", codeResult.getSessionid())
                        .addParams("code", codeInput.getText().toString())
                        .build()
                        .execute(new CallBackAdapter(LoginReturn.class) {
                            @Override
                            protected void onNext(BaseData data) {
                                handleLoginResult((LoginReturn) data);
                            }

                            protected void handleLoginResult(LoginReturn lr) {
                                // Logs in through the global TwBaseInfo.gContext cast to Activity
                                // rather than the stored activity, using the server-returned name
                                // and password and the fixed value "1".
                                AccountManager.getInstance().login((Activity) TwBaseInfo.gContext, lr.getUname(), lr.getPwd(), true, "1", lr.getCancel_reset_login(), lr.getCancel_reset_msg(), true);
                                // 新注册用户上报注册
                                if (lr.getReg() == 1) {
                                    // The register report is sent only when reg is exactly 1; it
                                    // fires after the login call with the same name plus the uid.
                                    LogReportUtils.getDefault().onRegisterReport(lr.getUname(), lr.getUid());
                                }

                                // Reached only on success; on an error the dialog stays open so
                                // the user can retry.
                                dialog.dismissAllowingStateLoss();
                            }
                            @Override
                            protected void onError(int err, String message) {
                                ToastUtils.toastShow(activity, message);
                            }

                            @Override
                            public void onErrorData(int code, String message, String ts, String sign) {
                                // The base handling runs first, then a login-error report tagged 1
                                // is sent with the server's code, message, ts and sign.
                                super.onErrorData(code, message, ts, sign);
                                LogReportUtils.getDefault().onLoginErrorReport(1, code, message, ts, sign);
                            }
                        });
            } else {
                ToastUtils.toastShow(activity, "请先获取验证码");
            }
        }


}
