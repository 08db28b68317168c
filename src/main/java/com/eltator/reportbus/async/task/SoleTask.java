/*
 * Besides sending a single event, this class holds the pieces the other tasks reuse: the host the
 * endpoints are built on, a form POST that passes successful replies to ReportBus's observer, the
 * update of the consecutive-failure counter, and the form encoder. run is encode, then post, then
 * count.
 */
package com.eltator.reportbus.async.task;

import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * 立即上报单个事件：事件 map 作为表单 POST 到 {@link #URL}。
 */
public class SoleTask implements Runnable {

    static final String HOST = "https://log.gamevendor.example";

    static final String URL = HOST + "/sdk/report";

    private final AtomicInteger overloadNumbers;
    private final HashMap<String, String> params;

    public SoleTask(AtomicInteger overloadNumbers, HashMap<String, String> params) {
        this.overloadNumbers = overloadNumbers;
        this.params = params;
    }

    @Override
    public void run() {
        String body = post(URL, form(params));
        count(overloadNumbers, body, 1);
    }

    /**
     * 同步 POST 表单，成功(HTTP 2xx)时把应答交给 ReportBus 的观察者。
     *
     * @return 应答正文，失败为 null
     */
    static String post(String url, String form) {
        try {
            Response response = OkHttpManger.getInstance().execute(url, OkHttpManger.PostMethod, form);
            if (response == null) {
                return null;
            }
            // The body is read before the status check, so a failed reply is consumed and only its
            // code is logged.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                Logger.e("report failed: " + url + " " + response.code());
                return null;
            }
            // Only 2xx replies reach the observer; errors and exceptions return null, which count
            // treats as a failure.
            ReportBus.getBusObserver().onDataArrived(body);
            return body;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * overloadNumbers 记录连续发送失败的事件数，成功一次即清零。
     */
    static void count(AtomicInteger overloadNumbers, String body, int events) {
        if (body != null) {
            overloadNumbers.set(0);
        } else {
            // For example, three failed single events followed by a failed batch of 5 give 8, and
            // the next success of any task resets the count to 0.
            Logger.e("report failed, unsent events: " + overloadNumbers.addAndGet(events));
        }
    }

    /**
     * map 编为 k=v&k=v，值按 UTF-8 做 URL 编码(空格为 %20)。
     */
    static String form(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            // Field order follows HashMap iteration and is not fixed.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // An entry with a null value is skipped entirely, key included.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys are not encoded. URLEncoder turns a literal "+" into "%2B" and a space into
                // "+", so the replace affects only spaces: "a b+c" becomes "a+b%2Bc" and then
                // "a%20b%2Bc".
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
        return sb.toString();
    }
}
