/*
 * Snapshots the url and parameter string from a ParamsBean, keeps the bean and the map by
 * reference, and passes itself with its method to a new RequestCall.
 */
package com.eltator.gamesdk.net.http;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 构造完成的请求，交给 RequestCall 执行
 */
public class TwHttpRequest {
    final ParamsBean paramsBean;
    final String url;
    final String mParameters;
    final Map<String, String> params;
    /**
     * Stays 0 unless setMethod is called before build.
     */
    private int method;

    public TwHttpRequest(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
        this.url = paramsBean.getUrl();
        this.mParameters = paramsBean.getmParameters();
        // RequestCall 与 Callback 直接调用 params.containsKey("do")，所以不能为 null
        this.params = paramsBean.getParams() != null ? paramsBean.getParams() : new IdentityHashMap<String, String>();
    }

    public TwHttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        // Each call creates a new RequestCall.
        return new RequestCall(this, method);
    }
}
