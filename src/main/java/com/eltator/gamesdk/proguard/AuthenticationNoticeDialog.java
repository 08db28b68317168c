/*
 * Shows a notice asking the player to complete identity verification, with pay-specific wording as
 * an option, and opens AuthenticationDialog if they agree. getLayoutId names the layout by
 * resource name, and initView looks up the controls, applies the channel theme and sends all three
 * buttons to onClick. setBeforePay has to be called before the view is built, because initView
 * reads the flag only once.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class AuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView closeIcon;
    private Button authenticateButton;
    private TextView contentText;
    private TextView titleText;
    private Button dismissButton;
    /**
     * Read only in initView. When true, the content text is replaced by the before-pay string
     * resource.
     */
    private boolean beforePay = false;
    public static boolean isNoticeShown = false;

    public AuthenticationNoticeDialog() {
    }

    public boolean getBeforePay() {
        return beforePay;
    }

    public void setBeforePay(boolean beforePay) {
        this.beforePay = beforePay;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_authenticationnotice";
    }

    @Override
    public void initView(View view) {
        authenticateButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate"));
        dismissButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_dismiss"));
        closeIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        contentText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_txt_authentication_content"));
        titleText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Lets long notice text scroll inside the TextView itself instead of growing the dialog.
        if (contentText != null) {
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        if(beforePay) {
            contentText.setText(TwUtils.addRInfo("string", "eltator_authentication_beforepay"));
        }
        authenticateButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        // Channels other than "1" and "68", when not isEltator, get the blue 0xFF3389EC theme in
        // place of the layout's own styling.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            if (titleText != null) {
                // View.setBackground exists only from API 16, so older devices clear the title
                // with a transparent color instead. Both paths are then painted over with the
                // solid blue below.
                if (Build.VERSION.SDK_INT > 15) {
                    titleText.setBackground(null);
                } else {
                    titleText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                titleText.setBackgroundColor(0xFF3389EC);
            }
            authenticateButton.setBackgroundColor(0xFF3389EC);
            dismissButton.setTextColor(0xFF3389EC);
        }
        // Passes event code "130" to the base class's inflate-finished report for this view.
        addViewInflateFinishReport(view, "130");
    }

    @Override
    public void onClick(View view) {
        // Only the authenticate button opens AuthenticationDialog, tagged with source "350". The
        // dismiss button and the close icon reach the else branch and only close this notice.
        if (view == authenticateButton) {
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            authenticationDialog.setSource("350");
            authenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
            // dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the
            // activity's state has been saved.
            dismissAllowingStateLoss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns false whatever activity is passed.
     */
    public static boolean needsAuthentication(Activity activity) {
        return false;
    }

    public static void prepareNotice(Activity activity) {
    }
}
