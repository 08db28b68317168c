package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The Dialog every SDK dialog window is built on (the dialog fragments and the loading spinner).
 */
public class WeakDialog extends Dialog {

    /**
     * Only the theme resource id is passed on to Dialog. Nothing else is set up here.
     */
    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
