/*
 * Shows the account and password from a successful registration, counts down on the enter-game
 * button and closes itself, or sends the player on to phone binding. showRegisterSuccess keeps the
 * activity in a static field and passes the four strings as fragment arguments, which initView
 * reads back. One Timer drives the countdown and is cancelled by the bind link, the enter-game
 * button and onDismiss. onDismiss re-arms the authentication notice with the stored activity,
 * clears that field, and reports login and retention for the SDK's current user, or for the
 * registered username and uid when there is none.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "twRegisterSuccessDialog";

    /**
     * Shared by every instance: set by showRegisterSuccess, handed to
     * AuthenticationNoticeDialog.prepareNotice in onDismiss, then cleared.
     */
    private static Activity activity;

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PSD = "psd";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_UID = "uid";

    private String account;
    private String psd;

    private String username;
    private String uid;

    public static void showRegisterSuccess(Activity activity, String account, String psd, String username, String uid) {
        RegisterSuccessDialog.activity = activity;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT, account);
        bundle.putString(KEY_PSD, psd);
        bundle.putString(KEY_USERNAME, username);
        bundle.putString(KEY_UID, uid);
        RegisterSuccessDialog dialog = new RegisterSuccessDialog();
        dialog.setArguments(bundle);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(dialog, TAG);
        // Committing with state loss allowed lets the dialog be added even after the activity has
        // saved its state, though the add is then not restored with that state.
        transaction.commitAllowingStateLoss();
    }

    private ImageView closeButton;

    private TextView topTitle;
    private TextView bindPhoneText;
    private Button enterGameButton;

    private final Timer countdownTimer = new Timer();
    private int countdown = 3;

    private TextView accountHint;
    private TextView psdHint;

    private TextView notifyText;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_quick";
    }

    @Override
    public void initView(View decorView) {

        // The four values come from the Bundle built in showRegisterSuccess; username and uid are
        // kept for the fallback report in onDismiss.
        account = getArguments().getString(KEY_ACCOUNT);
        psd = getArguments().getString(KEY_PSD);
        username = getArguments().getString(KEY_USERNAME);
        uid = getArguments().getString(KEY_UID);

        notifyText = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_tv_regqucik_notify"));

        bindPhoneText = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_bindphone_afterregsuc"));
        bindPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops a pending tick from dismissing while the bind dialog
                // opens; dismissing this one still runs onDismiss and its reports.
                if (countdownTimer != null)
                    countdownTimer.cancel();
                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
                bindPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });

        enterGameButton = (Button) decorView.findViewById(TwUtils.addRInfo("id", "eltator_btn_entergame_afterregsuc"));
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownTimer != null)
                    countdownTimer.cancel();
                dismissAllowingStateLoss();
            }
        });

        // Counts down on the enter-game button and dismisses once it runs out
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the timer thread, so the label change is posted to the button's UI
                // thread; the first tick fires at once, later ones every 1000 ms.
                enterGameButton.post(new Runnable() {
                    @Override
                    public void run() {
                        enterGameButton.setText("进入游戏" + "(" + countdown + ")");
                        countdown--;
                    }
                });
                // The check reads countdown on the timer thread while the decrement runs later in
                // the posted runnable, so dismissal trails the label by about a tick; countdown
                // goes back to 3 before dismissing.
                if (countdown < 0) {
                    countdown = 3;
                    dismissAllowingStateLoss();
                }
            }
        }, 0, 1000);

        accountHint = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_account_hint"));
        accountHint.setText(account);
        psdHint = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_psd_hint"));
        psdHint.setText(psd);
        closeButton = (ImageView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);

        // Once laid out, saves a screenshot of the account info if storage permission is available
        closeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The screenshot is only taken when no storage permission is still needed; a
                // failed copy is logged and no toast shows.
                if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
                    try {
                        ScreenshotUtils.copytocustompicturelib(getActivity());
                        ToastUtils.toastShow(getActivity(), "截图已存至相册");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Removing the listener after the first pass keeps the screenshot and toast to one
                // run, though layout repeats.
                closeButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        topTitle = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // When TwConnectSDK.isEltator() is false, the title's background drawable is dropped and
        // title and button take a flat color.
        if (!TwConnectSDK.isEltator()) {
            topTitle.setBackground(null);
            topTitle.setBackgroundColor(0xFF3389EC);
            enterGameButton.setBackgroundColor(0xFF3389EC);
        }

        // Hides the notice in the same case where the layout listener skips the screenshot, that
        // is while storage permission is still needed.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
            notifyText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countdownTimer != null)
            countdownTimer.cancel();

        // Clearing isNoticeShown before prepareNotice lets the notice be prepared again for the
        // activity this dialog was shown for; the static field is then nulled so it no longer
        // holds that activity.
        AuthenticationNoticeDialog.isNoticeShown = false;
        AuthenticationNoticeDialog.prepareNotice(activity);
        activity = null;

        // Prefers the SDK's logged-in user for both reports, turning getUserID() into a string by
        // concatenation; the username and uid from the arguments are the fallback.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onLoginResult(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(TWSDK.getInstance().getUser().getUsername(),
                    TWSDK.getInstance().getUser().getUserID() + "");
        } else {
            LogReportUtils.getDefault().onLoginResult(username, uid);
            LogReportUtils.getDefault().onRetainedReport(username, uid);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is wired to this listener; plain dismiss still runs onDismiss, which
        // cancels the timer.
        dismiss();
    }

    /**
     * Sizes from the shorter screen side in both orientations, so 1920x1080 gives 864x756 pixels
     * either way, and an outside tap does not close the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.8),
                        (int) (metrics.heightPixels * 0.7));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8),
                        (int) (metrics.widthPixels * 0.7));
            }
        }
        getDialog().setCanceledOnTouchOutside(false);
    }
}
