/*
 * Runs report work on a dedicated looper thread whose handler dispatches on message kind.
 * Immediate events go to a SoleTask on the shared executor, interval events are queued in memory
 * and flushed together by one delayed PullTask, a push of the game params runs ten seconds after
 * the looper starts, and the online message reschedules itself every session time to send a
 * heartbeat. Replies come back through onHeartArrived, whose timestamp decides when the heart
 * token is renewed. All tasks share the overloadNumbers counter.
 */
package com.eltator.reportbus.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.IGameParam;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.async.task.OnLineTask;
import com.eltator.reportbus.async.task.PullTask;
import com.eltator.reportbus.async.task.PushTask;
import com.eltator.reportbus.async.task.SoleTask;
import com.eltator.reportbus.pojo.Heart;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoadWorker extends HandlerThread implements Handler.Callback, IReportObserver {

    /**
     * Set while a cache flush is pending; only the handler thread reads and writes it.
     */
    private volatile boolean onMemoryCache = false;
    private BusDriver driver;
    private Handler worker;
    /**
     * Interval events waiting for the next flush; handed to PullTask as a whole queue.
     */
    private final ConcurrentLinkedQueue<HashMap<String, String>> passengers;
    private final AtomicInteger overloadNumbers;
    /**
     * Heartbeat session state; null until the first online tick and reset to null on going
     * offline.
     */
    private volatile Heart heart;

    @Override
    public void onHeartArrived(@NonNull String heart) {
        JSONObject resultJs;
        try {
            resultJs = new JSONObject(heart);
            // Only a reply with http_code 200 and ret 1 stamps the last heart time that the online
            // tick checks before renewing the token; malformed JSON is printed and ignored.
            if (resultJs.optInt("http_code") == 200 && resultJs.optInt("ret") == 1) {
                if (this.heart != null) {
                    this.heart.setHeartTimeLast(ActionParam.Value.getCurrentTime());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataArrived(@NonNull String data) {

    }

    /**
     * With CLASS retention this is only a marker on the int parameters and does not restrict which
     * values callers pass.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderHorn {
        int MSG_RIGHT_NOW = 0x100;       //立刻发送上报请求

        int MSG_INTERVAL = 0x101;       //添加到内存缓存中，延时后发送上报请求

        int MSG_INTERVAL_CACHE = 0x102;   //内存缓存中请求上报

        int MSG_PUSH = 0x103;       //发送初始化请求

        int MSG_ONLINE = 0x104;   //在线

        int MSG_OFFLINE = 0x105;   //断线
    }

    private RoadWorker() {
        super("RoadWorker");
        // Always throws; the driver constructor is the only usable one.
        throw new RuntimeException("no more RoadWorker's constructor!");
    }

    public RoadWorker(BusDriver driver) {
        super("RoadWorker");
        this.driver = driver;
        passengers = new ConcurrentLinkedQueue<>();
        overloadNumbers = new AtomicInteger(0);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler is built here on the looper thread, so deliverMessage drops anything sent
        // before this point through its null check.
        if (worker == null) {
            worker = new Handler(getLooper(), this);

            // First push, 10000 ms after the looper starts; a later MSG_PUSH delivery replaces it.
            worker.sendEmptyMessageDelayed(RenderHorn.MSG_PUSH, TimeUnit.SECONDS.toMillis(10l));
        }
        Logger.d("RoadWorker onLooperPrepared!");
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case RenderHorn.MSG_RIGHT_NOW:
                Logger.d("MSG_RIGHT_NOW");
                if (msg.obj != null) {
                    NosExecutor.getNOSExecutor().execute(new SoleTask(overloadNumbers, (HashMap<String, String>) msg.obj));
                }
                break;
            case RenderHorn.MSG_INTERVAL:
                if (msg.obj != null) {
                    Logger.d("MSG_INTERVAL");
                    if (driver.skipMemoryCache()) {
                        NosExecutor.getNOSExecutor().execute(new PullTask(overloadNumbers, (HashMap<String, String>) msg.obj));
                    } else {
                        passengers.offer((HashMap<String, String>) msg.obj);
                        // Only the first event in a window schedules a flush: three events
                        // arriving inside one getMemoryCacheTime window are all sent by a single
                        // MSG_INTERVAL_CACHE.
                        if (!onMemoryCache) {
                            worker.sendEmptyMessageDelayed(RenderHorn.MSG_INTERVAL_CACHE, driver.getMemoryCacheTime());
                        }
                        onMemoryCache = true;
                    }
                }
                break;
            case RenderHorn.MSG_INTERVAL_CACHE:
                Logger.d("MSG_INTERVAL_CACHE");
                NosExecutor.getNOSExecutor().execute(new PullTask(overloadNumbers, passengers));
                // Cleared after the queue is handed over, so the next interval event schedules a
                // new flush.
                onMemoryCache = false;
                break;
            case RenderHorn.MSG_PUSH:
                Logger.d("MSG_PUSH");
                // Without game params the push is skipped and not rescheduled.
                if (ReportBus.getGameParam() == null || ReportBus.getGameParam().getGameParams() == null) {
                    return true;
                }
                NosExecutor.getNOSExecutor().execute(new PushTask(overloadNumbers, ReportBus.getGameParam().getGameParams()));
                break;
            case RenderHorn.MSG_ONLINE:
                IGameParam pawn = ReportBus.getGameParam();
                if (pawn == null) {
                    Logger.e("MSG_ONLINE : GameParams are null");
                    break;
                }
                HashMap<String, String> gameParams = pawn.getGameParams();
                if (gameParams == null) {
                    Logger.e("MSG_ONLINE : GameParams are null");
                    break;
                }

                Message message = Message.obtain();
                message.what = RenderHorn.MSG_ONLINE;
                // 判断是否自动上报心跳
                if (driver.skipSession()) {
                    message.obj = null;
                    worker.sendMessageDelayed(message, driver.getSessionTime());
                    return true;
                }

                long heartTime = ActionParam.Value.getCurrentTime();
                Logger.d("MSG_ONLINE :" + String.valueOf(heartTime));
                HashMap<String, String> heartMap = (HashMap<String, String>) msg.obj;
                // Without a map in the message, a shallow copy of the game params is used, so the
                // heartbeat keys added below stay out of the shared map.
                if (heartMap == null) {
                    heartMap = (HashMap<String, String>) gameParams.clone();
                }
                msg.obj = null;
                if (null == heart) {
                    heart = new Heart();
                    heart.setHeartToken(getHeartToken(heartMap, heartTime));
                    heart.setStartTime(heartTime);
                }

                // 满足条件，更换 heartToken
                if (heart.getHeartTimeLast() != 0 && (heartTime - heart.getHeartTimeLast() > 300)) {
                    heart.setHeartToken(getHeartToken(heartMap, heartTime));
                    heart.setStartTime(heartTime);
                }

                heart.setHeartTime(heartTime);
                // Whole seconds of the session time: 30000 ms gives 30, 1500 ms gives 1.
                heart.setHeartSec(driver.getSessionTime() / 1000);
                heartMap.put("hToken", heart.getHeartToken());
                heartMap.put("sTime", String.valueOf(heart.getStartTime()));
                heartMap.put("hSec", String.valueOf(heart.getHeartSec()));
                heartMap.put("hTime", String.valueOf(heart.getHeartTime()));

                // The next tick clones the game params anew, so what was set since goes with it.
                message.obj = null;
                // The next tick is queued before OnLineTask runs, and the task is run directly on
                // this thread rather than on the executor.
                worker.sendMessageDelayed(message, driver.getSessionTime());
                new OnLineTask(heartMap, this, heartTime).run();
                break;
            case RenderHorn.MSG_OFFLINE:
                // Dropping the heart makes the next online tick start a new session with a fresh
                // token and start time; removing pending ticks ends the loop.
                heart = null;
                ReportBus.setUserUniqueId(null, null);
                worker.removeMessages(RenderHorn.MSG_ONLINE);
                Logger.i("heart stop!");
                break;
        }
        return true;
    }

    /**
     * 发送埋点
     */
    public void deliverMessage(@RenderHorn int render,
                               HashMap<String, String> params) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }

        // Removes any pending online or push message first, so only the latest of these stays
        // queued.
        if (worker != null && (render == RenderHorn.MSG_ONLINE || render == RenderHorn.MSG_PUSH)) {
            worker.removeMessages(render);
        }
        // A null handler means the looper is not ready yet, and the message is dropped.
        if (worker != null) {
            Message message = Message.obtain(worker);
            message.what = render;
            message.obj = params;
            message.sendToTarget();
        }
    }

    /**
     * Same checks as the overload above, but the message is queued after delay milliseconds.
     */
    public void deliverMessage(@RenderHorn int render,
                               long delay,
                               HashMap<String, String> params) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }

        if (worker != null && (render == RenderHorn.MSG_ONLINE || render == RenderHorn.MSG_PUSH)) {
            worker.removeMessages(render);
        }

        if (worker != null) {
            Message message = Message.obtain();
            message.what = render;
            message.obj = params;
            worker.sendMessageDelayed(message, delay);
        }
    }

    public void removePushMessage() {
        if (worker != null) {
            worker.removeMessages(RenderHorn.MSG_PUSH);
        }
    }

    /**
     * Returns false without calling the superclass, so the looper is never stopped through quit or
     * quitSafely.
     */
    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    /**
     * Hashes uuid, oaid, user_id and the time joined as text; a missing value joins as null, so
     * uuid u, no oaid, user_id 7 and time 100 hash the text unull7100.
     */
    private String getHeartToken(@NonNull HashMap<String, String> gameParams, long heartTime) {
        String uuid = gameParams.get("uuid");
        String oaid = gameParams.get("oaid");
        String userId = gameParams.get("user_id");
        return MilitaryBox.getMD5String(uuid + oaid + userId + heartTime);
    }
}
