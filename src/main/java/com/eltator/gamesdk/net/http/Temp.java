package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/**
 * 网络层的加载框，与 TwLoadingDialog 是同一个
 */
class Temp {
    static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        TwLoadingDialog.showDialogForLoading(activity, msg, cancelable);
    }

    static void cancelDialogForLoading() {
        TwLoadingDialog.cancelDialogForLoading();
    }
}
