/*
 * Sends requests through TwHttpUtils to the StandInServer and records, in order, which callback
 * method ran and whether it ran on the main looper. Each test builds a request, executes it with a
 * v1 Callback or a v2 BaseCallback whose overrides append a line to got, waits for enough lines,
 * then compares the list and inspects the requests the server kept. setUp points
 * TwBaseInfo.gContext at the application and clears the session bean, and tearDown puts the
 * earlier context back and clears the bean again, so a login stored by one test does not reach the
 * next.
 */
package com.eltator.gamesdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.eltator.demo.DemoGame;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * Requests through TwHttpUtils to the stand-in: decoding on the main looper and the error paths the callbacks branch
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class TwHttpUtilsTest {
    private static final String V2 = "https://sdkapi.sdkhost.example/v2022/";
    /**
     * Static, and a new test instance is built for each test method, so every instance takes a
     * different value even when two tags share the same nanoTime remainder.
     */
    private static int seq;
    private final StandInServer server = StandInServer.get();
    private final Context app = RuntimeEnvironment.getApplication();
    private final TwHttpUtils http = TwHttpUtils.getInstance();
    private final String serverUrl = TWSDK.getInstance().getSDKParams().getString("serverUrl");
    /**
     * For example, a nanoTime ending in 123456 and a seq of 0 give "t123456_0"; the server keeps
     * requests from earlier tests, so lookups in sent match this test's request only through this
     * tag.
     */
    private final String tag = "t" + System.nanoTime() % 1000000 + "_" + seq++;
    /**
     * One line per callback, in arrival order; exact list comparisons therefore check both the
     * order and that no call came off the main looper.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Body decoded by the latest onNext; each test casts it to the type it requested.
     */
    private Object bean;
    private Context gameContext;

    @Before
    public void setUp() {
        // initSDK puts the game's activity here; these requests run without a game
        gameContext = TwBaseInfo.gContext;
        // Restored in tearDown from gameContext.
        TwBaseInfo.gContext = app;
        TwBaseInfo.gSessionObj.setInfoBean(app, null);
    }

    @After
    public void tearDown() {
        DemoGame.settle();
        // Runs after DemoGame.settle, and clears any session bean a test stored, such as the login
        // made in the v1 failure test.
        TwBaseInfo.gContext = gameContext;
        TwBaseInfo.gSessionObj.setInfoBean(app, null);
    }

    private void add(String line) {
        // A callback run off the main looper gets the "off main: " prefix, so any assertion
        // comparing got with exact lines fails.
        got.add(Looper.myLooper() == Looper.getMainLooper() ? line : "off main: " + line);
    }

    private <T extends BaseData> Callback<T> v1(Class<T> type) {
        return new Callback<T>(type) {
            @Override
            protected void onNext(T t) {
                bean = t;
                add("next");
            }

            @Override
            protected void onError(int code, String msg) {
                add("error " + code + " " + msg);
            }

            @Override
            public void onErrorData(int code, String msg, String url, String params) {
                // Records only the url and whether the posted params contain do=login, which the
                // v1 failure test expects to be true.
                add("errorData " + url + " " + params.contains("do=login"));
            }
        };
    }

    private <T extends BaseDataV2> BaseCallback<T> v2(Class<T> type) {
        return new BaseCallback<T>(type) {
            @Override
            protected void onNext(T t) {
                bean = t;
                add("next");
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                add("error " + code + " " + msg + " " + url);
            }

            @Override
            public void onErrorData(T t) {
                // The v2 error hook receives the decoded bean rather than a code and message, so
                // only its error code is kept.
                add("errorData " + t.getErrorCode());
            }
        };
    }

    private void await(int calls) {
        // Waits until at least the given number of lines arrived; the message shows got, so a
        // timeout reports what did arrive.
        assertTrue("answer: " + got, DemoGame.waitFor(() -> got.size() >= calls));
    }

    /**
     * Returns the first kept request with exactly this path that the predicate accepts, or null;
     * the offline case relies on null to show nothing was sent.
     */
    private StandInServer.Req sent(String path, Predicate<StandInServer.Req> which) {
        for (StandInServer.Req r : server.requests()) {
            if (r.path().equals(path) && which.test(r)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void v1AndV2AnswersReachTheCallbackDecodedOnTheMainLooper() {
        server.addAccount(tag, "secret1");
        http.postBASE_URL().addDo("login").addParams("uname", tag).addParams("pwd", "secret1").build().execute(v1(LoginReturn.class));
        await(1);
        assertEquals(List.of("next"), got);
        assertEquals(tag, ((LoginReturn) bean).getUname());
        // The v1 login is expected to have carried a json parameter of "1".
        assertEquals("1", sent("/passport.php", r -> tag.equals(r.p("uname"))).p("json"));

        got.clear();
        http.postV2().url(V2 + "init").addParams("t", tag).build().execute(v2(InitBean.class));
        await(1);
        assertEquals(List.of("next"), got);
        // The privacy address is expected to be built from the serverUrl of the SDK params.
        assertEquals(serverUrl + "/privacy.html", ((InitBean) bean).getData().getUiConfig().getUserPrivacyUrl());
        assertEquals(app.getPackageName(), sent("/v2022/init", r -> tag.equals(r.p("t"))).p("package_name"));
    }

    @Test
    public void v1FailureGivesRetAndMsgAndSessionLossLogsInAgainSilently() {
        server.addAccount(tag, "secret1");
        http.postBASE_URL().addDo("login").addParams("uname", tag).addParams("pwd", "wrong").build().execute(v1(LoginReturn.class));
        // A failed v1 login gives two calls in this order: onError with code 0 and the server's
        // message, then onErrorData with the url and params.
        await(2);
        assertEquals(List.of("error 0 账号或密码错误", "errorData " + "https://apisdk.gamesdk.example/passport.php true"), got);

        // logged in as the SDK logs in, then the server drops the session
        got.clear();
        // The same login is decoded as LoginInfoBean, the type setInfoBean stores, through a v2
        // callback.
        http.postBASE_URL().addDo("login").addParams("uname", tag).addParams("pwd", "secret1").build().execute(v2(LoginInfoBean.class));
        await(1);
        TwBaseInfo.gSessionObj.setInfoBean(app, (LoginInfoBean) bean);
        // The stored account and password are what the SDK can log in with again once the session
        // is gone.
        TwUtils.setSharePreferences(app, "eltator_account", tag);
        TwUtils.setSharePreferences(app, "eltator_password", "secret1");
        String lost = TwBaseInfo.gSessionObj.getSessionid();
        server.expireSession(lost);

        got.clear();
        http.postDATAS_URL().addDo("gamecode").addParams("phpsessid", lost).build().execute(v1(GiftFragmentJBean.class));
        // Passes only once the SDK holds a new, non-empty session id and has sent a /user/getToken
        // request whose extension contains that id.
        assertTrue(DemoGame.waitFor(() -> {
            String sid = TwBaseInfo.gSessionObj.getSessionid();
            return !sid.isEmpty() && !sid.equals(lost) && sent("/user/getToken", r -> r.p("extension").contains(sid)) != null;
        }));
        // The caller of the expired request still receives the expiry message through onError.
        assertEquals("error 0 登录已过期，请重新登录", got.get(0));
        assertEquals(tag, TwBaseInfo.gSessionObj.getUname());
    }

    @Test
    public void v2FailuresReachOnErrorWithTheirCodes() {
        // Saved so the finally block can put the SDK's own listener back for later tests.
        TwHttpUtils.OnBusinessErrorCodeListener sdkListener = http.getOnBusinessErrorCodeListener();
        http.setOnBusinessErrorCodeListener((code, msg) -> add("listener " + code + " " + msg));
        try {
            http.postV2().url(V2 + "pay_switch").addParams("uname", tag).build().execute(v2(SwitchPlatformBean.class));
            await(3);
        } finally {
            http.setOnBusinessErrorCodeListener(sdkListener);
        }
        // Order expected for a business error: the listener first, then onErrorData with the
        // decoded bean, then onError with the url.
        assertEquals(List.of("listener 1 用户不存在", "errorData 1", "error 1 用户不存在 " + V2 + "pay_switch"), got);

        got.clear();
        String page = "https://apisdk.gamesdk.example/agreement.html";
        http.postV2().url(page).build().execute(v2(BaseDataV2.class));
        await(1);
        // A page that is not JSON ends in code -306, with the url in the message and again as the
        // url argument.
        assertEquals(List.of("error -306 数据解析失败, url = " + page + " " + page), got);

        got.clear();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        try {
            http.postV2().url(V2 + "init").addParams("t", tag).build().execute(v2(InitBean.class));
            await(1);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // While disconnected, the answer is code 555 with a null url, and the check below shows no
        // request reached the server.
        assertEquals(List.of("error 555 网络异常 null"), got);
        assertNull(sent("/v2022/init", r -> tag.equals(r.p("t"))));
    }
}
