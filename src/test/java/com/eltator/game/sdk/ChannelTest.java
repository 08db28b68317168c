package com.eltator.game.sdk;

import static com.eltator.demo.DemoGame.click;
import static com.eltator.demo.DemoGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.eltator.demo.DemoGame;
import com.eltator.demo.DemoGameActivity;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import standin.StandInServer;

/**
 * A game set up for another channel (ELTATOR_CHANNELID 99, which the stand-in's switches give to the
 * channel's platform, 0) runs init, login, pay, the agreement, logout and exit through the channel's
 * plugins (the stand-ins com.a.b.c.a.a / b) and TWSDK's channel entry points.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /** Undoes, last first, every change this test makes to the SDK's statics. */
    private final Deque<Runnable> restore = new ArrayDeque<>();

    /** Sets a (static when owner is a Class) field, as a fresh process of the channel game would have it. */
    private void set(Object owner, String name, Object value) throws Exception {
        // For a Class owner the field is looked up on that class and read as static. Otherwise it
        // is looked up on the object's runtime class. getDeclaredField finds only fields declared
        // on that exact class.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        // A null target makes get and set act on the static field.
        Object target = owner instanceof Class ? null : owner;
        // The old value is read before the write, so the restore puts back exactly what was there.
        Object old = f.get(target);
        f.set(target, value);
        // Pushing onto the deque means @After pops the newest change first. A field set twice
        // therefore ends at its first old value.
        restore.push(() -> {
            try {
                f.set(target, old);
            } catch (IllegalAccessException e) {
                // Runnable cannot throw a checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
    }

    @After
    public void restoreDefaultPlatform() {
        DemoGame.settle();
        while (!restore.isEmpty()) {
            restore.pop().run();
        }
    }

    @Test
    public void channelGameGoesThroughTheChannel() throws Exception {
        // This is Robolectric's mutable package info. Changing its metaData changes what the SDK
        // reads as manifest meta-data.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        int channel = meta.getInt("ELTATOR_CHANNELID");
        meta.putInt("ELTATOR_CHANNELID", 99);
        // The real channel id is put back after the test.
        restore.push(() -> meta.putInt("ELTATOR_CHANNELID", channel));
        // The config is read fresh from assets and then edited. Turning isShowChannelPrivacy on is
        // what makes the agreement step below take the channel's own dialog.
        Map<String, String> config = TWSDKTools.getAssetPropConfig(RuntimeEnvironment.getApplication(), "eltator_developer_config.properties");
        config.put("isShowChannelPrivacy", "true");
        TWSDK sdk = TWSDK.getInstance();
        set(sdk, "developInfo", new TWSDKParams(config));
        set(sdk, "context", null);
        set(sdk, "user", null);
        set(EltatorUser.getInstance(), "userPlugin", null);
        set(EltatorPay.getInstance(), "payPlugin", null);
        set(TwBaseInfo.class, "gChannelId", "");
        // The session fields are blanked as well, so login must fill them again.
        for (String f : new String[]{"sessionid", "uid", "uname"}) {
            set(TwBaseInfo.gSessionObj, f, "");
        }
        TwConnectSDK connect = TwConnectSDK.getInstance();
        set(connect, "mLoginPlatformFlag", "");
        set(connect, "mPayPlatformFlag", 1);
        set(connect, "isGetOrder", false);
        set(TwConnectSDK.class, "clickFromLogin", false);
        set(TwConnectSDK.class, "mIsChannelInitSuccess", false);
        set(Constants.class, "ISPAYCALLBACK", false);
        StandInServer server = StandInServer.get();
        // The server answers channel "99" with login platform 0.
        server.channelPlatform("99", 0);

        // init: the channel reports init success in initConfig; the game's login waits for the login switch
        DemoGameActivity game = DemoGame.start();
        // waitFor retries the click until the agreement dialog is there to click.
        assertTrue(waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree")));
        // Wait for the login result before reading results by index.
        assertTrue(waitFor(() -> game.results.stream().anyMatch(r -> r.startsWith("onLoginResult "))));
        // The results list is ordered: the init result is at index 1 and the login result at index
        // 2.
        assertEquals("onInitResult 1", game.results.get(1));
        // login: the channel's openid, verified by getToken, names the channel account
        int uid = sdk.getUser().getUserID();
        assertEquals("onLoginResult " + uid + " ch_player1", game.results.get(2));
        assertEquals("ch_player1", TwBaseInfo.gSessionObj.getUname());

        // pay: the channel's order (with the channel's user id), then the channel's billing
        DemoGame.nextTap();
        TWPayParams pay = new TWPayParams();
        pay.setUserId(String.valueOf(uid));
        pay.setPrice(6);
        pay.setProductId("gold60");
        pay.setProductName("60 金币");
        TwAPI.getInstance().payV2(game, pay);
        assertTrue(waitFor(() -> game.results.contains("onPayResult 33")));
        // reduce keeps the last matching request, so this is this test's order even if earlier
        // tests asked too. get() fails the test if there was none.
        StandInServer.Req order = server.requests().stream().filter(r -> r.path().equals("/pay/getOrderID")).reduce((x, y) -> y).get();
        assertEquals(String.valueOf(uid), order.p("sdk_user_id"));
        // The order id the server issued last must have been written back into the same
        // TWPayParams.
        assertEquals(server.orderIds().get(server.orderIds().size() - 1), pay.getOrderID());

        // the channel's own agreement instead of the SDK's, then logout and exit through the channel
        TwAPI.getInstance().showAgreementDialog();
        // The dialog is posted to the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The SDK's own agreement dialog must not appear for this channel.
        assertNull(DemoGame.find(game, "agreementDialog", "eltator_agreement_tv_agree"));
        TwAPI.getInstance().logout(game);
        assertTrue(waitFor(() -> game.results.contains("onLogoutResult 37")));
        // a channel answer that is no JSON: the loading dialog closes and the login error shows
        TWSDK.getInstance().onLoginResult("ch-token", "99");
        // This is captured straight after the call, so it is the loading dialog that call opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing() && DemoGame.find(game, "errorDialogTips", "eltator_tv_dialog_content") != null));
        TwAPI.getInstance().exit(game);
        assertTrue(waitFor(() -> game.results.contains("onExitResult true")));
        // Exit must not also report the logout code 8.
        assertFalse(game.results.contains("onLogoutResult 8"));
    }
}
