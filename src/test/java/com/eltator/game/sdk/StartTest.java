/*
 * Drives the demo game through the SDK's start on Robolectric against the StandInServer. It covers
 * the agreement before init, permission requests from init_before, init and its follow-up reports,
 * failure dialogs and their retries, forced and recommended updates with download progress, the
 * announcement page, and lifecycle forwarding. Tests find dialogs by fragment tag and views by id
 * name, and poll with waitFor. They read the server's request log from an index taken first, so
 * earlier requests don't count. A test that reroutes an endpoint passes the handler that route
 * returned back to route in finally, restoring what it replaced.
 */
package com.eltator.game.sdk;

import static com.eltator.demo.DemoGame.click;
import static com.eltator.demo.DemoGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.fail;
import static standin.StandInServer.map;
import static standin.StandInServer.v2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.demo.DemoGame;
import com.eltator.demo.DemoGameActivity;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.versionupdates.DownloadChangeObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.StandInServer;

/**
 * The start as the demo game joins it: agreement, init, update, announcement and the lifecycle
 * forwarding, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void settle() {
        DemoGame.settle();
    }

    private final StandInServer server = StandInServer.get();

    /**
     * Starts the demo game and accepts the agreement, failing the test if the accept button never
     * becomes clickable.
     */
    private static DemoGameActivity accepted() {
        DemoGameActivity game = DemoGame.start();
        assertTrue(waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree")));
        return game;
    }

    /**
     * Waits until the game has been told that init succeeded with code 1.
     */
    private static void awaitInit(DemoGameActivity game) {
        assertTrue(waitFor(() -> game.results.contains("onInitResult 1")));
    }

    /** The view of that id name in the dialog shown under that tag, or null. */
    private static View view(Activity activity, String tag, String idName) {
        // Returns null when no fragment has the tag, its dialog isn't created, or the dialog isn't
        // showing, so callers can poll for a dialog to appear or vanish. The id is resolved by
        // name at run time through TwUtils.addRInfo.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null
                : dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", idName));
    }

    private static String text(Activity activity, String tag, String idName) {
        View v = view(activity, tag, idName);
        // A missing view reads as an empty string, so contains checks inside waitFor keep polling
        // instead of throwing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private List<String> pathsSince(int from) {
        List<StandInServer.Req> all = server.requests();
        // Paths of the requests made since index from, in the order the server logged them.
        return all.subList(from, all.size()).stream().map(StandInServer.Req::path).collect(Collectors.toList());
    }

    private StandInServer.Req request(int from, String path) {
        // The first request to that path after index from; get() fails the test with
        // NoSuchElementException if no such request was made.
        return server.requests().stream().skip(from).filter(r -> path.equals(r.path())).findFirst().get();
    }

    @Test
    public void agreementIsAcceptedBeforeInit() throws Exception {
        // Taking the request count first limits later checks to the requests this start made.
        int from = server.requests().size();
        DemoGameActivity game = DemoGame.start();
        assertTrue(waitFor(() -> view(game, "agreementDialog", "eltator_agreement_tv_agree") != null));
        List<String> paths = pathsSince(from);
        // The domain lookup must be made, and made before init_before, while the agreement is
        // still open.
        assertTrue(paths.indexOf("/v2022/domain") >= 0 && paths.indexOf("/v2022/domain") < paths.indexOf("/v2022/init_before"));
        assertFalse(game.results.contains("onAccept"));
        // Init itself must wait for acceptance.
        assertFalse(pathsSince(from).contains("/v2022/init"));

        assertTrue(click(game, "agreementDialog", "eltator_agreement_tv_agree"));
        assertTrue(waitFor(() -> game.results.contains("onAccept")));
        // getAgreement returns the agreement as JSON text, read here for its title and its keyword
        // array.
        JSONObject agreement = new JSONObject(TwAPI.getInstance().getAgreement());
        assertEquals("用户协议与隐私政策", agreement.getString("title"));
        assertEquals(2, agreement.getJSONArray("keyword").length());

        // shown again on request; accepting it does not start the game a second time
        TwAPI.getInstance().showAgreementDialog();
        assertTrue(waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree")));
        awaitInit(game);
        // Accepting the re-shown agreement must not report onAccept again, so exactly one is
        // counted once init has finished.
        assertEquals(1, Collections.frequency(game.results, "onAccept"));

        // without an app key the game is told so, as written
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("ELTATOR_APP_KEY");
        // With ELTATOR_APP_KEY removed from the manifest metadata, the start shows an alert whose
        // message lists the app id and an empty app key.
        DemoGameActivity broken = DemoGame.start();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ERROR : 参数不全", shadowOf(alert).getTitle().toString());
        assertEquals("appid : 1001\nappkey : ", shadowOf(alert).getMessage().toString());
        // the start goes on behind it
        assertTrue(waitFor(() -> view(broken, "agreementDialog", "eltator_agreement_tv_agree") != null));
        // The neutral button closes the alert and must finish the activity.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(waitFor(broken::isFinishing));
    }

    @Test
    public void permissionInitBeforeAsksForIsAnsweredBeforeTheGameStarts() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        // Here init_before asks for READ_PHONE_STATE and sets winSwitch to 0. The game must hear
        // onAccept only after that request is answered.
        StandInServer.Route initBefore = server.route("/v2022/init_before",
                r -> v2(map("permissions", List.of(map("permission", phone)), "userOnceDetail", map("winSwitch", 0))));
        try {
            DemoGameActivity game = DemoGame.start();
            // Polls until the SDK has asked the activity for a runtime permission, then checks
            // that it asked for that one alone.
            assertTrue(waitFor(() -> shadowOf(game).getLastRequestedPermission() != null));
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            assertArrayEquals(new String[]{phone}, asked.requestedPermissions);
            assertFalse(game.results.contains("onAccept"));
            // Answering with a denial is enough for the start to go on.
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(waitFor(() -> game.results.contains("onAccept")));
        } finally {
            server.route("/v2022/init_before", initBefore);
        }
    }

    @Test
    public void initReachesTheGameWithTheOaid() {
        int from = server.requests().size();
        DemoGameActivity game = accepted();
        awaitInit(game);
        // Failure code 2 must not have reached the game.
        assertFalse(game.results.contains("onInitResult 2"));
        StandInServer.Req init = request(from, "/v2022/init");
        // The oaid must be known by the time init is sent, and init must carry the same value.
        assertFalse(TwBaseInfo.gOAId.isEmpty());
        assertEquals(TwBaseInfo.gOAId, init.p("oaid"));
        // init asks for the login platform; the log reporters upload the device props on create;
        // the environment check reports the device; init's result goes to analytics, signed
        assertTrue(waitFor(() -> pathsSince(from).containsAll(List.of("/v2022/login_switch", "/v2022/box_symbol",
                "/v2022/simulator", "/boom/event"))));
        // The simulator report must carry a non-empty des_data field, and the analytics event a
        // non-empty sign.
        assertFalse(request(from, "/v2022/simulator").p("des_data").isEmpty());
        assertFalse(request(from, "/boom/event").p("sign").isEmpty());
    }

    @Test
    public void failedInitShowsRetryThatRetries() {
        // Every init_before answers with an error, so the first start ends on the init failure
        // dialog showing error code 1 and the message.
        StandInServer.Route initBefore = server.route("/v2022/init_before", r -> fail("预初始化维护中"));
        DemoGameActivity game;
        try {
            game = DemoGame.start();
            assertTrue(waitFor(() -> text(game, "initFailDialog", "eltator_tv_dialog_content").contains("错误码：1\n预初始化维护中")));
            // each failing retry shows the dialog again
            for (int i = 0; i < 3; i++) {
                int from = server.requests().size();
                assertTrue(click(game, "initFailDialog", "eltator_tv_dialog_lift"));
                assertTrue(waitFor(() -> pathsSince(from).contains("/v2022/init_before")
                        && text(game, "initFailDialog", "eltator_tv_dialog_content").contains("预初始化维护中")));
            }
        } finally {
            server.route("/v2022/init_before", initBefore);
        }
        // With init_before restored and only init failing, the retry must end on the same dialog
        // showing init's message. That message is told apart from init_before's by the 预 that only
        // the latter's text contains.
        StandInServer.Route init = server.route("/v2022/init", r -> fail("初始化维护中"));
        try {
            // the retry asks for init_before again, which brings the agreement
            assertTrue(click(game, "initFailDialog", "eltator_tv_dialog_lift"));
            assertTrue(waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree")));
            assertTrue(waitFor(() -> text(game, "initFailDialog", "eltator_tv_dialog_content").contains("初始化维护中")
                    && !text(game, "initFailDialog", "eltator_tv_dialog_content").contains("预")));
            // No init success may reach the game while init fails.
            assertFalse(game.results.contains("onInitResult 1"));
        } finally {
            server.route("/v2022/init", init);
        }
        // this retry runs init again
        assertTrue(click(game, "initFailDialog", "eltator_tv_dialog_lift"));
        // With both routes restored, the retry reaches init success and the failure dialog goes
        // away.
        awaitInit(game);
        assertTrue(waitFor(() -> view(game, "initFailDialog", "eltator_tv_dialog_lift") == null));
    }

    @Test
    public void initWithoutUiConfigStillStarts() {
        // an init answer without the page switches: the start goes on with their defaults
        StandInServer.Route init = server.route("/v2022/init", r -> v2(map()));
        try {
            DemoGameActivity game = accepted();
            awaitInit(game);
            // Clicking the register link must open the registration page inside the login dialog.
            assertTrue(waitFor(() -> click(game, "loginDialog", "eltator_tv_registeraccount")));
            assertTrue(waitFor(() -> view(game, "loginDialog", "eltator_account_login_reg") != null));
        } finally {
            server.route("/v2022/init", init);
        }
    }

    @Test
    public void forcedUpdateDownloadsAndReportsProgress() throws Exception {
        String url = "https://cdn.gamesdk.example/game-2.apk";
        // This test treats updateType 1 as forced. The start must hand the download to
        // TwDownLoadService with the apk address and task type 1.
        StandInServer.Route update = server.route("/v2022/update", r -> v2(map("isUpdate", 1, "updateType", "1",
                "downloadPath", url, "content", "新版本", "config", map("gSec", 1800))));
        try {
            DemoGameActivity game = accepted();
            assertTrue(waitFor(() -> startedService() != null));
            // getNextStartedService consumes the intent, so the later loop only sees services
            // started after this one.
            Intent forced = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(TwDownLoadService.class.getName(), forced.getComponent().getClassName());
            assertEquals(url, forced.getStringExtra("downloadTaskId"));
            assertEquals("1", forced.getStringExtra("downloadTaskType"));
            awaitInit(game);

            // once the apk is there, the forced update asks to install it
            File apk = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-2.apk");
            assertTrue(apk.createNewFile());
            DemoGameActivity again = accepted();
            assertTrue(waitFor(() -> click(again, "updateDialog", "eltator_tv_dialog_right")));
            assertTrue(waitFor(() -> view(again, "downloadUpdateDialog", "eltator_tv_percent") != null));
            assertEquals("新版本", text(again, "downloadUpdateDialog", "eltator_tv_hint"));
            // Drains the started services and keeps the last one, which must carry task type 2.
            Intent recommended = null;
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                recommended = i;
            }
            assertEquals("2", recommended.getStringExtra("downloadTaskType"));

            // the system's download provider, which the service asks for
            PackageInfo provider = new PackageInfo();
            provider.packageName = "com.android.providers.downloads";
            provider.applicationInfo = new ApplicationInfo();
            provider.applicationInfo.packageName = provider.packageName;
            // Installing a package under that name lets the service find the download provider it
            // asks for.
            shadowOf(again.getPackageManager()).installPackage(provider);
            // create and startCommand run the service's own lifecycle. It must enqueue exactly one
            // DownloadManager request and store that request's id under downloadTaskId in SPUtils.
            ServiceController<TwDownLoadService> service = Robolectric.buildService(TwDownLoadService.class, recommended)
                    .create().startCommand(0, 1);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) service.get().getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, downloads.getRequestCount());
            DownloadManager.Request request = downloads.getRequest((Long) SPUtils.get(service.get(), "downloadTaskId", -1L));
            assertEquals(Uri.parse(url), shadowOf(request).getUri());
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
            // before the size is known (-1) the dialog shows 0%
            shadowOf(request).setBytesSoFar(1024 * 1024);
            shadowOf(request).setTotalSize(-1);
            // The change notification on the downloads URI is what makes the dialog refresh its
            // size and percent.
            service.get().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            assertTrue(waitFor(() -> "0.0M/0M".equals(text(again, "downloadUpdateDialog", "eltator_zise"))));
            assertEquals("0%", text(again, "downloadUpdateDialog", "eltator_tv_percent"));
            // 3 MB of 6 MB: 3/6 gives 50%, and the size label reads 3.0M/6M.
            shadowOf(request).setBytesSoFar(3 * 1024 * 1024);
            shadowOf(request).setTotalSize(6 * 1024 * 1024);
            service.get().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            assertTrue(waitFor(() -> "50%".equals(text(again, "downloadUpdateDialog", "eltator_tv_percent"))));
            assertEquals("3.0M/6M", text(again, "downloadUpdateDialog", "eltator_zise"));

            // at 100% "立即安装" hands the apk to the installer through the SDK's FileProvider
            shadowOf(request).setBytesSoFar(6 * 1024 * 1024);
            service.get().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            // The confirm button must become visible once 6 MB of 6 MB is reached.
            assertTrue(waitFor(() -> view(again, "downloadUpdateDialog", "eltator_tv_confirm").isShown()));
            assertTrue(click(again, "downloadUpdateDialog", "eltator_tv_confirm"));
            // The install intent must be a VIEW with the apk MIME type. Its content URI is built
            // from the package name's FileProvider authority and the Download path.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(Uri.parse("content://" + again.getPackageName() + ".eltator.FileProvider/Download/game-2.apk"), install.getData());
            service.destroy();
        } finally {
            server.route("/v2022/update", update);
        }
    }

    @Test
    public void downloadChangesKeepOneProgressTicker() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        // A Handler whose sendMessageAtTime only counts calls, so messages the observer posts
        // through it are counted and never run.
        DownloadChangeObserver observer = new DownloadChangeObserver(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                ticks.incrementAndGet();
                return true;
            }
        });
        for (int i = 0; i < 3; i++) {
            observer.onChange(false);
        }
        // Half a second gives any ticker time to post before onDownloadFinish is called.
        Thread.sleep(500);
        observer.onDownloadFinish();
        // one tick a second for all three changes, not three at once
        assertTrue("ticks: " + ticks, ticks.get() < 3);
    }

    private static Intent startedService() {
        // peek leaves the intent in the queue, so the test can still take it with
        // getNextStartedService afterwards.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
    }

    @Test
    public void announcementShowsItsPageAfterTheLoginSwitch() {
        String page = "https://notice.gamesdk.example/today.html";
        String onKf = "https://kf.gamesdk.example/chat";
        // a session an earlier test left asks for the after-login announcement
        StandInServer.Route answer = r -> v2(map("url", page, "aspectRatio", 1.5, "onKf", onKf));
        // The announcement route and the after-login route get the same answer, so whichever one
        // the start asks for shows the page. The dialog's fragment tag is the page address itself.
        StandInServer.Route announcement = server.route("/v2022/announcement", answer);
        StandInServer.Route afterLogin = server.route("/v2022/announcement_after_login", answer);
        try {
            DemoGameActivity game = accepted();
            assertTrue(waitFor(() -> view(game, page, "eltator_webview_notice") != null));
            WebView web = (WebView) view(game, page, "eltator_webview_notice");
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            // the announcement's service address replaces the cached one
            assertTrue(String.valueOf(SPUtils.get(game, "INITLOGINDATA", "")).contains(onKf));
        } finally {
            server.route("/v2022/announcement", announcement);
            server.route("/v2022/announcement_after_login", afterLogin);
        }
    }

    @Test
    public void lifecycleCallsReachTheSdkAndTheObservers() {
        // Synchronized sets take adds from any thread. A TreeSet keeps the names sorted and drops
        // repeats, so each callback name counts once however often it is called.
        Set<String> sdk = Collections.synchronizedSet(new TreeSet<>());
        Set<String> framework = Collections.synchronizedSet(new TreeSet<>());
        TWSDKV2.getInstance().setActivityCallback(recorder(TWActivityCallback.class, sdk));
        Lifecycle.registerObservers(recorder(FrameworkLifecycleObserver.class, framework));

        // setup runs create, start, postCreate, resume and visible, so the creation callbacks are
        // recorded before the agreement is accepted.
        ActivityController<DemoGameActivity> controller = Robolectric.buildActivity(DemoGameActivity.class).setup();
        DemoGameActivity game = controller.get();
        assertTrue(waitFor(() -> click(game, "agreementDialog", "eltator_agreement_tv_agree")));
        awaitInit(game);
        // Each following call fires one more callback, so every name in the expected sets is
        // reached at least once.
        controller.newIntent(new Intent("again")).saveInstanceState(new Bundle()).windowFocusChanged(true);
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        TwAPI.getInstance().onActivityResult(7, Activity.RESULT_OK, null);
        // These calls go through TwAPI rather than the activity, and they must still reach both
        // recorders.
        TwAPI.getInstance().onRequestPermissionsResult(8, new String[0], new int[0]);
        controller.pause().stop().restart().resume().pause().stop().destroy();

        // The SDK callback must see exactly these names, so onCreate must be absent from it. The
        // framework observers need only include theirs.
        assertEquals(new TreeSet<>(List.of("onActivityResult", "onConfigurationChanged", "onDestroy", "onNewIntent",
                "onPause", "onRequestPermissionsResult", "onRestart", "onResume", "onSaveInstanceState", "onStart",
                "onStop", "onWindowFocusChanged")), sdk);
        assertTrue(framework.containsAll(List.of("onActivityResult", "onConfigurationChanged", "onCreate", "onDestroy",
                "onPause", "onRequestPermissionsResult", "onStart", "onStop")));
    }

    /** An implementation of the interface that records the names of the methods called. */
    private static <T> T recorder(Class<T> type, Set<String> calls) {
        // A dynamic proxy records each interface method by name and returns null, so it fits only
        // interfaces whose methods return void or an object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals, hashCode, toString: as Object's own
                return "equals".equals(method.getName()) ? proxy == args[0]
                        : "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(proxy) : type.getName();
            }
            calls.add(method.getName());
            return null;
        }));
    }
}
