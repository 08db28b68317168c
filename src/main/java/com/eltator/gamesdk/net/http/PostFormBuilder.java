/*
 * Collects a URL, form parameters and headers for a POST, and build turns them into a RequestCall.
 * Parameters are seeded lazily from the shared TwHttpUtils post(true) or post(false) template on
 * first use; after that, addDo, addParams and addMapParams all write into that same map. build
 * records a key=value summary and packs everything, including the progress-dialog options, into a
 * ParamsBean. It then hands that bean and the file list to PostFormRequest with the POST method.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends TwHttpRequestBuilder {
    private final List<FileInput> files = new ArrayList<FileInput>();
    private ParamsBean paramsBean;
    private String mParameters;
    /**
     * Loading text passed to ParamsBean; only the three-argument isShowprogressDia replaces it.
     */
    private String msg = "加载中...";

    public PostFormBuilder(String url) {
        this.url = url;
    }

    /**
     * Uses the given map as the parameters, so build and the add methods skip the default template
     * seeding.
     */
    public PostFormBuilder(Map<String, String> stringMap) {
        this.params = stringMap;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public TwHttpRequestBuilder addDo(String action) {
        return addDo(action, false);
    }

    /**
     * nodevicesinfo matters only when no parameters exist yet. If an earlier addParams already
     * seeded the map via post(true), a later addDo("x", true) keeps that map. An empty action
     * leaves do unset.
     */
    public TwHttpRequestBuilder addDo(String action, boolean nodevicesinfo) {
        if (params == null) {
            if (nodevicesinfo) {
                initParamsNoDeviceInfo();
            } else {
                initParams();
            }
        }
        if (!TextUtils.isEmpty(action))
            params.put("do", action);
        return this;
    }

    private void initParams() {
        // Adopts the params map of the builder returned by post(true).
        params = TwHttpUtils.getInstance().post(true).params;
    }

    private void initParamsNoDeviceInfo() {
        params = TwHttpUtils.getInstance().post(false).params;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            initParams();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder removeParams(String key) {
        if (params != null) {
            params.remove(key);
        }
        return this;
    }

    @Override
    public TwHttpRequestBuilder addMapParams(Map<String, String> localityMap) {
        if (this.params == null) {
            initParams();
        }
        params.putAll(localityMap);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // IdentityHashMap compares keys by reference, so adding the same header name twice
            // from different String objects keeps both entries.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        if (params == null) {
            initParams();
        }
        if (params != null) {
            // mParameters holds only the parameters, not the url, in the map's iteration order,
            // for example do=login&uname=a.
            mParameters = appendParams(url, params);
        }
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }

    private void appendSign() {
        // Sorts entries by key, joins each non-empty entry's string form with &, appends the app
        // key and stores the MD5 as sign. If no value is non-empty, deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < infoIds.size(); i++) {
            if (!TextUtils.isEmpty(infoIds.get(i).getValue())) {
                stringBuilder.append(infoIds.get(i));
                stringBuilder.append("&");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        StringBuilder sign = stringBuilder.append(TwBaseInfo.gAppKey);//签名原串
        String tempSign = MD5.getMD5String(sign.toString()) ;
        params.put("sign", tempSign);
    }

    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {

            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // drop the trailing "&" only when something was appended
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        return this;
    }

    /**
     * Same as the two-argument form, but also replaces the default loading text shown in the
     * progress dialog.
     */
    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        this.msg = msg;
        return this;
    }
}
