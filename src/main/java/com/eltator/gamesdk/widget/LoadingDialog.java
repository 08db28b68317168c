/*
 * Static facade over TwLoadingDialog. show and showLoading both open its loading dialog, dismiss
 * and dismissLoading both close it, and createDialog returns whatever TwLoadingDialog.createDialog
 * builds.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/**
 * The loading spinner under the names the login screens use; it is TwLoadingDialog's one dialog.
 */
public class LoadingDialog {

    public static void show(Activity activity, String msg, boolean cancelable) {
        TwLoadingDialog.showDialogForLoading(activity, msg, cancelable);
    }

    public static void dismiss() {
        TwLoadingDialog.cancelDialogForLoading();
    }

    public static void showLoading(Activity activity, String msg, boolean cancelable) {
        show(activity, msg, cancelable);
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static Dialog createDialog(Context context, String msg, boolean cancelable) {
        return TwLoadingDialog.createDialog(context, msg, cancelable);
    }
}
