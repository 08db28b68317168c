/*
 * Runs a two-step check inside one dialog. The get-code button asks the server to send a code to
 * the typed phone and starts the countdown only once the send succeeds. The next button checks
 * phone and code together and expects a LoginInfoBean back. From that answer it opens
 * SetPasswordDialog with the account name, the session id and a callback that writes into the two
 * login fields this dialog was built with, then dismisses itself. A failure at either step only
 * toasts the server message and leaves the dialog open.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.proguard.com.ResetCallback;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

/**
 * Forgotten password: a code sent to the account's phone is checked, then SetPasswordDialog sets
 * the new password with the SMS session and the account the check answers. Uses the bind-phone
 * layout; on success the account goes back into the login view with an empty password.
 */
public class ForgetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Views of the caller's login screen, kept so the reset callback can fill them after this
     * dialog is gone.
     */
    private final TextView accountInput;
    private final TextView passwordInput;
    private TextView phoneInput;
    private TextView codeInput;
    private CountDownTimerButton getCodeButton;
    private Button nextButton;
    private View closeView;

    public ForgetPasswordDialog(TextView accountInput, TextView passwordInput) {
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"))).setText("忘记密码");
        phoneInput = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_account_phone"));
        codeInput = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        getCodeButton = (CountDownTimerButton) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        getCodeButton.setOnClickListener(this);
        // The layout's bind button serves as the next-step button.
        nextButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        nextButton.setText("下一步");
        nextButton.setOnClickListener(this);
        closeView = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once for all three buttons and trimmed, but not checked further, so the server
        // decides what an empty or malformed number means.
        String phone = phoneInput.getText().toString().trim();
        if (v == getCodeButton) {
            AccessRepository.provide().resetSendCode(phone, new Contract.OnCommonCallback() {
                @Override
                public void onRequestSuccess(BaseDataV2 result) {
                    Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // The countdown starts only after the server accepts the send, so a failed
                    // request leaves the button usable at once.
                    getCodeButton.start();
                }

                @Override
                public void onDataNotAvailable(int ret, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == nextButton) {
            AccessRepository.provide().resetVerifyCode(phone, codeInput.getText().toString().trim(), new Contract.OnCommonCallback() {
                @Override
                public void onRequestSuccess(BaseDataV2 result) {
                    // The cast relies on resetVerifyCode returning a LoginInfoBean; uname is final
                    // because the reset callback reads it later.
                    final String uname = ((LoginInfoBean) result).getData().getUname();
                    new SetPasswordDialog(uname, ((LoginInfoBean) result).getSessionId(), new ResetCallback() {
                        @Override
                        public void onSuccess() {
                            // Puts the account back into the login view and clears the password
                            // field, since the old password no longer applies.
                            accountInput.setText(uname);
                            passwordInput.setText("");
                        }
                    }).show(mContext, "twSetPasswordDialog");
                    // Dismissed after SetPasswordDialog is shown; the callback touches only the
                    // caller's views, so it still works once this dialog is gone.
                    dismiss();
                }

                @Override
                public void onDataNotAvailable(int ret, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == closeView) {
            dismiss();
        }
    }
}
