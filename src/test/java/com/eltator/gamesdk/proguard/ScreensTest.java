/*
 * Opens SDK dialogs, fragments and activities in Robolectric and fails when any of them looks up a
 * resource name that does not exist. Host wraps its Resources so that every getIdentifier call
 * returning 0 is recorded in missing. The main test points TwBaseInfo.gContext at the host, shows
 * the screens, idles the main looper so the queued transactions run, builds the first row of each
 * filled list, and finally expects missing to be empty. The remaining tests check how the web
 * activity handles links and the session address, the agreement's link span, a dialog surviving
 * recreation, and a shared dialog shown twice.
 */
package com.eltator.gamesdk.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.demo.DemoGame;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.StandInServer;

/**
 * Opens every dialog and fragment of proguard/ and fragmentdialog/ and
 * both activities, so that a layout, id, style or other resource looked up by name and missing
 * fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void settle() {
        // Runs after every test, including those that end by destroying their host.
        DemoGame.settle();
    }

    /** The screens' host; it records every resource looked up by name that does not exist. */
    public static class Host extends Activity {
        /**
         * A TreeSet, so repeated misses collapse into one entry and the failure message lists the
         * names sorted.
         */
        final Set<String> missing = new TreeSet<>();
        private Resources recording;

        @Override
        public Resources getResources() {
            // Built once and then reused, so every later lookup goes through the same recorder.
            if (recording == null) {
                Resources base = super.getResources();
                recording = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        int id = super.getIdentifier(name, type, pkg);
                        // getIdentifier returns 0 when no resource of that name and type exists;
                        // the miss is kept as "type/name".
                        if (id == 0) {
                            missing.add(type + "/" + name);
                        }
                        return id;
                    }
                };
                // as the app's own Resources, so framework drawables load in the sandbox
                ReflectionHelpers.setField(recording, "mClassLoader", getClassLoader());
            }
            return recording;
        }
    }

    private static final Gson GSON = new Gson();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the first row of every filled list under the view, as the list does when it is drawn. */
    private static void rows(View view) {
        // Only adapters holding at least one item are asked for a row; a null row fails the test.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && ((AdapterView<?>) view).getAdapter().getCount() > 0) {
            assertNotNull(((AdapterView<?>) view).getAdapter().getView(0, null, (ViewGroup) view));
        }
        // Recurses through every child, so lists nested at any depth are reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void everyScreenFindsItsResources() {
        // Obtains the StandInServer before building the host, as host() does too.
        StandInServer.get();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        Context context = TwBaseInfo.gContext;
        // Screens that read TwBaseInfo.gContext get the host; the finally block restores the
        // earlier context.
        TwBaseInfo.gContext = host;
        try {
            FrameLayout container = new FrameLayout(host);
            // The container needs an id so the two fragments below can be added into it.
            container.setId(View.generateViewId());
            host.setContentView(container);
            FragmentManager fm = host.getFragmentManager();

            AgreementDialog agreement = new AgreementDialog();
            agreement.setContent("用户协议", "请阅读《用户服务协议》", "《用户服务协议》", "https://agreement.example");
            DownloadUpdateDialog download = new DownloadUpdateDialog();
            download.setContent("新版本");
            CouponDialog coupon = new CouponDialog();
            // The voucher list is wrapped in an ArrayList, which is Serializable, so args stores
            // it with putSerializable.
            coupon.setArguments(args(CouponDialog.VOUCHER_KEY, new ArrayList<>(List.of(GSON.fromJson(
                    "{\"code\":\"V1\",\"title\":\"满减\",\"money\":10,\"minOrderMoney\":50,\"expiredTime\":\"2030-01-01\"}",
                    TWOrder.VoucherBean.class)))));
            QrLoginDialog qr = new QrLoginDialog();
            qr.setArguments(args(QrLoginDialog.ARG_QR_TOKEN, "qr-token"));
            NoticeDialog notice = new NoticeDialog();
            notice.setArguments(new Bundle());
            // Twenty dialogs, each shown under its simple class name as the tag.
            List<DialogFragment> dialogs = List.of(new AccountUpgradeHintDialog(), agreement, new AuthenticationNoticeDialog(),
                    new BindPhoneDialog(), new BindPhoneSwitchDialog(), new ChangePasswordDialog(), coupon, download,
                    new GiftCodeDialog("GIFT-1"), new LoginDialog(), new LoginMobileDialog(), new LogoutAfterUpgradeDialog(),
                    new PayRecordDateDialog(), new PayRecordDialog(), new PhoneLoginDialog(), new TencentLoginDialog(),
                    qr, new SetPasswordDialog("player", "session", null), ShowDefaultDialog.getInstance().setContent("内容"),
                    new TwExitDiglogFragment(code -> { }));
            for (DialogFragment dialog : dialogs) {
                dialog.show(fm, dialog.getClass().getSimpleName());
            }
            // Shown with an address as its tag and empty arguments.
            notice.show(fm, "https://notice.example/today.html");
            AntiOauthNoticeDialog.showNotice(host, GSON.fromJson("{\"nameFcm\":\"实名\",\"appLogout\":\"退出\",\"userLogout\":\"注销\","
                    + "\"userBack\":\"返回\"}", AntiOauthContent.class), "请实名认证");
            ContactCustomerDialog.showContactCustomer(host, GSON.fromJson("{\"ret\":1,\"data\":{\"kft\":\"400-000\",\"kfq\":\"10000\","
                    + "\"pyq\":\"key\",\"gzh\":\"game\",\"onkf\":\"https://kf.example\",\"onkf_unread\":1}}", GetGameCssBean.class));
            GiftCodeFragment gifts = new GiftCodeFragment();
            fm.beginTransaction().add(container.getId(), gifts).add(container.getId(), new HistoryAnnouncementFragment()).commit();
            // Runs the commit and the pending shows, so GiftCodeFragment has built its adapter
            // before data is set on it.
            idle();
            gifts.adapter.setData(new ArrayList<>(List.of(GSON.fromJson(
                    "{\"name\":\"新手礼包\",\"e_date\":\"2030-01-01\",\"content\":\"金币\",\"code\":\"GIFT-1\",\"had\":1}", GiftDatas.class))));
            // The popup is not a fragment, so it is checked on its own below.
            PayRecordDatePopup popup = new PayRecordDatePopup(host, 300, 300);
            popup.setPickerType(PayRecordDateDialog.YEAR_TAG);
            popup.showAsDropDown(container);
            idle();

            Set<String> shown = new TreeSet<>();
            for (Fragment fragment : fm.getFragments()) {
                View root = fragment.getView();
                // A fragment shown as a dialog keeps its views in the dialog's window, so its
                // decor view is searched, after checking the dialog is showing.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getShowsDialog()) {
                    assertTrue(fragment.toString(), ((DialogFragment) fragment).getDialog().isShowing());
                    root = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                }
                rows(root);
                shown.add(fragment.getClass().getSimpleName());
            }
            assertTrue(popup.isShowing());
            rows(popup.getContentView());
            // Expects the 20 dialogs plus 5 more: the notice, the anti-addiction notice, the
            // contact dialog and the two fragments, so 25 distinct class names.
            assertEquals(shown.toString(), dialogs.size() + 5, shown.size());
            // checked at once: it closes itself after a few seconds' countdown
            RegisterSuccessDialog.showRegisterSuccess(host, "player", "secret1", "player", "10001");
            idle();
            assertTrue(((DialogFragment) fm.findFragmentByTag(RegisterSuccessDialog.TAG)).getDialog().isShowing());
            // Compared with an empty set, so any miss appears by name in the failure.
            assertEquals(new TreeSet<>(), host.missing);
        } finally {
            TwBaseInfo.gContext = context;
            // Destroyed even when an assertion above failed.
            controller.pause().stop().destroy();
            idle();
        }
        // closing the host lets the next anti-addiction notice show
        assertFalse(AntiOauthNoticeDialog.isShowing);

        Intent web = new Intent().putExtra("url", "https://agreement.example");
        // Each activity is built with its address extra; not finishing shows it accepted the
        // intent.
        assertFalse(Robolectric.buildActivity(TwCommonWebActivity.class, web).setup().get().isFinishing());
        Intent pay = new Intent().putExtra("pay_url", "https://pay.example/cashier");
        assertFalse(Robolectric.buildActivity(TwWebReActivity.class, pay).setup().get().isFinishing());
    }

    @Test
    public void webPageOpensOtherSitesOutsideAndSurvivesAMissingApp() {
        Intent page = new Intent().putExtra("url", "https://agreement.example/terms.html").putExtra("directLoad", true);
        TwCommonWebActivity web = Robolectric.buildActivity(TwCommonWebActivity.class, page).setup().get();
        // The activity's WebView is read by reflection from its webView field.
        WebView view = ReflectionHelpers.getField(web, "webView");
        WebViewClient client = shadowOf(view).getWebViewClient();
        // a link on the page's own site opens in the page, one to another site in the system's browser
        assertTrue(client.shouldOverrideUrlLoading(view, "https://agreement.example/privacy.html"));
        assertEquals("https://agreement.example/privacy.html", shadowOf(view).getLastLoadedUrl());
        // A same-site link loads in the page and starts no activity.
        assertNull(shadowOf(web).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://news.example/today"));
        assertEquals("https://agreement.example/privacy.html", shadowOf(view).getLastLoadedUrl());
        // The other-site link is claimed but not loaded; it starts an activity whose data is the
        // link.
        assertEquals(Uri.parse("https://news.example/today"), shadowOf(web).getNextStartedActivity().getData());
        // the page asks to open the QQ chat on a phone without QQ
        shadowOf(web.getApplication()).checkActivities(true);
        ((TwCommonWebActivity.SdkJsBridge) shadowOf(view).getJavascriptInterface("twAndMixedSDK"))
                .startActivityUrl("mqqwpa://im/chat?chat_type=wpa&uin=10001");
        // checkActivities makes a start with no matching app throw, so still not finishing shows
        // the bridge handled that.
        assertFalse(web.isFinishing());
    }

    @Test
    public void sessionLoginCarriesTheWholeTargetAddress() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored session bean with session id s1 makes the activity load the target through a
        // session login.
        TwBaseInfo.gSessionObj.setInfoBean(app, GSON.fromJson("{\"sessionId\":\"s1\",\"data\":{\"uid\":10001,\"uname\":\"player\"}}", LoginInfoBean.class));
        try {
            String target = "https://notice.example/page?id=7&lang=zh";
            TwCommonWebActivity web = Robolectric.buildActivity(TwCommonWebActivity.class, new Intent().putExtra("url", target)).setup().get();
            Uri loaded = Uri.parse(shadowOf((WebView) ReflectionHelpers.getField(web, "webView")).getLastLoadedUrl());
            assertEquals("https", loaded.getScheme());
            assertEquals("s1", loaded.getQueryParameter("phpsessid"));
            // getQueryParameter decodes the value, so this holds only if the target's own query
            // survived encoding whole.
            assertEquals(target, loaded.getQueryParameter("url"));
        } finally {
            // Cleared in finally so the session does not reach later tests.
            TwBaseInfo.gSessionObj.setInfoBean(app, null);
        }
    }

    private static ActivityController<Host> host() {
        StandInServer.get();
        return Robolectric.buildActivity(Host.class).setup();
    }

    @Test
    public void agreementLinksAKeywordAtTheEnd() {
        ActivityController<Host> controller = host();
        AgreementDialog agreement = new AgreementDialog();
        agreement.setContent("用户协议", "请阅读《用户服务协议》", "《用户服务协议》", "https://agreement.example");
        agreement.show(controller.get().getFragmentManager(), "agreementDialog");
        idle();
        // The message view's id is looked up by name through TwUtils.addRInfo.
        TextView message = agreement.getDialog().findViewById(TwUtils.addRInfo(controller.get(), "id", "eltator_agreement_tv_message"));
        // Exactly one clickable span, on the keyword that ends the message.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class).length);
        controller.pause().stop().destroy();
    }

    @Test
    public void setPasswordDialogIsRecreatedWithItsActivity() {
        ActivityController<Host> controller = host();
        new SetPasswordDialog("player", "session", null).show(controller.get().getFragmentManager(), "twSetPasswordDialog");
        idle();
        // a rotation
        controller.recreate();
        idle();
        // After recreation, the FragmentManager must have rebuilt the dialog under its tag.
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("twSetPasswordDialog"));
        controller.pause().stop().destroy();
    }

    @Test
    public void sharedDialogShownTwiceAtOnceIsAddedOnce() {
        ActivityController<Host> controller = host();
        // e.g. two answers "login expired" handled before the first show is carried out
        ShowDefaultDialog.getInstance().show(controller.get().getFragmentManager(), "loginOverdueDialog");
        // Both shows are queued before idle runs them; the shared instance must still end up
        // showing.
        ShowDefaultDialog.getInstance().show(controller.get().getFragmentManager(), "loginOverdueDialog");
        idle();
        assertTrue(ShowDefaultDialog.getInstance().getDialog().isShowing());
        controller.pause().stop().destroy();
    }

    private static Bundle args(String key, Object value) {
        Bundle bundle = new Bundle();
        // Any value that is not a String must be Serializable, or the cast throws.
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else {
            bundle.putSerializable(key, (java.io.Serializable) value);
        }
        return bundle;
    }
}
