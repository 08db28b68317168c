/*
 * Binds a phone number to the logged-in account in two server round trips: the get-code button
 * requests a verification code for the typed number, and the bind button submits that code. Both
 * requests take the user name and session id from TwBaseInfo.gSessionObj, so a session must exist
 * before either button is pressed. A successful bind closes the dialog, reports 200 to the
 * optional BindResultListener and sets account state 4 through AccountStateManager. Failures show
 * the server message as a toast and leave the dialog open.
 */
package com.eltator.gamesdk.proguard;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.eltator.AccountStateManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;

public class BindPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView closeIcon;
    private CustomEditText phoneInput;
    private CustomEditText codeInput;
    private CountDownTimerButton getCodeButton;
    private Button bindButton;
    private TextView titleText;
    /**
     * Optional. When it is null, a successful bind still closes the dialog and updates the account
     * state, but reports to nobody.
     */
    private BindResultListener listener;

    /**
     * Called only on success, with code 200 and the success message. Errors reach the user only as
     * toasts.
     */
    public interface BindResultListener {
        void onResult(int code, String msg);
    }

    public void setListener(BindResultListener listener) {
        this.listener = listener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        closeIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        phoneInput = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_account_phone"));
        codeInput = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        getCodeButton = (CountDownTimerButton) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        getCodeButton.setOnClickListener(this);
        bindButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        bindButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channels other than "1" and "68", when not isEltator, get a blue 0xFF3389EC title and
        // bind button, and blue text on the get-code button.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleText.setBackground(null);
            titleText.setBackgroundColor(0xFF3389EC);
            bindButton.setBackgroundColor(0xFF3389EC);
            getCodeButton.setTextColor(0xFF3389EC);
        }
        addViewInflateFinishReport(view, "310");
        // Back presses and outside taps are ignored. Only the close icon or a successful bind
        // dismiss this dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // An empty phone field shows the field's own hint as the toast text, and no request or
            // report is sent.
            if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(getActivity(), this.phoneInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            } else {
                LogReportUtils.getDefault().onIntervalReport("320");
            }
            requestVerificationCode();
        } else if (v == bindButton) {
            // The phone field is checked first, then the code field, so only the first empty one
            // is reported. Event "330" is logged only after both are filled.
            if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(getActivity(), this.phoneInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText())) {
                Toast.makeText(getActivity(), codeInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            } else {
                LogReportUtils.getDefault().onIntervalReport("330");
            }
            bindPhone();
        } else if (v == closeIcon) {
            dismiss();
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // Sends the trimmed code with the session's user name and session id under action
        // bind_phone, with a progress dialog shown during the request.
        TwHttpUtils.getInstance().postBASE_URL().addDo("bind_phone").addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", this.codeInput.getText().toString().trim())
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                ToastUtils.toastShow(getActivity(), "手机绑定成功");
                dismiss();
                if (listener != null) {
                    listener.onResult(200, "手机绑定成功");
                }

                //更改用户状态
                AccountStateManager.getInstance().setState(getActivity(), 4);
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(getActivity(), msg);
            }
        });

    }

    /**
     * Requests a code for the trimmed phone number under action bind_phone_code, using the same
     * session parameters as bindPhone.
     */
    private void requestVerificationCode() {
        TwHttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code").addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone", this.phoneInput.getText().toString().trim())
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                // The countdown is started only when the server accepts the request. On error,
                // start is never called.
                getCodeButton.start();
            }

            @Override
            protected void onError(int code, String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
