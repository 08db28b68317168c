/*
 * Drives the SDK's login dialogs from the demo game under Robolectric, with StandInServer
 * answering the requests. start() runs before every test and leaves the login dialog up, after the
 * agreement tap and the init callback, and settle() runs after every test. Tests act on views by
 * resource id inside a dialog fragment found by tag, using DemoGame's click, type and find. They
 * read outcomes from game.results strings, the latest toast and StandInServer's recorded requests,
 * and wrap the asynchronous ones in waitFor. loginAgain starts the flow anew from the game side,
 * as a second TwAPI login call would.
 */
package com.eltator.gamesdk;

import static com.eltator.demo.DemoGame.click;
import static com.eltator.demo.DemoGame.find;
import static com.eltator.demo.DemoGame.type;
import static com.eltator.demo.DemoGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.demo.DemoGame;
import com.eltator.demo.DemoGameActivity;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

/**
 * Each way in through the login dialogs, from the demo game against the stand-in, ends in the
 * game's onLoginResult; failures toast and call nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Hands the end of every test to DemoGame.settle, including tests whose assertions failed
     * midway.
     */
    @After
    public void settle() {
        DemoGame.settle();
    }
    /**
     * Fragment tag of the login dialog; every find, click and type aimed at that dialog passes it.
     */
    private static final String D = "loginDialog";
    private DemoGameActivity game;

    @Before
    public void start() {
        game = DemoGame.start();
        // The agreement has to be accepted before the init callback with code 1 is awaited;
        // waitFor retries the click until the agreement dialog and its button exist.
        waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree"));
        waitFor(() -> game.results.contains("onInitResult 1"));
        // Every test begins from a shown login dialog, so a failure here fails each test at its
        // start.
        assertTrue(shown());
    }

    /** The login dialog shows its first view. */
    private boolean shown() {
        // The dialog counts as shown once the login-control container is a ViewGroup with at least
        // one child; a null view or an empty container keeps waitFor polling.
        return waitFor(() -> find(game, D, "eltator_linearlayout_logincontrol") instanceof ViewGroup
                && ((ViewGroup) find(game, D, "eltator_linearlayout_logincontrol")).getChildCount() > 0);
    }

    private boolean loggedIn(String name) {
        // The regex needs a positive user number with no leading zero before the name:
        // "onLoginResult 10452 lt_acc" matches, "onLoginResult 0 lt_acc" does not; any entry in
        // results counts.
        return waitFor(() -> game.results.stream().anyMatch(r -> r.matches("onLoginResult [1-9]\\d* " + name)));
    }

    private boolean toasted(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The game calls login again: the login dialog (if still open) closes and the platform's opens anew. */
    private void loginAgain() {
        // The tag is already gone when a login has closed the dialog, hence the null check.
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag(D);
        if (dialog != null) {
            dialog.dismiss();
        }
        // dismiss goes through the fragment manager; waiting until the tag is gone keeps the next
        // lookup from finding the old dialog.
        waitFor(() -> game.getFragmentManager().findFragmentByTag(D) == null);
        // nextTap comes first so the SDK takes the login call as a new tap rather than dropping
        // it.
        DemoGame.nextTap();
        TwAPI.getInstance().login(game);
    }

    @Test
    public void accountAndPassword() {
        StandInServer.get().addAccount("lt_acc", "pass123");
        // Switches the dialog to its account-and-password view.
        click(game, D, "eltator_tv_alreadyaccount");
        assertEquals("已同意用户服务协议并阅读隐私政策", ((TextView) find(game, D, "eltator_tv_agreement")).getText().toString());
        type(game, D, "eltator_account_login_account", "lt_acc");
        type(game, D, "eltator_account_login_password", "");
        click(game, D, "eltator_btn_login_account");
        // Read without waiting: the empty password is refused before any request, so the toast is
        // already there.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(game, D, "eltator_account_login_password", "wrong12");
        click(game, D, "eltator_btn_login_account");
        // The wrong password needs the server's answer, so this check waits through toasted.
        assertTrue(toasted("账号或密码错误"));
        // After the refusal the account view and its login button are still in place.
        assertNotNull(find(game, D, "eltator_btn_login_account"));

        DemoGame.login(game, "lt_acc", "pass123");
        assertTrue(loggedIn("lt_acc"));
        // A successful login leaves a non-empty session id in TwBaseInfo.
        assertFalse(TwBaseInfo.gSessionObj.getSessionid().isEmpty());
        assertNull(game.getFragmentManager().findFragmentByTag(D));
        // Exactly one onLoginResult: the two refused attempts called nothing back.
        assertEquals(1, game.results.stream().filter(r -> r.startsWith("onLoginResult")).count());

        // 自动登录：开关打开且保存了账号时，不弹登录框直接登录
        SPUtils.put(game, "isautologin", true);
        // Cleared so loggedIn can match only the auto-login's result, not the earlier one.
        game.results.clear();
        DemoGame.nextTap();
        TwAPI.getInstance().login(game);
        assertTrue(loggedIn("lt_acc"));
        // The auto-login ran with no login dialog created.
        assertNull(game.getFragmentManager().findFragmentByTag(D));
        // Turns the auto-login switch back off.
        SPUtils.put(game, "isautologin", false);
    }

    @Test
    public void quickRegister() {
        click(game, D, "eltator_tv_registeraccount");
        TextView account = (TextView) find(game, D, "eltator_account_login_account");
        // Opening quick register fills the account field with a generated name; the wait covers
        // its arrival.
        assertTrue(waitFor(() -> account.length() > 0));
        String name = account.getText().toString();
        // With the field emptied, the refusal toast is there at once, checked without waiting.
        account.setText("");
        click(game, D, "eltator_account_login_reg");
        assertEquals("未获取账号", ShadowToast.getTextOfLatestToast());
        account.setText(name);
        click(game, D, "eltator_account_login_reg");
        assertTrue(loggedIn(name));
        // After register the register-success dialog is present on top.
        assertNotNull(game.getFragmentManager().findFragmentByTag("twRegisterSuccessDialog"));
        // Exactly one reg request carries this uname: the refused empty attempt sent none.
        assertEquals(1, StandInServer.get().requests().stream()
                .filter(r -> "reg".equals(r.p("do")) && name.equals(r.p("uname"))).count());
    }

    @Test
    public void oneKeyFallsBackToSms() {
        // 初始化数据开启一键登录后重新打开登录框
        String init = (String) SPUtils.get(game, "INITLOGINDATA", "");
        // A plain text replace on the saved init JSON; if that exact key and value are absent, or
        // nothing was saved and the default empty string comes back, the data stays unchanged.
        SPUtils.put(game, "INITLOGINDATA", init.replace("\"onceLoginStatus\":0", "\"onceLoginStatus\":1"));
        // Reopening makes the login dialog read the changed init data.
        loginAgain();
        assertTrue(shown());
        click(game, D, "eltator_tv_phonelogin");
        // This toast shows the one-key path giving way; the test goes on through the SMS code
        // fields.
        assertTrue(toasted("请确认SIM卡能正常使用并且短信权限已经打开"));
        type(game, D, "eltator_phonenum_input", "13800002222");
        click(game, D, "eltator_btn_getverificationcode");
        assertTrue(toasted("发送验证码成功"));
        // The code StandInServer holds for this number is typed in as the verification code.
        type(game, D, "eltator_verificationcode_input", StandInServer.get().smsCode("13800002222"));
        click(game, D, "eltator_btn_login_phonenum");
        // The account name expected is the phone number with m in front.
        assertTrue(loggedIn("m13800002222"));
    }

    @Test
    public void closedBeforeTheAccountCheckAnswers() {
        loginAgain();
        // Runs the pending show so findFragmentByTag on the next line finds the dialog instead of
        // null.
        game.getFragmentManager().executePendingTransactions();
        // the player backs out before searchUserByGame answers
        ((DialogFragment) game.getFragmentManager().findFragmentByTag(D)).dismiss();
        // Flushes the dismissal before settle lets the account check's answer come in.
        game.getFragmentManager().executePendingTransactions();
        DemoGame.settle();
        // The late answer must not bring the dialog back.
        assertNull(game.getFragmentManager().findFragmentByTag(D));
    }

    @Test
    public void staleSessionReachesLoginOverdue() {
        StandInServer.get().addAccount("lt_old", "pass123");
        DemoGame.login(game, "lt_old", "pass123");
        // Expires the current session on the server, so the next request sent with it meets an
        // expired login.
        StandInServer.get().expireSession(TwBaseInfo.gSessionObj.getSessionid());
        TWUserExtraData role = new TWUserExtraData();
        // A role submission of data type 1 is the request that runs into the expired session.
        role.setDataType(1);
        TwAPI.getInstance().submitExtendData(game, role);
        // Clicking the overdue dialog's button leads to logout code 8 and an emptied session id.
        assertTrue(waitFor(() -> click(game, "loginOverdueDialog", "eltator_tv_dialog_lift")));
        assertTrue(waitFor(() -> game.results.contains("onLogoutResult 8")));
        assertTrue(TwBaseInfo.gSessionObj.getSessionid().isEmpty());
        // The login dialog comes back for a fresh login.
        assertTrue(waitFor(() -> find(game, D, "eltator_linearlayout_logincontrol") != null));
        // each later answer of an expired login shows the prompt again: the player taps each one
        DemoGame.settle();
        // click returns false once no overdue dialog is found, which ends the loop.
        while (click(game, "loginOverdueDialog", "eltator_tv_dialog_lift")) {
            DemoGame.settle();
        }
    }

    @Test
    public void forgottenPassword() {
        StandInServer.get().addAccount("lt_fgt", "pass123");
        // The bound phone is what the forgotten-password flow sends its code to.
        StandInServer.get().bindPhone("lt_fgt", "13800003333");
        click(game, D, "eltator_tv_alreadyaccount");
        click(game, D, "eltator_tv_forget_password");
        String f = "twForgetPasswordDialog";
        // type returns true only when it found the view, so waitFor waits here for the
        // forgot-password dialog.
        assertTrue(waitFor(() -> type(game, f, "eltator_account_phone", "13800003333")));
        click(game, f, "eltator_btn_get_code");
        assertTrue(toasted("验证码已发送"));
        // A code of 0 is refused with a toast and the dialog stays for a second try.
        type(game, f, "eltator_et_input_code", "0");
        click(game, f, "eltator_btn_bind_phone");
        assertTrue(toasted("验证码错误"));
        type(game, f, "eltator_et_input_code", StandInServer.get().smsCode("13800003333"));
        click(game, f, "eltator_btn_bind_phone");
        String s = "twSetPasswordDialog";
        // The correct code opens the set-password dialog, awaited the same way.
        assertTrue(waitFor(() -> type(game, s, "eltator_input_newpsd", "newpass1")));
        type(game, s, "eltator_input_newpsd_again", "newpass1");
        click(game, s, "eltator_btn_set_psd");
        assertTrue(toasted("密码重置成功"));
        // After the reset the login dialog has the account name filled in.
        assertEquals("lt_fgt", ((TextView) find(game, D, "eltator_account_login_account")).getText().toString());
        type(game, D, "eltator_account_login_password", "pass123");
        click(game, D, "eltator_btn_login_account");
        // The old password is now refused.
        assertTrue(toasted("账号或密码错误"));
        DemoGame.login(game, "lt_fgt", "newpass1");
    }

    /** The saved-account list that the login dialog's account view drops down. */
    private ListView savedAccounts() {
        assertTrue(shown());
        click(game, D, "eltator_tv_alreadyaccount");
        click(game, D, "eltator_iv_account_more");
        // The dropdown is a ListPopupWindow; Robolectric's application shadow hands back the
        // latest one and its list.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
    }

    @Test
    public void removeSavedAccount() {
        StandInServer.get().addAccount("lt_one", "pass123");
        StandInServer.get().addAccount("lt_two", "pass123");
        DemoGame.login(game, "lt_one", "pass123");
        loginAgain();
        DemoGame.login(game, "lt_two", "pass123");
        loginAgain();
        ListView list = savedAccounts();
        // Row order is not assumed: index 0 if it holds lt_one, otherwise 1.
        int one = "lt_one".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        // getView builds that row, and clicking its delete icon removes the account from the
        // adapter.
        list.getAdapter().getView(one, null, list).findViewById(TwUtils.addRInfo("id", "eltator_iv_account_delete")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        loginAgain();
        list = savedAccounts();
        // After reopening, the list is built anew and still holds only lt_two, so the removal was
        // kept.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("lt_two", list.getAdapter().getItem(0));
    }

    @Test
    public void qqSignIn() {
        // Robolectric's mutable package info gives the manifest meta-data bundle; a flag put here
        // is what the next login sees.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        // With this flag set, login opens the tencentLoginDialog rather than the usual login
        // dialog.
        meta.putBoolean("ELTATOR_ISTENCENT", true);
        try {
            loginAgain();
            assertTrue(waitFor(() -> click(game, "tencentLoginDialog", "eltator_img_qqlogin")));
            assertTrue(loggedIn("ch_qq_player1"));
            assertTrue(waitFor(() -> game.getFragmentManager().findFragmentByTag("tencentLoginDialog") == null));
        } finally {
            // Removed in finally so the flag is gone even when an assertion fails.
            meta.remove("ELTATOR_ISTENCENT");
        }
    }

    @Test
    public void backupDomainCarriesTheLogin() {
        // the domain answer at start named the stand-in for every host; without serverUrl the login reaches it through that
        StandInServer.get().addAccount("lt_bak", "pass123");
        // Keeps the configured params, then puts in an empty map so login has no serverUrl;
        // finally puts them back.
        TWSDKParams configured = TWSDK.getInstance().developInfo;
        TWSDK.getInstance().developInfo = new TWSDKParams(Map.of());
        try {
            DemoGame.login(game, "lt_bak", "pass123");
        } finally {
            TWSDK.getInstance().developInfo = configured;
        }
    }
}
