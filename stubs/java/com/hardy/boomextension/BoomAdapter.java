/*
 * Stand-in for the "Boom" analytics extension (com.hardy.boomextension), which no package
 * registry serves. It adds the SDKParam fields to each ended event and hands it to the host's
 * BoomRequest, at LOG_HOST + EVENT_ACTION.
 */
package com.hardy.boomextension;

import android.content.Context;
import android.util.Log;

import com.hardy.boom.BoomRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把事件交给接入方的BoomRequest上报
 */
public class BoomAdapter {

    /** 日志域名 */
    public static final String LOG_HOST = "https://log.gamevendor.example";
    /** 事件上报路径 */
    public static final String EVENT_ACTION = "/boom/event";

    private final Context mContext;
    private final BoomRequest mRequest;
    private final SDKParam mParam;

    public BoomAdapter(Context context, BoomRequest request, SDKParam param) {
        mContext = context;
        mRequest = request;
        mParam = param;
    }

    /**
     * 上报一个已结束的事件
     */
    public void send(JSONObject event) {
        try {
            event.put("platform", mParam.platform)
                    .put("game_id", mParam.gameId)
                    .put("agent_id", mParam.agentId)
                    .put("site_id", mParam.siteId)
                    .put("channel_id", mParam.channelId)
                    .put("sdk_version", mParam.sdkVersion)
                    .put("package_name", mContext.getPackageName());
        } catch (JSONException e) {
            Log.w("Boom", e.getMessage());
        }
        mRequest.onRequest(LOG_HOST, EVENT_ACTION, event, new BoomRequest.BoomRequestCallBack() {
            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onError(int code, String message) {
                Log.w("Boom", "event not sent: " + code + ", " + message);
            }
        });
    }
}
