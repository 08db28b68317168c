package com.eltator.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The start: runs the stand-in server and the demo game under TWApplication, and prints what the
 * game receives. Run with {@code mvn -q test -Dtest=DemoGame}.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoGame {

    /** Idles the main looper while the stand-in's answers arrive, until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Taps the view of that id name in the dialog shown under that tag, as a player would; false if it isn't shown. */
    public static boolean click(Activity activity, String tag, String idName) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (dialog == null || dialog.getDialog() == null) {
            return false;
        }
        View view = dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", idName));
        return view != null && view.performClick();
    }

    /** Starts the stand-in server and the game's activity. */
    public static DemoGameActivity start() {
        StandInServer.get();
        ActivityController<DemoGameActivity> controller = Robolectric.buildActivity(DemoGameActivity.class).setup();
        return controller.get();
    }

    @Test
    public void run() {
        DemoGameActivity game = start();
        waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree"));
        waitFor(() -> game.results.contains("onInitResult 1"));
        System.out.println("[game] received: " + game.results);
    }
}
