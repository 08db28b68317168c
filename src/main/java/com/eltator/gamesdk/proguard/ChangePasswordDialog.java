/*
 * Changes the account password. onClick checks the three fields, sends the old and new passwords
 * with the session to the password action, and on success turns auto-login off and opens a
 * LogoutAfterUpgradeDialog. Confirming that notice posts an AccountChangeEvent on the default
 * EventBus, and only then is this dialog closed; until that point it stays open underneath.
 * Because the dialog is not cancelable, it closes only through the close icon or that confirm
 * path.
 */
package com.eltator.gamesdk.proguard;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AccountChangeEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.proguard.com.DialogConfirmListener;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import de.greenrobot.event.EventBus;

/**
 * 描述 : 修改密码界面
 */
public class ChangePasswordDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText oldPasswordInput;
    private CustomEditText newPasswordInput;
    private CustomEditText confirmPasswordInput;
    private Button confirmButton;
    private ImageView closeIcon;
    private TextView titleText;

    public ChangePasswordDialog() {
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        oldPasswordInput = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_old_psd"));
        newPasswordInput = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_new_psd"));
        confirmPasswordInput = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_again_new_psd"));
        closeIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        confirmButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        confirmButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channels other than "1" and "68", when not isEltator, get a blue 0xFF3389EC title and
        // confirm button. The API check is needed because View.setBackground does not exist below
        // API 16.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            if (Build.VERSION.SDK_INT > 15) {
                titleText.setBackground(null);
            } else {
                titleText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            titleText.setBackgroundColor(0xFF3389EC);
            confirmButton.setBackgroundColor(0xFF3389EC);
        }
        initInputs();

        addViewInflateFinishReport(view, "280");
        // Back presses and outside taps are ignored, so either the close icon or the logout
        // notice's confirm callback must dismiss this dialog.
        setCancelable(false);
    }



    private void initInputs() {

    }

    @Override
    public void onClick(View v) {

        if (v == this.confirmButton) {
            // The fields are checked in the order old, new, confirm, and checking stops at the
            // first empty one, whose hint becomes the toast text.
            if (TextUtils.isEmpty(oldPasswordInput.getText())) {
                Toast.makeText(this.getActivity(), this.oldPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(newPasswordInput.getText())) {
                Toast.makeText(this.getActivity(), newPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(confirmPasswordInput.getText())) {
                Toast.makeText(this.getActivity(), confirmPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Event "290" is logged as soon as all three fields are filled, before the match
                // check. It is therefore sent even when the two new passwords turn out to differ.
                LogReportUtils.getDefault().onIntervalReport("290");
            }

            String oldpwd = this.oldPasswordInput.getText().toString().trim();
            String newpwd = this.newPasswordInput.getText().toString().trim();
            // Both sides are trimmed before the comparison. New "abc " and confirm " abc" match,
            // and "abc" is sent. New "abc" and confirm "abd" stop here with a mismatch toast.
            if (!newpwd.equals(this.confirmPasswordInput.getText().toString().trim())) {
                Toast.makeText(this.getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request is sent only when Util.isFastDoubleClick(300) returns false for this
            // tap. Otherwise the tap is dropped with no message.
            if (!Util.isFastDoubleClick(300)) {
                // The old password goes in pwd and the new one in newpwd, alongside the session's
                // user name and session id, with a progress dialog shown.
                TwHttpUtils.getInstance().postBASE_URL().addDo("password")
                        .isShowprogressDia(true, getActivity(), "密码修改中...")
                        .addParams("uname", TwBaseInfo.gSessionObj.getUname()).addParams("pwd", oldpwd)
                        .addParams("newpwd", newpwd)
                        .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                        .build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        //成功，关闭自动登录
                        ToastUtils.toastShow(getActivity(), "修改密码成功");
                        // Stores false under isautologin before the logout notice is shown.
                        SPUtils.put(mContext, "isautologin", false);
                        showLogoutNotice();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
            }
        } else if (closeIcon == v) {
            dismiss();
        }
    }

    private void showLogoutNotice() {
        // This dialog is closed by the notice's confirm callback, not by this method. The callback
        // first posts an AccountChangeEvent carrying the current user name.
        LogoutAfterUpgradeDialog logoutDialog = new LogoutAfterUpgradeDialog();
        logoutDialog.setLogoutListener(new DialogConfirmListener() {
            @Override
            public void onConfirm() {
                AccountChangeEvent event = new AccountChangeEvent(TwBaseInfo.gSessionObj.getUname());
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
        logoutDialog.setMessage("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        logoutDialog.show(this.getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
