/*
 * Resets an account password. The user types the new password twice; after trimming, both entries
 * must be non-empty and equal. The new password is then posted as getpwd_mobile_reset together
 * with the user name and session id given to the constructor. On success it shows a toast,
 * notifies resetCallback, stores false under "isautologin" and dismisses. On failure it only shows
 * the server message and stays open.
 */
package com.eltator.gamesdk.proguard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.proguard.com.ResetCallback;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;

public class SetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText newPasswordInput;
    private CustomEditText confirmPasswordInput;
    private Button submitButton;
    private ImageView closeView;
    /**
     * These three are set only through the constructor and are used when the reset request is
     * built and answered.
     */
    private final String userName;
    private final String sessionId;
    private TextView titleView;
    private final ResetCallback resetCallback;

    /**
     * For the system to recreate the fragment; the arguments are held in fields, not the Bundle,
     * so a recreated dialog has none.
     */
    public SetPasswordDialog() {
        // resetCallback is null here, which the success handler checks before calling it.
        this(null, null, null);
    }

    public SetPasswordDialog(String userName, String sessionId, ResetCallback resetCallback) {
        this.userName = userName;
        this.sessionId = sessionId;
        this.resetCallback = resetCallback;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_set_psd";
    }

    @Override
    public void initView(View rootView) {
        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        newPasswordInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd"));
        confirmPasswordInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd_again"));
        submitButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_set_psd"));
        submitButton.setOnClickListener(this);
        closeView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);

        // Same channel rule as other dialogs: non-"1", non-"68", non-eltator channels use a flat
        // blue title and button.
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xFF3389EC);
            submitButton.setBackgroundColor(0xFF3389EC);
        }

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Checks run in order and stop at the first failure: an empty new password toasts its
            // hint, then an empty confirmation toasts its hint, then a mismatch. Entries "abc "
            // and "abc" match after trim, and "abc" is sent.
            if (TextUtils.isEmpty(newPasswordInput.getText())) {
                Toast.makeText(getActivity(), newPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(confirmPasswordInput.getText())) {
                Toast.makeText(getActivity(), confirmPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
            } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
            } else {
                requestReset();
            }
        }
        if (v == closeView) {
            dismiss();
        }

    }

    private void requestReset() {
        // A progress dialog is shown while the request runs.
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname", userName)
                .addParams("newpwd", newPasswordInput.getText().toString().trim())
                .addParams("phpsessid", sessionId)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData obj) {
                        // Order on success: the toast, then the callback while the dialog is still
                        // showing, then the stored flag, then dismiss.
                        Toast.makeText(getActivity(), "密码重置成功", Toast.LENGTH_SHORT).show();
                        if (resetCallback != null) {
                            resetCallback.onSuccess();
                        }
                        SPUtils.put(mContext, "isautologin", false);
                        dismiss();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The dialog and its inputs stay as they are, so the user can retry.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
