/*
 * Declares the chainable request-building steps and the fields that subclasses fill; build ends
 * the chain and produces the RequestCall.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * 请求构造基类：PostFormBuilder、PostFormV2Builder、GetBuilder 共用的字段与链式接口
 */
public abstract class TwHttpRequestBuilder {
    protected String url;
    protected Object tag;
    /**
     * Subclasses write every parameter into this map; its contents become both ParamsBean.params
     * and the k=v string.
     */
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Set together with the progress-dialog switch through isShowprogressDia.
     */
    protected Activity mActivity;
    protected boolean isShowprogressDia;

    public abstract TwHttpRequestBuilder url(String url);

    public abstract TwHttpRequestBuilder tag(Object tag);

    public abstract TwHttpRequestBuilder params(Map<String, String> params);

    public abstract TwHttpRequestBuilder addDo(String action);

    /**
     * 泛型返回值：调用方可直接赋给具体的构造类（如 PostFormBuilder）
     */
    public abstract <B extends TwHttpRequestBuilder> B addParams(String key, String val);

    public abstract TwHttpRequestBuilder removeParams(String key);

    public abstract TwHttpRequestBuilder addMapParams(Map<String, String> localityMap);

    public abstract TwHttpRequestBuilder headers(Map<String, String> headers);

    /**
     * headers starts unset, so an implementation must create the map before adding the first
     * header.
     */
    public abstract TwHttpRequestBuilder addHeader(String key, String val);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String msg);

    public abstract RequestCall build();
}
