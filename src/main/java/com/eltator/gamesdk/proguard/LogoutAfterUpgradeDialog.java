package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.proguard.com.DialogConfirmListener;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Notice that the account must log in again (after a password change); its one button closes it
 * and calls the listener.
 */
public class LogoutAfterUpgradeDialog extends BaseDialogFragment {
    private DialogConfirmListener logoutListener;
    private String message;

    public LogoutAfterUpgradeDialog() {
    }

    public void setLogoutListener(DialogConfirmListener listener) {
        logoutListener = listener;
    }

    /**
     * Set this before the dialog is shown. initView reads message once, so later calls do not
     * change the text.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_logout_after_upgrade";
    }

    @Override
    public void initView(View view) {
        // Only the button closes it, so the user cannot skip the logout.
        setCancelable(false);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_logout_message"))).setText(message);
        Button confirmButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_logout_confirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone by the time the listener runs.
                dismiss();
                // With no listener, the button only closes the dialog.
                if (logoutListener != null) {
                    logoutListener.onConfirm();
                }
            }
        });
    }
}
