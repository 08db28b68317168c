/*
 * Posts the heartbeat map as a form, turns the reply into a JSON object with http_code added, and
 * hands the same text to its observer and to ReportBus's observer. Network and parse failures
 * never escape run; they leave the code at 0 or the body empty, so a request that gets no response
 * reaches the observers as {"http_code":0}.
 */
package com.eltator.reportbus.async.task;

import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Response;

/**
 * 在线心跳：心跳 map(游戏参数 + hToken/sTime/hSec/hTime) POST 到 {@link #URL}，在 RoadWorker 线程上同步执行。
 * 应答 JSON 加上 "http_code"(HTTP 状态，无应答为 0)后交给 observer 和 ReportBus 的观察者。
 */
public class OnLineTask {

    static final String URL = SoleTask.HOST + "/sdk/heart";

    private final HashMap<String, String> heartMap;
    private final IReportObserver observer;
    private final long heartTime;

    public OnLineTask(HashMap<String, String> heartMap, IReportObserver observer, long heartTime) {
        this.heartMap = heartMap;
        this.observer = observer;
        this.heartTime = heartTime;
    }

    public void run() {
        int code = 0;
        String body = "";
        try {
            Response response = OkHttpManger.getInstance().execute(URL, OkHttpManger.PostMethod, SoleTask.form(heartMap));
            if (response != null) {
                code = response.code();
                // The status code is kept even if reading the body then throws.
                body = response.body().string();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        JSONObject result;
        try {
            // A reply of {"ret":1} with status 200 becomes {"ret":1,"http_code":200}; an empty or
            // non-JSON body starts from an empty object.
            result = new JSONObject(body);
        } catch (JSONException e) {
            result = new JSONObject();
        }
        try {
            result.put("http_code", code);
        } catch (JSONException e) {
            Logger.e(e);
        }
        Logger.d("heart " + heartTime + " : " + result);
        // observer must be non-null; a null observer throws here, after the request has already
        // been made.
        observer.onHeartArrived(result.toString());
        ReportBus.getBusObserver().onHeartArrived(result.toString());
    }
}
