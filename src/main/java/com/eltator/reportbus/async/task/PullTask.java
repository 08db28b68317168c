/*
 * Drains its queue into a JSON array of event objects, posts the array as one events field and
 * updates the failure count through SoleTask. One constructor wraps a single event in a private
 * queue; the other shares the caller's queue, so several tasks may drain the same one.
 */
package com.eltator.reportbus.async.task;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 批量上报间隔事件：POST 到 {@link #URL}，表单字段 events 为事件对象的 JSON 数组。
 * 队列形式在运行时取空共享队列，取的过程中新加入的事件可能进本批也可能进下一批。
 */
public class PullTask implements Runnable {

    static final String URL = SoleTask.HOST + "/sdk/batch";

    private final AtomicInteger overloadNumbers;
    private final Queue<HashMap<String, String>> passengers;

    public PullTask(AtomicInteger overloadNumbers, HashMap<String, String> params) {
        this.overloadNumbers = overloadNumbers;
        this.passengers = new ConcurrentLinkedQueue<>();
        // A null params is rejected here, because ConcurrentLinkedQueue.offer throws on null.
        this.passengers.offer(params);
    }

    public PullTask(AtomicInteger overloadNumbers, ConcurrentLinkedQueue<HashMap<String, String>> passengers) {
        this.overloadNumbers = overloadNumbers;
        this.passengers = passengers;
    }

    @Override
    public void run() {
        JSONArray events = new JSONArray();
        HashMap<String, String> event;
        while ((event = passengers.poll()) != null) {
            events.put(new JSONObject(event));
        }
        // An empty queue, for example one already drained by an earlier task, ends the run with no
        // request and no change to the count.
        if (events.length() == 0) {
            return;
        }
        HashMap<String, String> form = new HashMap<>();
        form.put("events", events.toString());
        // A failed post adds every event in the batch to overloadNumbers, for example 5 for a
        // batch of 5.
        SoleTask.count(overloadNumbers, SoleTask.post(URL, SoleTask.form(form)), events.length());
    }
}
