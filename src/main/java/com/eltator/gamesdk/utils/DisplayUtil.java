/*
 * Gives the screen's pixel width and height from the resources' display metrics of the given or
 * global context, or 0 with no context; the values follow the current orientation.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtil {

    /**
     * @return 屏幕宽度（像素），无Context时为0
     */
    public static int getScreenWidth(Context context) {
        context = ContextHolder.orGlobal(context);
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 屏幕高度（像素），无Context时为0
     */
    public static int getScreenHeight(Context context) {
        context = ContextHolder.orGlobal(context);
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }
}
