/*
 * Adds a single 44 dp square view at the left middle of an activity's decor view, and removes it
 * again. A fixed view tag is used to find an existing ball, so repeated show calls reuse it and
 * only replace the click listener.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 悬浮球：加在游戏界面（DecorView）左侧的小圆钮，点击打开用户中心
 */
public class FloatBallView extends TextView {

    private static final String TAG = "eltator_float_ball";

    public FloatBallView(Context context) {
        super(context);
        // The tag is how show and remove find this view among the decor view's descendants.
        setTag(TAG);
        setText("用户");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // If the drawable is not found, its id is 0 and the view gets no background.
        setBackgroundResource(TwUtils.addRInfo(context, "drawable", "eltator_shape_all_round"));
    }

    /**
     * 显示悬浮球；已显示时只换点击事件
     */
    public static void show(Activity activity, View.OnClickListener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View ball = decor.findViewWithTag(TAG);
        if (ball == null) {
            // Converts 44 dp to pixels; for example, a density of 3.0 gives 132 px.
            int size = (int) (44 * activity.getResources().getDisplayMetrics().density);
            ball = new FloatBallView(activity);
            // FrameLayout params are used because the decor view lays its children out as a
            // FrameLayout; the gravity pins the ball to the start edge, centred vertically.
            decor.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        ball.setOnClickListener(listener);
    }

    public static void remove(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View ball = decor.findViewWithTag(TAG);
        if (ball != null) {
            decor.removeView(ball);
        }
    }
}
