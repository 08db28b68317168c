/*
 * Shows the anti-addiction notice built from an AntiOauthContent. Each of its texts (authenticate,
 * app exit, user logout, go back) decides whether the matching button appears and what it says.
 * showNotice is the entry point: it passes the content and message through fragment arguments and
 * uses the static isShowing flag to refuse a second notice while one is flagged. The flag is set
 * after show and cleared in onDismiss. While shown, the dialog listens on EventBus for
 * AntiOauthEvent and closes itself on success. It registers in initView and unregisters in
 * onDestroy, and onStart sizes the window to a square.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 防沉迷提示对话框
 */


public class AntiOauthNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys under which showNotice stores the content and message for initView to read
     * back.
     */
    private static final String ARG_KEY_CONTENT = "ARG_ANTI_OAUTH_BUTTON";
    private static final String ARG_KEY_MSG = "ARG_ANTI_OAUTH_MSG";
    /**
     * Static, so it is shared by every instance. showNotice's run() reads and sets it on the UI
     * thread, and onDismiss clears it.
     */
    public static boolean isShowing = false;

    private Button btnAuthenticate;
    private Button btnDismiss;
    private Button btnLogout;
    private Button btnExit;
    private ImageView ivClose;
    private TextView tvContent;
    private TextView tvTopTitle;
    private AntiOauthContent antiOauthContent;

    public static void showNotice(final Activity activity, final AntiOauthContent content, final String msg) {
        // Returns without showing anything for a null or finishing activity, null content, or
        // while a notice is flagged as showing.
        if (activity == null || activity.isFinishing() || content == null || isShowing) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again here: another call may have shown one since the check above.
                if (isShowing) return;
                try {
                    AntiOauthNoticeDialog dialog = new AntiOauthNoticeDialog();

                    Bundle args = new Bundle();
                    // The content goes into the arguments Bundle, so a fragment recreated by the
                    // system gets it back through getArguments.
                    args.putSerializable(ARG_KEY_CONTENT, content);
                    args.putString(ARG_KEY_MSG, msg);
                    dialog.setArguments(args);

                    dialog.show(activity.getFragmentManager(), "antiOauthNoticeDialog");
                    // The flag is set only if show() did not throw. After an exception it stays
                    // false, so a later call can try again.
                    isShowing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_antioauthnotice_tips";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        btnAuthenticate = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate"));
        btnDismiss = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_dismiss"));
        btnLogout = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_logout"));
        btnExit = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_exit"));

        ivClose = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        tvContent = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_txt_authentication_content"));
        tvTopTitle = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_top_title"));
        if (tvContent != null) {
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        btnAuthenticate.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnDismiss.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // When no channel id is known yet, it is read from the ELTATOR_CHANNELID manifest
        // meta-data, and a value of 0 is turned into 67. For example, 0 gives "67" and 5 gives
        // "5".
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            int channelId = TWHttpUtils.getIntFromMateData(getActivity().getApplication(), "ELTATOR_CHANNELID");
            TwBaseInfo.gChannelId = Integer.toString(channelId == 0 ? 67 : channelId);
        }
        // Channels other than "1", "68" and the isEltator case get a flat solid-color theme instead
        // of the layout's styling.
        if (!"1".equals(TwBaseInfo.gChannelId) && !"68".equals(TwBaseInfo.gChannelId) && !ChannelControlManager.isEltator()) {
            if (tvTopTitle != null) {
                // Above API 15 the background drawable is cleared, and on older versions it is set
                // to transparent. In both cases the solid color below then replaces it.
                if (Build.VERSION.SDK_INT > 15) {
                    tvTopTitle.setBackground(null);
                } else {
                    tvTopTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                tvTopTitle.setBackgroundColor(0xFF3389EC);
            }
            btnAuthenticate.setBackgroundColor(0xFF3389EC);
            btnExit.setBackgroundColor(0xFF3389EC);
            btnDismiss.setTextColor(0xFF3389EC);
            btnLogout.setTextColor(0xFF3389EC);
        }

        Bundle args = getArguments();
        // Buttons are configured only when the arguments carry content. Otherwise the layout
        // defaults stay, apart from the channel theme above.
        if (args != null && (antiOauthContent = (AntiOauthContent) args.getSerializable(ARG_KEY_CONTENT)) != null) {
            String message = args.getString(ARG_KEY_MSG);
            if (!TextUtils.isEmpty(message)) {
                tvContent.setText(message);
            }

            // An empty text hides the matching button, so the content decides which actions are
            // offered.
            if (!TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                btnAuthenticate.setText(antiOauthContent.getNameFcm());
            } else {
                btnAuthenticate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(antiOauthContent.getAppLogout())) {
                btnExit.setText(antiOauthContent.getAppLogout());
                btnExit.setVisibility(View.VISIBLE);
            } else {
                btnExit.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(antiOauthContent.getUserLogout())) {
                // When logout is the only action, it gets the fully rounded shape and white text.
                // The go-back case below does the same for the dismiss button.
                if (TextUtils.isEmpty(antiOauthContent.getNameFcm()) && TextUtils.isEmpty(antiOauthContent.getAppLogout())
                        && TextUtils.isEmpty(antiOauthContent.getUserBack())) {
                    Drawable drawable = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                    btnLogout.setBackground(drawable);
                    btnLogout.setTextColor(Color.WHITE);
                }

                btnLogout.setVisibility(View.VISIBLE);
                btnLogout.setText(antiOauthContent.getUserLogout());
            } else {
                btnLogout.setVisibility(View.GONE);
            }

            // Without a go-back text, both the close icon and the dismiss button are hidden.
            // Because the dialog is not cancelable, only the remaining action buttons can then
            // close it.
            if (TextUtils.isEmpty(antiOauthContent.getUserBack())) {
                ivClose.setVisibility(View.GONE);
                btnDismiss.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(antiOauthContent.getNameFcm()) && TextUtils.isEmpty(antiOauthContent.getAppLogout())
                        && TextUtils.isEmpty(antiOauthContent.getUserLogout())) {
                    Drawable drawable = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                    btnDismiss.setBackground(drawable);
                    btnDismiss.setTextColor(Color.WHITE);
                }

                btnDismiss.setText(antiOauthContent.getUserBack());
            }
        }
        // Sends report code "130" once the layout is inflated.
        addViewInflateFinishReport(view, "130");
    }

    @Override
    public void onClick(View v) {
        if (v == btnAuthenticate) {
            // This notice is dismissed before AuthenticationDialog is shown on mContext's fragment
            // manager.
            dismiss();
            AuthenticationDialog.newInstance("", true)
                    .show(mContext.getFragmentManager(), "twAuthenticationDialog");
        } else if (v == btnDismiss || v == ivClose) {
            dismiss();
        } else if (v == btnLogout) {
            // The plugin's result listener is told about the logout before the notice closes.
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
            dismiss();
        } else if (v == btnExit) {
            dismiss();
            // Ends the whole app process after the dismiss is requested.
            System.exit(0);
        }
    }

    /**
     * EventBus calls this on the main thread. Only a successful AntiOauthEvent dismisses the
     * notice, which in turn clears isShowing through onDismiss.
     */
    public void onEventMainThread(AntiOauthEvent event) {
        if (event != null && event.isSuccess()) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag here lets showNotice open the next notice.
        isShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //控制dialog宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides use 85% of the shorter screen dimension, which gives a square. For
            // example, a 1920x1080 landscape screen yields 918x918.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.85));

            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.85));
            }
        }
    }
}
