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

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.demo.DemoGame;
import com.eltator.demo.DemoGameActivity;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;

/**
 * Each way in through the login dialogs, from the demo game against the stand-in, ends in the
 * game's onLoginResult; failures toast and call nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String D = "loginDialog";
    private DemoGameActivity game;

    @Before
    public void start() {
        game = DemoGame.start();
        waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree"));
        waitFor(() -> game.results.contains("onInitResult 1"));
        assertTrue(shown());
    }

    /** The login dialog shows its first view. */
    private boolean shown() {
        return waitFor(() -> find(game, D, "eltator_linearlayout_logincontrol") instanceof ViewGroup
                && ((ViewGroup) find(game, D, "eltator_linearlayout_logincontrol")).getChildCount() > 0);
    }

    private boolean loggedIn(String name) {
        return waitFor(() -> game.results.stream().anyMatch(r -> r.matches("onLoginResult [1-9]\\d* " + name)));
    }

    private boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountAndPassword() {
        StandInServer.get().addAccount("lt_acc", "pass123");
        click(game, D, "eltator_tv_alreadyaccount");
        type(game, D, "eltator_account_login_account", "lt_acc");
        type(game, D, "eltator_account_login_password", "");
        click(game, D, "eltator_btn_login_account");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(game, D, "eltator_account_login_password", "wrong12");
        click(game, D, "eltator_btn_login_account");
        assertTrue(toasted("账号或密码错误"));
        assertNotNull(find(game, D, "eltator_btn_login_account"));

        DemoGame.login(game, "lt_acc", "pass123");
        assertTrue(loggedIn("lt_acc"));
        assertFalse(TwBaseInfo.gSessionObj.getSessionid().isEmpty());
        assertNull(game.getFragmentManager().findFragmentByTag(D));
        assertEquals(1, game.results.stream().filter(r -> r.startsWith("onLoginResult")).count());

        // 自动登录：开关打开且保存了账号时，不弹登录框直接登录
        SPUtils.put(game, "isautologin", true);
        game.results.clear();
        DemoGame.nextTap();
        TwAPI.getInstance().login(game);
        assertTrue(loggedIn("lt_acc"));
        assertNull(game.getFragmentManager().findFragmentByTag(D));
        SPUtils.put(game, "isautologin", false);
    }

    @Test
    public void quickRegister() {
        click(game, D, "eltator_tv_registeraccount");
        TextView account = (TextView) find(game, D, "eltator_account_login_account");
        assertTrue(waitFor(() -> account.length() > 0));
        String name = account.getText().toString();
        account.setText("");
        click(game, D, "eltator_account_login_reg");
        assertEquals("未获取账号", ShadowToast.getTextOfLatestToast());
        account.setText(name);
        click(game, D, "eltator_account_login_reg");
        assertTrue(loggedIn(name));
        assertNotNull(game.getFragmentManager().findFragmentByTag("twRegisterSuccessDialog"));
        assertEquals(1, StandInServer.get().requests().stream()
                .filter(r -> "reg".equals(r.p("do")) && name.equals(r.p("uname"))).count());
    }

    private void smsLogin(String phone) {
        type(game, D, "eltator_phonenum_input", phone);
        click(game, D, "eltator_btn_getverificationcode");
        assertTrue(toasted("发送验证码成功"));
        type(game, D, "eltator_verificationcode_input", StandInServer.get().smsCode(phone));
        click(game, D, "eltator_btn_login_phonenum");
        assertTrue(loggedIn("m" + phone));
    }

    @Test
    public void smsCode() {
        click(game, D, "eltator_tv_phonelogin");
        smsLogin("13800001111");
    }

    @Test
    public void oneKeyFallsBackToSms() {
        // 初始化数据开启一键登录后重新打开登录框
        String init = (String) SPUtils.get(game, "INITLOGINDATA", "");
        SPUtils.put(game, "INITLOGINDATA", init.replace("\"onceLoginStatus\":0", "\"onceLoginStatus\":1"));
        ((DialogFragment) game.getFragmentManager().findFragmentByTag(D)).dismiss();
        waitFor(() -> game.getFragmentManager().findFragmentByTag(D) == null);
        DemoGame.nextTap();
        TwAPI.getInstance().login(game);
        assertTrue(shown());
        click(game, D, "eltator_tv_phonelogin");
        assertTrue(toasted("请确认SIM卡能正常使用并且短信权限已经打开"));
        smsLogin("13800002222");
    }

    @Test
    public void staleSessionReachesLoginOverdue() {
        StandInServer.get().addAccount("lt_old", "pass123");
        DemoGame.login(game, "lt_old", "pass123");
        StandInServer.get().expireSession(TwBaseInfo.gSessionObj.getSessionid());
        TWUserExtraData role = new TWUserExtraData();
        role.setDataType(1);
        TwAPI.getInstance().submitExtendData(game, role);
        assertTrue(waitFor(() -> click(game, "loginOverdueDialog", "eltator_tv_dialog_lift")));
        assertTrue(waitFor(() -> game.results.contains("onLogoutResult 8")));
        assertTrue(TwBaseInfo.gSessionObj.getSessionid().isEmpty());
        assertTrue(waitFor(() -> find(game, D, "eltator_linearlayout_logincontrol") != null));
    }
}
