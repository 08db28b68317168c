/*
 * Collects url, parameters, headers and dialog settings through chained setters that each return
 * this. build then flattens the parameters into a query-style string, packs everything into a
 * ParamsBean and returns a RequestCall from a PostFormRequest with the chosen method. The map
 * passed to the constructor is stored, not copied, so every parameter call changes the caller's
 * map.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.okhttp3.OkHttpManger;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * V2 接口的 post 构造类，从 V2 公共参数开始；参数串与 V1 相同（k=v&amp;k=v，不编码）
 */
public class PostFormV2Builder extends TwHttpRequestBuilder {
    /**
     * GetBuilder overwrites this after construction; build passes it to TwHttpRequest.setMethod.
     */
    protected int method = OkHttpManger.PostMethod;
    /**
     * Default dialog text, replaced only through the three-argument isShowprogressDia.
     */
    private String msg = "加载中...";
    private boolean encrypt;

    public PostFormV2Builder(Map<String, String> commonParams) {
        this.params = commonParams;
    }

    @Override
    public PostFormV2Builder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormV2Builder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormV2Builder params(Map<String, String> params) {
        // Replaces the map, which drops the common parameters given to the constructor unless the
        // new map holds them.
        this.params = params;
        return this;
    }

    @Override
    public PostFormV2Builder addDo(String action) {
        // A null or empty action leaves any existing "do" entry untouched.
        if (!TextUtils.isEmpty(action)) {
            params.put("do", action);
        }
        return this;
    }

    @Override
    public PostFormV2Builder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormV2Builder removeParams(String key) {
        params.remove(key);
        return this;
    }

    @Override
    public PostFormV2Builder addMapParams(Map<String, String> localityMap) {
        params.putAll(localityMap);
        return this;
    }

    @Override
    public PostFormV2Builder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormV2Builder addHeader(String key, String val) {
        // Created only when first needed. Keys are compared by reference, so equal strings that
        // are different objects become separate headers.
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostFormV2Builder isShowprogressDia(boolean isShowprogressDia, Activity activity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        return this;
    }

    @Override
    public PostFormV2Builder isShowprogressDia(boolean isShowprogressDia, Activity activity, String msg) {
        this.msg = msg;
        return isShowprogressDia(isShowprogressDia, activity);
    }

    /**
     * 走加密请求通道（OkHttpEncryptManger）
     */
    public PostFormV2Builder setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    @Override
    public RequestCall build() {
        StringBuilder sb = new StringBuilder();
        // Iteration follows the map's order and values are not URL-encoded. Example: {a=1, b=x y}
        // gives "a=1&b=x y" once the trailing & is cut; an empty map gives "".
        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(sb.toString());
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        paramsBean.setEncrypt(encrypt);
        // No files are sent, and the method field alone decides between GET and POST.
        return new PostFormRequest(paramsBean, null).setMethod(method).build();
    }
}
