/*
 * Implements BoomRequest by posting each request as a signed form to host plus action over OkHttp
 * and turning the reply into BoomRequestCallBack results. onRequest flattens the JSON parameters
 * into form fields, builds an MD5 sign from most of them and then enqueues the call. The callback
 * runs later on an OkHttp worker thread. Success means an HTTP 200 whose JSON body has code 0.
 * Transport failures, non-200 statuses, unparsable bodies and nonzero codes each lead to onError.
 */
package com.eltator.game.sdk.utils;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.hardy.boom.BoomRequest;
import com.hardy.boomhttp.utils.HashParamUtils;
import com.hardy.boomhttp.utils.Md5Utils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容Boom
 */
public class SDKBoomAdapter implements BoomRequest {

    private OkHttpClient okHttpClient;

    public SDKBoomAdapter() {
        this.okHttpClient = new OkHttpClient.Builder().build();
    }

    @Override
    public void onRequest(final String host, final String action, JSONObject jsonObject, final BoomRequestCallBack boomRequestCallBack) {

        Map<String, Object> paramsMap = HashParamUtils.toMap(jsonObject.toString());

        // 用于拼接参与签名的参数
        StringBuilder stringBuilder = new StringBuilder();
        // 此处使用FormBody提交表单
        FormBody.Builder builder = new FormBody.Builder();
        //把参数拼接到表单之中
        for (String s : paramsMap.keySet()) {
            // Every parameter, including boom_message and data, is sent in the form. Only the
            // signature input leaves some out.
            builder.add(s, String.valueOf(paramsMap.get(s)));

            //计算sign的时候采用同样的规则，除去boom_message，并且除去data字段
            if (!(s.equals("boom_message") || s.equals("data"))) {
                // Empty values are left out of the sign string but are still posted. For example,
                // a=1, b empty and data=x give a=1& before the trailing & is trimmed.
                if (!TextUtils.isEmpty(String.valueOf(paramsMap.get(s)))){
                    stringBuilder.append(s).append("=").append(paramsMap.get(s)).append("&");
                }
            }
        }
        //移除掉结尾多余的&
        String desString = stringBuilder.length() == 0 ? "" : stringBuilder.substring(0, stringBuilder.length() - 1);

        // The fixed key is appended directly after the last pair with no separator, so a=1 becomes
        // a=1 followed by the key. The MD5 of that string is the sign.
        desString = desString + "YOUR_SIGN_KEY";
        String sign = Md5Utils.getMD5(desString);
        //把sign放在参数中
        builder.add("sign", sign);
        RequestBody formBody = builder.build();
        // The built request passes through OkHttpManger.toServer, and the request it returns is
        // the one sent.
        Request request = OkHttpManger.toServer(new Request.Builder().post(formBody).url(host + action).build());
        Call originalCall = okHttpClient.newCall(request);
        originalCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                boomRequestCallBack.onError(201, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resString = "";
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        //数据解析ok
                        resString = responseBody.string();
                    } else {
                        //数据解析异常，结构错误
                        boomRequestCallBack.onError(202, "body is null");
                    }
                    //服务器处理结果
                    if (response.code() == 200) {
                        JSONObject json = new JSONObject(resString);
                        // optInt yields 0 when code is missing or not numeric, so such a body
                        // counts as success.
                        int boom_code = json.optInt("code");
                        if (boom_code == 0) {
                            boomRequestCallBack.onResponse(json);
                        } else {
                            boomRequestCallBack.onError(boom_code, resString);
                        }
                    } else {
                        //服务器错误，没有成功返回
                        boomRequestCallBack.onError(204, resString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    boomRequestCallBack.onError(203, e.getLocalizedMessage());
                }
            }

        });
    }

}
