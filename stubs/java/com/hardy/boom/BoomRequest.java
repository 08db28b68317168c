/*
 * Stand-in for the analytics library "Boom" (com.hardy.boom), which no package registry serves.
 * The transport the host app gives Boom: each ended event goes to onRequest.
 */
package com.hardy.boom;

import org.json.JSONObject;

/**
 * 事件上报的网络实现，由接入方提供
 */
public interface BoomRequest {

    /**
     * @param host     上报域名
     * @param action   上报路径，请求地址为 host + action
     * @param data     事件内容
     * @param callBack 结果回调
     */
    void onRequest(String host, String action, JSONObject data, BoomRequestCallBack callBack);

    interface BoomRequestCallBack {
        void onResponse(JSONObject response);

        void onError(int code, String message);
    }
}
