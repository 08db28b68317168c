package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The SDK's one loading spinner (widget.LoadingDialog is this under another
 * name). Show and cancel may be called from any thread; off the main thread they are posted to
 * the main looper, and show then returns null.
 */
public class TwLoadingDialog {

    /**
     * Bound to the main looper when the class loads, so calls posted from any thread run on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one spinner exists at a time. Each show replaces the one held here.
     */
    private static Dialog loadingDialog;

    public static Dialog showDialogForLoading(Activity context) {
        return showDialogForLoading(context, "加载中...", true);
    }

    /**
     * Shows the spinner with msg, replacing one already shown. A null or finishing activity
     * shows nothing and gives null.
     */
    public static Dialog showDialogForLoading(final Activity context, final String msg, final boolean cancelable) {
        if (context == null) {
            return null;
        }
        // Off the main thread the call is reposted and null is returned, so such callers never get
        // the Dialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogForLoading(context, msg, cancelable);
                }
            });
            return null;
        }
        // The previous spinner is closed first, so two shows leave only one spinner.
        cancelDialogForLoading();
        // A finishing activity cannot show a window. The old spinner is already closed when this
        // returns null.
        if (context.isFinishing()) {
            return null;
        }
        loadingDialog = createDialog(context, msg, cancelable);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Builds the spinner without showing it; an empty msg hides the text.
     */
    public static Dialog createDialog(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"), null);
        TextView message = view.findViewById(TwUtils.addRInfo(context, "id", "tv_loadview_msg"));
        message.setText(msg);
        // TextUtils.isEmpty covers both null and "", and either one hides the text line.
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        Dialog dialog = new WeakDialog(context, TwUtils.addRInfo(context, "style", "tw_CustomDialog"));
        dialog.setCancelable(cancelable);
        // A touch outside never closes it. The back key closes it only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Closes the spinner if one is shown; does nothing otherwise.
     */
    public static void cancelDialogForLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelDialogForLoading();
                }
            });
            return;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            // Cleared even when it was not showing, so the next cancel does nothing and the next
            // show builds a new dialog.
            loadingDialog = null;
        }
    }
}
