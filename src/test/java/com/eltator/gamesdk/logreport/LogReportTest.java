package com.eltator.gamesdk.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltator.demo.DemoGame;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.RoadWorker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.ReportRoutes;
import standin.StandInServer;

/**
 * The report bus as TWApplication starts it: the init report, the login heartbeat, interval batches
 * and going off-line, as they reach the stand-in's log routes.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReportTest {

    @After
    public void settle() {
        DemoGame.settle();
    }

    private final StandInServer server = StandInServer.get();
    private final LogReportUtils reports = LogReportUtils.getDefault();

    private List<Map<String, String>> arrived(String event) {
        return ReportRoutes.reports(server, event);
    }

    /** Moves the Robolectric clock, which runs the bus's delayed messages. */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Sends an immediate report until one arrived (the bus drops events until its looper runs). */
    private void probe(String event) {
        // An array, because the lambda below can only change a counter that it holds in an
        // effectively final variable.
        int[] polls = {0};
        assertTrue(DemoGame.waitFor(() -> {
            // Sends on polls 0, 25, 50 and so on, so that a slow start gets a few tries without
            // one report per poll.
            if (polls[0]++ % 25 == 0) {
                reports.onReport(event, null);
            }
            return !arrived(event).isEmpty();
        }));
    }

    private static RoadWorker worker() {
        return Inspector.getInspector().getRoadWorker();
    }

    private static void assertGameParams(Map<String, String> m) {
        assertEquals("1001", m.get("appid"));
        assertEquals("67", m.get("channel_id"));
        assertEquals("com.eltator.demo", m.get("package_name"));
        assertFalse(m.get("uuid").isEmpty());
        assertFalse(m.get("sdk_version").isEmpty());
    }

    @Test
    public void initReportAndLoginHeartbeatUntilOffLine() throws Exception {
        probe("ready-heart");
        // the init report goes out 10 s after the bus starts; Robolectric empties every looper's
        // queue between tests, so when the bus started in an earlier test it is queued again here
        if (arrived("init").isEmpty()) {
            // 10_000 ms is the init delay; idle(11) below moves the clock just past it.
            worker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, 10_000L, null);
        }
        idle(11);
        assertTrue(DemoGame.waitFor(() -> !arrived("init").isEmpty()));
        Map<String, String> init = arrived("init").get(0);
        assertEquals("/sdk/init", init.get("_path"));
        assertGameParams(init);
        assertEquals("android", init.get("os"));

        // the server's session time sets the heartbeat period and is no event
        reports.onReport("SDK_SESSION", new JSONObject().put("SDK_SESSION", 60_000L));
        reports.onLoginResult("hearty", "4242");
        assertTrue(DemoGame.waitFor(() -> arrived("login").stream().anyMatch(m -> "4242".equals(m.get("user_id")))
                && heartsOf("4242").size() == 1));
        Map<String, String> heart = heartsOf("4242").get(0);
        assertGameParams(heart);
        assertEquals("hearty", heart.get("user_name"));
        // The 60_000 ms session time arrives here in seconds.
        assertEquals("60", heart.get("hSec"));
        assertFalse(heart.get("hToken").isEmpty());
        assertTrue(arrived("SDK_SESSION").isEmpty());

        // what is set after the heartbeat started goes with the next beat
        ReportBus.setExtraParam("role_id", "r7");
        // 61 s is one 60 s heartbeat period plus a margin, so exactly one more beat is due.
        idle(61);
        assertTrue(DemoGame.waitFor(() -> heartsOf("4242").size() == 2));
        assertEquals(heart.get("hToken"), heartsOf("4242").get(1).get("hToken"));
        assertEquals("r7", heartsOf("4242").get(1).get("role_id"));

        reports.onLogoutResult();
        assertTrue(DemoGame.waitFor(() -> arrived("logout").stream().anyMatch(m -> "4242".equals(m.get("user_id")))));
        int hearts = heartsOf("4242").size();
        idle(61);
        // The probe shows that the bus still delivers, so the count staying the same means no beat
        // was sent, not that delivery stalled.
        probe("after-logout");
        assertEquals(hearts, heartsOf("4242").size());
        Map<String, String> after = arrived("after-logout").get(0);
        // another screen's login report may name its own user meanwhile, never the one gone off-line
        assertNotEquals("4242", after.get("user_id"));
        assertNotEquals("hearty", after.get("user_name"));
        assertGameParams(after);
    }

    private List<Map<String, String>> heartsOf(String userId) {
        List<Map<String, String>> hearts = arrived("_heart");
        // Filters in place the list that arrived returned.
        hearts.removeIf(m -> !userId.equals(m.get("user_id")));
        return hearts;
    }

    @Test
    public void intervalReportsAreHeldAndSentInOneBatch() throws Exception {
        probe("ready-batch");
        // a window opened in an earlier test lost its flush when Robolectric emptied the queues
        ReflectionHelpers.setField(worker(), "onMemoryCache", false);
        reports.onIntervalReport("held-a");
        reports.onIntervalReport("held-b", new JSONObject().put("k", "v"));
        // This report arrives while the held ones have not, so their absence is holding and not
        // slowness.
        probe("not-held");
        assertTrue(arrived("held-a").isEmpty());

        // Moves the clock past the window that holds interval reports.
        idle(11);
        assertTrue(DemoGame.waitFor(() -> !arrived("held-a").isEmpty() && !arrived("held-b").isEmpty()));
        Map<String, String> b = arrived("held-b").get(0);
        assertEquals("/sdk/batch", b.get("_path"));
        assertGameParams(b);
        // The extra object travels as its JSON text in one field.
        assertEquals("{\"k\":\"v\"}", b.get("params"));
        // both in one request
        assertTrue(server.requests().stream().anyMatch(r -> "/sdk/batch".equals(r.path())
                && r.p("events").contains("held-a") && r.p("events").contains("held-b")));
    }
}
