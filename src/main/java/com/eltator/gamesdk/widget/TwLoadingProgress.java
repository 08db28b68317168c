/*
 * Passes the platform's horizontal progress-bar style as the default style attribute, so the bar
 * draws as a horizontal strip even when the layout names no style.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal 0..100 progress bar of the update download.
 */
public class TwLoadingProgress extends ProgressBar {

    public TwLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
