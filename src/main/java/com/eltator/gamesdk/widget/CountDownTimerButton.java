/*
 * Disables the button and starts a 60-second CountDownTimer that ticks once per second and writes
 * the remaining seconds as the button text. When the timer ends, it restores the label captured at
 * the start and enables the button again; detaching the button from its window cancels the timer.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * SMS-code button: once a code is sent it is disabled and counts down 60 s ("59s", ...), then
 * shows its own text again.
 */
public class CountDownTimerButton extends Button {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private CountDownTimer timer;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        startCountDown();
    }

    public void startCountDown() {
        // The label is captured before the first tick overwrites the text, so onFinish can put it
        // back.
        final CharSequence label = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 58990 ms left gives (58990+999)/1000 = 59, shown as "59s", and the
                // last partial second shows "1s" rather than "0s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(label);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Stops further ticks once the view is gone; onFinish then never runs.
            timer.cancel();
        }
    }
}
