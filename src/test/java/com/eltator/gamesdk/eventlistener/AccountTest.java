/*
 * Checks what a logged-in player can do, each test opening its own DemoGameActivity through
 * loggedIn(), which accepts the agreement, waits for init and logs in a freshly added account.
 * Tests then open SDK dialogs through TwAPI calls or entries in the user-centre menu (HOME), act
 * on views by resource id through DemoGame's click and type, and check game.results, toasts,
 * dialog visibility and the requests StandInServer recorded. Tests that change shared state, such
 * as a server route, the bind-phone prompt or the scanned QR text, put it back in finally blocks,
 * and settle() runs after every test.
 */
package com.eltator.gamesdk.eventlistener;

import static com.eltator.demo.DemoGame.click;
import static com.eltator.demo.DemoGame.find;
import static com.eltator.demo.DemoGame.type;
import static com.eltator.demo.DemoGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.map;
import static standin.StandInServer.v2;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.demo.DemoGame;
import com.eltator.demo.DemoGameActivity;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.proguard.AntiOauthNoticeDialog;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.journeyapps.barcodescanner.custom.TWZxingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * The jobs after login, each from a logged-in DemoGameActivity against the stand-in: user centre,
 * float ball, logout, delete account, exit, role data, real name and the bind-phone prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void settle() {
        DemoGame.settle();
    }

    /**
     * Fragment tag of the user-centre dialog whose entries open the other dialogs.
     */
    private static final String HOME = "HomeMenuDialogFragment";
    private static final String PWD = "pass123";
    /**
     * Filled by the authentication callback in realNameReachesTheGame; JUnit builds a new instance
     * per test, so it starts empty each time.
     */
    private final List<String> callbacks = new ArrayList<>();

    /** Logs a new account in through the login dialog the game has open. */
    private static void login(DemoGameActivity game) {
        // nanoTime modulo 100000000 leaves at most eight digits, e.g. acct12345678, so each test
        // adds a name that is not expected to be taken.
        String name = "acct" + System.nanoTime() % 100000000;
        StandInServer.get().addAccount(name, PWD);
        DemoGame.login(game, name, PWD);
    }

    private static DemoGameActivity loggedIn() {
        DemoGameActivity game = DemoGame.start();
        assertTrue(waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree")));
        assertTrue(waitFor(() -> game.results.contains("onInitResult 1")));
        login(game);
        return game;
    }

    private static boolean shown(DemoGameActivity game, String tag) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        // True only when the fragment exists, has created its Dialog and that Dialog is showing; a
        // missing, dismissed or not-yet-created dialog gives false.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    private static boolean rows(DemoGameActivity game, String tag, String listId, int n) {
        View list = find(game, tag, listId);
        // True only for a ListView with an adapter of exactly n rows; callers poll it in waitFor
        // while the list loads.
        return list instanceof ListView && ((ListView) list).getAdapter() != null && ((ListView) list).getAdapter().getCount() == n;
    }

    private static void open(DemoGameActivity game, String entry, String tag) {
        // entry and tag are the assertion messages, so a failure names the step that broke.
        assertTrue(entry, click(game, HOME, entry));
        assertTrue(tag, waitFor(() -> shown(game, tag)));
    }

    /** Pays as the game does, after a player's pause, and waits until done holds. */
    private static void pay(DemoGameActivity game, float price, BooleanSupplier done) {
        TWPayParams pay = new TWPayParams();
        // The user id goes in as a decimal string of the logged-in user's id; getUser() must be
        // non-null, so callers log in first.
        pay.setUserId(TWSDK.getInstance().getUser().getUserID() + "");
        pay.setPrice(price);
        DemoGame.nextTap();
        TwAPI.getInstance().payV2(game, pay);
        assertTrue(waitFor(done));
    }

    private static View floatBall(DemoGameActivity game) {
        // The float ball is looked up by its view tag on the decor view; null means it is not
        // attached.
        return game.getWindow().getDecorView().findViewWithTag("eltator_float_ball");
    }

    @Test
    public void userCentreOpensEachEntry() {
        DemoGameActivity game = loggedIn();
        // a paid order for the pay records
        int orders = StandInServer.get().orderIds().size();
        pay(game, 6, () -> StandInServer.get().orderIds().size() > orders);
        // Marking it paid gives the pay records exactly one paid order to list.
        StandInServer.get().markPaid(StandInServer.get().orderIds().get(orders));

        TwAPI.getInstance().startGameCenter();
        assertTrue(waitFor(() -> shown(game, HOME)));
        open(game, "eltator_uc_change_psd", "twChangePasswordDialog");
        open(game, "eltator_uc_bind_phone", "twAccountUpgradeHintDialog");
        // The upgrade hint's button leads on to the binding dialog.
        assertTrue(click(game, "twAccountUpgradeHintDialog", "eltator_btn_upgrade_account"));
        assertTrue(waitFor(() -> shown(game, "twBindingPhoneDialog")));
        // a bound phone refreshes the login info
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        assertTrue(type(game, "twBindingPhoneDialog", "eltator_account_phone", phone));
        assertTrue(click(game, "twBindingPhoneDialog", "eltator_btn_get_code"));
        assertTrue(waitFor(() -> StandInServer.get().smsCode(phone) != null));
        assertTrue(type(game, "twBindingPhoneDialog", "eltator_et_input_code", StandInServer.get().smsCode(phone)));
        assertTrue(click(game, "twBindingPhoneDialog", "eltator_btn_bind_phone"));
        // The bind counts as done once a login_info request carries the current session id.
        assertTrue(waitFor(() -> StandInServer.get().requests().stream().anyMatch(r -> r.path().endsWith("login_info")
                && r.p("sessionid").equals(TwBaseInfo.gSessionObj.getSessionid()))));
        open(game, "eltator_uc_pay_record", "twPayRecordDialog");
        assertTrue(waitFor(() -> rows(game, "twPayRecordDialog", "eltator_lv_pay_record", 1)));
        // The total comes from the single 6-yuan order marked paid above.
        assertEquals("合计 6.00 元", ((TextView) find(game, "twPayRecordDialog", "eltator_pay_record_money")).getText().toString());
        open(game, "eltator_uc_customer", "twContactCustomerServicesDialog");
        assertTrue(waitFor(() -> find(game, "twContactCustomerServicesDialog", "eltator_tvcontact_online").getVisibility() == View.VISIBLE));
        // gift codes and announcements show in the centre's own pane
        assertTrue(click(game, HOME, "eltator_uc_gift"));
        // One gift-code row and three announcements are what StandInServer's answers fill these
        // lists with.
        assertTrue(waitFor(() -> rows(game, HOME, "eltator_lv_number_case", 1)));
        assertTrue(click(game, HOME, "eltator_uc_announce"));
        assertTrue(waitFor(() -> rows(game, HOME, "eltator_lv_history_announcement", 3)));
        // switch account logs out and closes the centre
        assertTrue(click(game, HOME, "eltator_uc_switch"));
        assertTrue(waitFor(() -> game.results.contains("onLogoutResult 8")));
        // The switch also closes the user centre.
        assertFalse(shown(game, HOME));
    }

    @Test
    public void passwordChangeLogsOut() {
        DemoGameActivity game = loggedIn();
        TwAPI.getInstance().startGameCenter();
        assertTrue(waitFor(() -> shown(game, HOME)));
        open(game, "eltator_uc_change_psd", "twChangePasswordDialog");
        // Fills the old password, the new one and its repeat, in that order.
        for (String[] input : new String[][]{{"eltator_old_psd", PWD}, {"eltator_new_psd", "newpass1"}, {"eltator_again_new_psd", "newpass1"}}) {
            assertTrue(type(game, "twChangePasswordDialog", input[0], input[1]));
        }
        assertTrue(click(game, "twChangePasswordDialog", "eltator_btn_login_account"));
        // After the change the logout-confirm dialog appears; confirming it gives logout code 8.
        assertTrue(waitFor(() -> click(game, "TwLogoutAfterUpdataAccountDialog", "eltator_btn_logout_confirm")));
        assertTrue(waitFor(() -> game.results.contains("onLogoutResult 8")));
    }

    @Test
    public void qrLoginLogsOut() {
        // the camera reads the token, the other device's login is confirmed, this one logs out
        DemoGameActivity game = loggedIn();
        // Sets the text the scanner helper reports, so no camera is involved; cleared in finally.
        TWZxingHelper.setScannedText("qr-token-1");
        try {
            TwAPI.getInstance().startGameCenter();
            assertTrue(waitFor(() -> shown(game, HOME)));
            open(game, "eltator_uc_scan", "twQrLoginDialog");
            assertTrue(click(game, "twQrLoginDialog", "eltator_btn_qr_login"));
            assertTrue(waitFor(() -> game.results.contains("onLogoutResult 8")));
            // The confirmation is a scan_qr_login request with this token and step affirm.
            assertTrue(StandInServer.get().requests().stream().anyMatch(r -> r.path().endsWith("scan_qr_login")
                    && r.p("token").equals("qr-token-1") && r.p("step").equals("affirm")));
        } finally {
            TWZxingHelper.setScannedText(null);
        }
    }

    @Test
    public void qrLoginStopsPollingWhenClosed() throws Exception {
        DemoGameActivity game = loggedIn();
        TWZxingHelper.setScannedText("qr-token-2");
        // the other device has not confirmed yet
        StandInServer.Route qr = StandInServer.get().route("/v2022/scan_qr_login", r -> v2(map("scanStatus", 101)));
        // Counts scan_qr_login requests recorded so far; each poll adds one.
        Supplier<Long> sent = () -> StandInServer.get().requests().stream().filter(r -> r.path().endsWith("scan_qr_login")).count();
        try {
            TwAPI.getInstance().startGameCenter();
            assertTrue(waitFor(() -> shown(game, HOME)));
            open(game, "eltator_uc_scan", "twQrLoginDialog");
            long before = sent.get();
            assertTrue(click(game, "twQrLoginDialog", "eltator_btn_qr_login"));
            // The affirm itself is one request.
            assertTrue(waitFor(() -> sent.get() == before + 1));
            DemoGame.settle();
            // the first poll 2 s after the affirm
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Two seconds of looper clock bring exactly one poll.
            assertTrue(waitFor(() -> sent.get() == before + 2));
            DemoGame.settle();
            // closed while the next poll waits
            assertTrue(click(game, "twQrLoginDialog", "eltator_iv_close_dia"));
            // Three seconds of clock pass the next poll's time and 2.5 s of real time leave room
            // for any request to reach the server; the count must stay at before + 2 after the
            // close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(2500);
            DemoGame.settle();
            assertEquals(before + 2, (long) sent.get());
        } finally {
            StandInServer.get().route("/v2022/scan_qr_login", qr);
            TWZxingHelper.setScannedText(null);
        }
    }

    @Test
    public void bindPromptFloatBallAndLogout() {
        // Makes the server ask for a phone after login and before pay; turned off in finally.
        StandInServer.get().promptBindPhone(true);
        try {
            DemoGameActivity game = loggedIn();
            // after login the switch asks for a phone
            assertTrue(waitFor(() -> shown(game, "twBindPhoneSwitchDialog")));
            assertTrue(click(game, "twBindPhoneSwitchDialog", "eltator_iv_close_dia"));
            assertTrue(waitFor(() -> !shown(game, "twBindPhoneSwitchDialog")));
            // and again before pay
            pay(game, 1, () -> shown(game, "twBindPhoneSwitchDialog"));

            // performClick returns true only when the float ball has a click listener, which opens
            // the user centre.
            assertTrue(floatBall(game).performClick());
            assertTrue(waitFor(() -> shown(game, HOME)));
            TwAPI.getInstance().logout(game);
            assertTrue(waitFor(() -> game.results.contains("onLogoutResult 8")));
            assertTrue(waitFor(() -> !shown(game, "twBindPhoneSwitchDialog") && !shown(game, HOME)));
            // After logout the float ball is detached, the SDK has no user and the session's user
            // name is empty.
            assertNull(floatBall(game));
            assertNull(TWSDK.getInstance().getUser());
            assertEquals("", TwBaseInfo.gSessionObj.getUname());
        } finally {
            StandInServer.get().promptBindPhone(false);
        }
    }

    @Test
    public void deleteAccountAsksForThePassword() {
        DemoGameActivity game = loggedIn();
        // The first pass must fail and leave the player logged in; the second must delete the
        // account.
        String[] wrongThenRight = {"wrong1", PWD};
        for (String pwd : wrongThenRight) {
            TwAPI.getInstance().deleteAccount(game);
            // The latest alert dialog is the one deleteAccount has just shown.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The password field is the first child of the dialog's custom container.
            EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            input.setText(pwd);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Only after the wrong password: a toast, no delete result and a user id still set.
            if (!PWD.equals(pwd)) {
                assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
                assertFalse(game.results.contains("onDeleteAccountResult true"));
                assertTrue(TWSDK.getInstance().getUser().getUserID() != 0);
            }
        }
        // After the right password both the logout code 8 and the delete result reach the game.
        assertTrue(waitFor(() -> game.results.contains("onLogoutResult 8")));
        assertTrue(game.results.indexOf("onDeleteAccountResult true") >= 0);
    }

    @Test
    public void exitConfirms() {
        DemoGameActivity game = loggedIn();
        TwAPI.getInstance().exit(game);
        // "退出确认" is the fragment tag of the exit dialog; its sure button leads to onExitResult
        // true.
        assertTrue(waitFor(() -> click(game, "退出确认", "eltator_exit_sure")));
        assertTrue(waitFor(() -> game.results.contains("onExitResult true")));
    }

    @Test
    public void roleDataShowsTheFirstWrongField() {
        DemoGameActivity game = loggedIn();
        TWUserExtraData role = new TWUserExtraData();
        role.setDataType(2);
        // Role id and name are both empty; the dialog names roleId, the first wrong field.
        role.setRoleID("");
        role.setRoleName("");
        role.setServerID("1");
        role.setServerName("一区");
        TwAPI.getInstance().submitExtendData(game, role);
        assertTrue(waitFor(() -> shown(game, "errorDialogTips")));
        assertEquals("roleId不正确", ((TextView) find(game, "errorDialogTips", "eltator_tv_dialog_content")).getText().toString());
        // The role report still goes out, carrying the session's user name.
        assertTrue(waitFor(() -> StandInServer.get().requests().stream().anyMatch(r -> r.path().endsWith("role_report")
                && r.p("user_name").equals(TwBaseInfo.gSessionObj.getUname()))));
    }

    @Test
    public void realNameReachesTheGame() {
        DemoGameActivity game = loggedIn();
        // Records each callback as state and message, e.g. "1 认证成功".
        TwAPI.getInstance().setAuthenticationCallBack((state, msg) -> callbacks.add(state + " " + msg));
        AntiOauthContent content = new AntiOauthContent();
        // A notice dialog shown first, which the successful authentication must close as well.
        AntiOauthNoticeDialog.showNotice(game, content, "未实名账号不能充值");
        assertTrue(waitFor(() -> shown(game, "antiOauthNoticeDialog")));
        SDKPlugin.getInstance().showAuthenticationDialog(game, false);
        assertTrue(waitFor(() -> shown(game, "twAuthenticationDialog")));
        assertTrue(type(game, "twAuthenticationDialog", "eltator_et_real_name", "张三"));
        assertTrue(type(game, "twAuthenticationDialog", "eltator_et_id_number", "110101199001011234"));
        assertTrue(click(game, "twAuthenticationDialog", "eltator_btn_authenticate_submit"));
        assertTrue(waitFor(() -> callbacks.contains("1 认证成功")));
        // The authentication bean holds code 1 after the successful submit.
        assertEquals(1, TwAPI.getInstance().getAuthenticationBean().getCode());
        assertTrue(TwAPI.getInstance().getAuthenticationBean().getAge() >= 34);
        assertTrue(waitFor(() -> !shown(game, "antiOauthNoticeDialog") && !shown(game, "twAuthenticationDialog")));
    }
}
