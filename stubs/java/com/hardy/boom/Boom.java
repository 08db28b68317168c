/*
 * Stand-in for the analytics library "Boom" (com.hardy.boom), which no package registry serves.
 * It keeps the events ended before Boom.init and hands every ended event, with the SDK's base
 * info, to the BoomRequest given through the BoomAdapter at init.
 */
package com.hardy.boom;

import android.app.Application;
import android.util.Log;

import com.hardy.boomextension.BoomAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件统计：Boom.create(name)...endEvent() 结束一个事件并上报
 */
public class Boom {

    private static final String TAG = "Boom";
    private static BoomAdapter sAdapter;
    /** init之前结束的事件，init时补发 */
    private static final List<JSONObject> sPending = new ArrayList<>();

    private final JSONObject mEvent = new JSONObject();

    private Boom(String name) {
        put("boom_event", name);
        put("boom_time", System.currentTimeMillis() / 1000);
    }

    public static void init(Application application, BoomAdapter adapter) {
        List<JSONObject> pending;
        synchronized (sPending) {
            sAdapter = adapter;
            pending = new ArrayList<>(sPending);
            sPending.clear();
        }
        for (JSONObject event : pending) {
            adapter.send(event);
        }
    }

    public static Boom create(String name) {
        return new Boom(name);
    }

    /**
     * 结束一个事件
     */
    public static void endEvent(String name, boolean status, String message) {
        create(name).status(status).message(message).endEvent();
    }

    public Boom status(boolean status) {
        return put("boom_status", status ? 1 : 0);
    }

    public Boom message(String message) {
        return put("boom_message", message);
    }

    public Boom put(String key, Object value) {
        try {
            mEvent.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            Log.w(TAG, "put " + key + ": " + e.getMessage());
        }
        return this;
    }

    public void endEvent() {
        BoomAdapter adapter;
        synchronized (sPending) {
            adapter = sAdapter;
            if (adapter == null) {
                sPending.add(mEvent);
                return;
            }
        }
        adapter.send(mEvent);
    }
}
