/*
 * Shows phone login as a dialog fragment: getLayoutId names the layout, and initView builds a
 * PhoneLoginDialogView with this fragment and adds it into that layout's container.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.LinearLayout;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eltator1.PhoneLoginDialogView;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Phone number and SMS-code login in its own dialog; the PhoneLoginDialogView inside closes it.
 */
public class LoginMobileDialog extends BaseDialogFragment {

    public LoginMobileDialog() {
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login_mobile";
    }

    @Override
    public void initView(View view) {
        // Guarded because getDialog can be null; when a dialog exists, touches outside it do not
        // close it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        // The id comes from TwUtils.addRInfo with type "id" and this name, and the cast requires
        // that view to be a LinearLayout.
        LinearLayout container = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        container.addView(new PhoneLoginDialogView(mContext, this), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
