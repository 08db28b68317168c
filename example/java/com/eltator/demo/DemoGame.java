package com.eltator.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import standin.StandInServer;

/**
 * The start: runs the stand-in server and the demo game under TWApplication, and prints what the
 * game receives. Run with {@code mvn -q test -Dtest=DemoGame}.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoGame {

    /** Idles the main looper while the stand-in's answers arrive, until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, so time spent inside idle() or inside the condition
        // also counts toward the 20 s.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Idle before checking, so that answers already posted to the main looper run first.
            // The condition is therefore checked at least once, even when it already holds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause lets the server and OkHttp threads deliver answers that are then
                // posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, so the caller sees false, the same as
                // for a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** A player's pause before the next tap: the SDK drops a login or pay tap within 300 ms of the last one. */
    public static void nextTap() {
        try {
            // 300 ms is the SDK's tap window, so a shorter pause can get the next tap dropped.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The view of that id name in the dialog shown under that tag, or null if it isn't shown. */
    public static View find(Activity activity, String tag, String idName) {
        // There is no fragment under an unshown tag, and getDialog() is null before the dialog is
        // created, so both give null.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (dialog == null || dialog.getDialog() == null) {
            return null;
        }
        // Ids are looked up by name through TwUtils.addRInfo, so the id name must match the
        // resource name.
        return dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", idName));
    }

    /** Taps the view of that id name in the dialog shown under that tag, as a player would; false if it isn't shown. */
    public static boolean click(Activity activity, String tag, String idName) {
        View view = find(activity, tag, idName);
        // performClick gives false when the view has no click listener, so false can also mean
        // that nothing handled the tap.
        return view != null && view.performClick();
    }

    /** Types into the text field of that id name in the dialog shown under that tag; false if it isn't shown. */
    public static boolean type(Activity activity, String tag, String idName, String text) {
        View view = find(activity, tag, idName);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        // A view that is found but is not a TextView is left untouched and gives false.
        return view instanceof TextView;
    }

    /**
     * Logs in as a player does in the login dialog (tag "loginDialog"): once its first view is shown,
     * the "已有账号" tab, account and password, "登录"; then waits for the game's onLoginResult.
     */
    public static void login(DemoGameActivity game, String name, String pwd) {
        // Waits until the login control container has at least one child. The result is ignored,
        // so on a timeout the taps below are still tried.
        waitFor(() -> find(game, "loginDialog", "eltator_linearlayout_logincontrol") instanceof ViewGroup
                && ((ViewGroup) find(game, "loginDialog", "eltator_linearlayout_logincontrol")).getChildCount() > 0);
        click(game, "loginDialog", "eltator_tv_alreadyaccount");
        type(game, "loginDialog", "eltator_account_login_account", name);
        type(game, "loginDialog", "eltator_account_login_password", pwd);
        click(game, "loginDialog", "eltator_btn_login_account");
        // Matches the prefix and the trailing " name", for example "onLoginResult 42 demo_player",
        // so a result for another account does not end the wait.
        if (!waitFor(() -> game.results.stream().anyMatch(r -> r.startsWith("onLoginResult") && r.endsWith(" " + name)))) {
            throw new AssertionError("no onLoginResult for " + name + ": " + game.results);
        }
    }

    /**
     * Waits (at most 20 s) until the SDK's requests have been answered and their answers handled on the
     * main looper, so that none arrives in the next test's setup.
     */
    public static void settle() {
        // Reads the private field mClient by reflection, so renaming that field breaks settle().
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManger.getInstance(), "mClient");
        // A call that has finished but whose answer is still queued on the main looper keeps this
        // waiting.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Starts the stand-in server and the game's activity. */
    public static DemoGameActivity start() {
        StandInServer.get();
        // setup() takes the activity through create, start and resume, and onCreate shows the
        // agreement dialog.
        ActivityController<DemoGameActivity> controller = Robolectric.buildActivity(DemoGameActivity.class).setup();
        return controller.get();
    }

    /** The server listens before TWApplication is created, which looks up the IP at once. */
    @BeforeClass
    public static void startServer() {
        // Runs before any test creates the application, because TWApplication looks up the IP as
        // soon as it is created.
        StandInServer.get();
    }

    @Test
    public void run() {
        // The account must be on the server before the login dialog sends it.
        StandInServer.get().addAccount("demo_player", "demo123");
        DemoGameActivity game = start();
        // The agreement dialog may not be shown yet. Retrying the click inside waitFor taps it as
        // soon as it appears.
        waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree"));
        // Init result 1 makes the activity call login itself, which opens the login dialog.
        waitFor(() -> game.results.contains("onInitResult 1"));
        login(game, "demo_player", "demo123");
        System.out.println("[game] received: " + game.results);
    }
}
