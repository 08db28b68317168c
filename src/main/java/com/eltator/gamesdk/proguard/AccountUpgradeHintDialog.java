/*
 * Shows a non-cancelable prompt asking the user to upgrade their account. The upgrade button opens
 * BindPhoneDialog and the close icon only dismisses. The host picks a mode with setMode before the
 * view is built. initView reads the mode only to choose the report code sent once the layout is
 * inflated, so calling setMode after initView changes nothing.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Mode values for setMode. MODE_FIRST is also the default, and any value other than MODE_FIRST
     * is reported as the second mode.
     */
    public static final int MODE_FIRST = 101;
    public static final int MODE_SECOND = 102;
    private int mode = MODE_FIRST;

    private TextView tvHint;
    private TextView tvTopTitle;
    private Button btnUpgrade;
    private ImageView ivClose;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade_hint";
    }

    @Override
    public void initView(View view) {
        tvTopTitle = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        btnUpgrade = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_upgrade_account"));
        btnUpgrade.setOnClickListener(this);
        // Channels "1" and "68" and the isEltator case keep the layout's own header and button
        // styling; every other channel gets a flat solid color.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            tvTopTitle.setBackground(null);
            tvTopTitle.setBackgroundColor(0xFF3389EC);
            btnUpgrade.setBackgroundColor(0xFF3389EC);
        }
        ivClose = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        ivClose.setOnClickListener(this);
        tvHint = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_hint"));
        setCancelable(false);
        // Example: mode 101 reports "220", while 102 or any other value reports "270".
        if (mode == MODE_FIRST) {
            addViewInflateFinishReport(view, "220");
        } else {
            addViewInflateFinishReport(view, "270");
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (v == btnUpgrade) {
            // The binding dialog is shown through the same fragment manager before this prompt is
            // dismissed.
            new BindPhoneDialog().show(getFragmentManager(),"twBindingPhoneDialog");
            dismiss();
        } else if (v == ivClose) {
            dismiss();
        }
    }
}
