/*
 * Presents a phone-number and SMS-code login as a plain embedded view with no back control or
 * hosting dialog. A code request posts the typed phone number with action "get_login_phone_code".
 * On success it starts the button countdown and stores the response. The login button needs that
 * stored response and posts its session id with the typed code using action
 * "check_login_phone_code". The returned credentials are passed to AccountManager.login with the
 * global channel id.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.internal.eltator.AccountManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 手机号验证码登录
 */
public class PhoneLoginView3 extends FrameLayout implements
View.OnClickListener {
        private final View rootView;
        private EditText phoneInput;
        private EditText codeInput;
        private CountDownTimerButton getCodeButton;
        private Button loginButton;
        private Activity activity;
        /**
         * Null until the first successful code request and overwritten by each later one; login
         * reads its session id.
         */
        private CommentHttpResult codeResult;

        /**
         * Inflates without attaching to this view and skips initViews, so activity and the widget
         * fields remain null.
         */
        public PhoneLoginView3(Context context, AttributeSet attrs) {
            super(context, attrs);
            rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao"), null);

        }

        /**
         * The context must be an Activity or the cast fails. The layout is attached to this view
         * before initViews looks up its children.
         */
        public PhoneLoginView3(Context context) {
            super(context);
            activity = (Activity) context;
            rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao"), this);

            initViews();
        }


        private void initViews() {
            phoneInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
            codeInput = (EditText)rootView.findViewById(TwUtils.addRInfo("id", "eltator_verificationcode_input"));
            getCodeButton = (CountDownTimerButton) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
            loginButton =(Button)rootView.findViewById(TwUtils.addRInfo("id","eltator_btn_login_phonenum"));
            getCodeButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Only the code and login buttons are wired here, so only these two identities are
            // checked.
            if (v == getCodeButton) {
                getVerificationCode();
            } else if (v == loginButton) {
                login();
            }
        }

        /**
         * 获取验证码
         */
        private void getVerificationCode() {
            // The phone number is forwarded unchecked; empty or malformed input is left for the
            // server to reject.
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
                            // Countdown and stored result change only on success, so an error
                            // keeps any earlier session usable.
                            getCodeButton.startCountDown();
                            codeResult = result;
                            ToastUtils.toastShow(activity, "发送验证码成功");
                        }

                        @Override
                        protected void onError(int err, String message) {
                            // The server message is shown as is and codeResult keeps its previous
                            // value.
                            ToastUtils.toastShow(activity, message);
                        }
                    });
        }

        /**
         * 登录
         */
        private void login() {
            // Blocks login until a code has been requested successfully, because the check request
            // must carry that request's session id.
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
                                // Passes TwBaseInfo.gChannelId as the channel argument and logs in
                                // through TwBaseInfo.gContext cast to Activity rather than this
                                // view's activity.
                                AccountManager.getInstance().login((Activity) TwBaseInfo.gContext, lr.getUname(), lr.getPwd(), true, TwBaseInfo.gChannelId, lr.getCancel_reset_login(), lr.getCancel_reset_msg(), true);
                                // 新注册用户上报注册
                                if (lr.getReg() == 1) {
                                    LogReportUtils.getDefault().onRegisterReport(lr.getUname(), lr.getUid());
                                }
                            }
                            @Override
                            protected void onError(int err, String message) {
                                // The view is left as it is after a failed check, so the user can
                                // edit the code and press login again.
                                ToastUtils.toastShow(activity, message);
                            }
                        });
            } else {
                ToastUtils.toastShow(activity, "请先获取验证码");
            }
        }


}
