/*
 * Covers TwAPI.payV2 from the demo game: each test opens its own game, logs in where needed and
 * pays through pay(), with SdkRoutes.nextOrder shaping the next order answer. Outcomes are read
 * from game.results, the latest toast, the Intent of the pay page the SDK starts, the local order
 * table and StandInServer's order ids. The order check runs on the main looper's clock, so
 * advanceUntil moves that clock in half-second steps with short real sleeps in between.
 */
package com.eltator.gamesdk.eventlistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.map;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.eltator.demo.DemoGame;
import com.eltator.demo.DemoGameActivity;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ReportRoutes;
import standin.SdkRoutes;
import standin.StandInServer;

/**
 * TwAPI.payV2 from the demo game against the stand-in: order, pay page, order check, onPayResult.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void settle() {
        DemoGame.settle();
    }

    /**
     * Set by start(), which every test calls directly or through loggedIn.
     */
    private DemoGameActivity game;

    /** A real-name-first order, a paid one (voucher picked), then an unpaid one whose result still reaches the game. */
    @Test
    public void payReachesGame() throws Exception {
        TwUser user = loggedIn("pay_user");
        // 先实名：只提示，不打开支付页
        SdkRoutes.nextOrder(user.getUsername(), 0, "", "dialogData", map("playero", "authentication"));
        pay(user, 6);
        assertTrue(DemoGame.waitFor(() -> DemoGame.click(game, "authenticationNoticeDialog", "eltator_btn_authenticate_dismiss")));
        // A real-name-first order starts no pay page.
        assertNull(shadowOf(game).getNextStartedActivity());

        SdkRoutes.nextOrder(user.getUsername(), 0, "", "vouchers", List.of(map("code", "V5", "title", "5元券",
                "money", 5, "minOrderMoney", 6, "expiredTime", "2099-01-01", "checked", false)));
        pay(user, 6);
        // Picking the voucher in couponDialog is what lets the pay page start.
        assertTrue(DemoGame.waitFor(() -> DemoGame.click(game, "couponDialog", "eltator_item_ll")));
        Intent page = payPage();
        String id = lastOrder();
        // The pay URL ends with the new order's id and the picked voucher's code.
        assertTrue(page.getStringExtra("pay_url").endsWith("order_id=" + id + "&voucher_code=V5"));
        // The order is kept in the local table while its result is pending.
        assertNotNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game, id, 0));
        assertTrue(StandInServer.get().markPaid(id));
        // 横屏游戏的支付页也是横屏；支付页里的返回链接经 JS 桥 imagelistner 关闭页面
        TwAPI.getInstance().setScreenOrientation(1);
        TwWebReActivity web = Robolectric.buildActivity(TwWebReActivity.class, page).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, web.getRequestedOrientation());
        WebView webView = web.findViewById(TwUtils.addRInfo(web, "id", "eltator_web_recharge"));
        ((TwWebReActivity.ImageOpenJsBridge) shadowOf(webView).getJavascriptInterface("imagelistner")).openImage("");
        // Paid order: result code 10.
        assertTrue(advanceUntil(() -> game.results.contains("onPayResult 10")));
        // 默认平台支付成功后提示绑定手机
        assertTrue(DemoGame.waitFor(() -> DemoGame.click(game, "twBindPhoneSwitchDialog", "eltator_iv_close_dia")));
        // Once the result is in, the order's local row is gone.
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game, id, 0));

        // 第二单不付款，按返回键关闭：查询 5 次后回 33
        pay(user, 12);
        page = payPage();
        String id2 = lastOrder();
        assertTrue(page.getStringExtra("pay_url").endsWith("order_id=" + id2));
        // Closes the pay page by back press without paying.
        Robolectric.buildActivity(TwWebReActivity.class, page).setup().get().onBackPressed();
        // advanceUntil drives the checks until 33 arrives; 11 must not have come.
        assertTrue(advanceUntil(() -> game.results.contains("onPayResult 33")));
        assertFalse(game.results.contains("onPayResult 11"));
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game, id2, 0));
    }

    /** What payV2 refuses before an order, and orders the server refuses (anti-addiction, other). */
    @Test
    public void refusals() throws Exception {
        StandInServer.get().addAccount("pay_refused", "pass123");
        start();
        // A user left over from an earlier login is logged out first, so the not-logged-in check
        // applies.
        if (TWSDK.getInstance().getUser() != null && TWSDK.getInstance().getUser().getUserID() != 0) {
            TwAPI.getInstance().logout(game);
            assertTrue(DemoGame.waitFor(() -> game.results.contains("onLogoutResult 8")));
        }
        TWPayParams params = new TWPayParams();
        params.setUserId("10001");
        params.setPrice(6);
        TwAPI.getInstance().payV2(game, params);
        // Read without waiting: the refusal comes before any request.
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());

        DemoGame.login(game, "pay_refused", "pass123");
        TwUser user = TWSDK.getInstance().getUser();
        // The addition runs before the string join, so id 10452 becomes "10453", which does not
        // match the logged-in user.
        params.setUserId(user.getUserID() + 1 + "");
        TwAPI.getInstance().payV2(game, params);
        assertEquals("账户信息异常，请重新登录", ShadowToast.getTextOfLatestToast());

        SdkRoutes.nextOrder(user.getUsername(), 1, "未成年人充值受限", "dialogData", map("playero", "dialog", "data",
                map("msge", "未成年人单笔充值不得超过50元", "button", map("nameFcm", "", "appLogout", "", "userLogout", "", "userBack", "返回"))));
        // Count after the two local refusals; none of the server's refusals below may add an
        // order.
        int orders = StandInServer.get().orderIds().size();
        pay(user, 98);
        assertTrue(DemoGame.waitFor(() -> DemoGame.click(game, "antiOauthNoticeDialog", "eltator_btn_authenticate_dismiss")));
        // 其他拒绝：错误弹窗和提示
        SdkRoutes.nextOrder(user.getUsername(), 2, "商品已下架");
        pay(user, 30);
        assertTrue(DemoGame.waitFor(() -> "下单失败，商品已下架".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(DemoGame.click(game, "errorDialogTips", "eltator_tv_dialog_lift"));
        // 弹窗数据没有类型：同其他拒绝
        SdkRoutes.nextOrder(user.getUsername(), 3, "下单受限", "dialogData", map("data", map("msge", "稍后再试")));
        pay(user, 18);
        assertTrue(DemoGame.waitFor(() -> "下单失败，下单受限".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(DemoGame.click(game, "errorDialogTips", "eltator_tv_dialog_lift"));
        assertEquals(orders, StandInServer.get().orderIds().size());
        // No refusal started a pay page.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** A pay report that failed earlier goes out once, however often the worker is asked for it. */
    @Test
    public void failedMediaReportIsSentOnce() throws Exception {
        loggedIn("pay_media");
        TWPayParams failed = new TWPayParams();
        failed.setOrderID("TWmedia1");
        failed.setPrice(6);
        TWSDK.getInstance().addMediaReportOrderInfoToDBForFail(failed);
        // Asks the worker once for failed reports; the queued TWmedia1 should go out.
        TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
        BooleanSupplier sent = () -> ReportRoutes.reports(StandInServer.get(), "pay").stream()
                .anyMatch(m -> m.get("params").contains("TWmedia1"));
        assertTrue(advanceUntil(sent));
        // A second of real time lets any repeat send arrive before counting.
        Thread.sleep(1000);
        assertEquals(1, ReportRoutes.reports(StandInServer.get(), "pay").stream()
                .filter(m -> m.get("params").contains("TWmedia1")).count());
        // Takes the queued order back out of the database.
        TWSDK.getInstance().removeMediaReportOrderInfoToDB("TWmedia1");
    }

    /** The demo game, through agreement and init; the login dialog is up. */
    private void start() {
        game = DemoGame.start();
        DemoGame.waitFor(() -> DemoGame.click(game, "agreementDialog", "eltator_agreement_tv_agree"));
        assertTrue(DemoGame.waitFor(() -> game.results.contains("onInitResult 1")));
    }

    /** The demo game with this new account logged in. */
    private TwUser loggedIn(String name) {
        StandInServer.get().addAccount(name, "pass123");
        start();
        DemoGame.login(game, name, "pass123");
        return TWSDK.getInstance().getUser();
    }

    /** payV2 as the game calls it, after a player's pause (the SDK drops taps 300 ms apart). */
    private void pay(TwUser user, float price) {
        DemoGame.nextTap();
        TWPayParams params = new TWPayParams();
        params.setUserId(user.getUserID() + "");
        params.setPrice(price);
        // The product id follows the price with its fraction cut off, e.g. 6.5 gives gem6.
        params.setProductId("gem" + (int) price);
        params.setProductName("宝石");
        params.setBuyNum(1);
        TwAPI.getInstance().payV2(game, params);
    }

    /** The pay page the SDK starts, once the order has arrived. */
    private Intent payPage() {
        Intent[] page = new Intent[1];
        // A one-slot array lets the lambda keep the Intent; the slot stays null if waitFor gives
        // up.
        DemoGame.waitFor(() -> (page[0] = shadowOf(game).getNextStartedActivity()) != null);
        return page[0];
    }

    private static String lastOrder() {
        List<String> ids = StandInServer.get().orderIds();
        // The last recorded order id; an empty list throws.
        return ids.get(ids.size() - 1);
    }

    /** Moves the clock (the order check runs every 5 s) while the stand-in's answers arrive, until the condition holds. */
    private static boolean advanceUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 600 steps of 500 ms, that is 300 s of looper clock or 60 five-second checks,
        // with 20 ms of real sleep each, about 12 s.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // The last check decides the result, so a condition that turned true during the final step
        // still passes.
        return condition.getAsBoolean();
    }
}
