/*
 * Reuses the V2 builder with an empty identity map and replaces its POST method with GET.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.okhttp3.OkHttpManger;

import java.util.IdentityHashMap;

/**
 * get 构造类：不带公共参数，参数拼在 url 的 ? 之后
 */
public class GetBuilder extends PostFormV2Builder {

    public GetBuilder() {
        super(new IdentityHashMap<String, String>());
        method = OkHttpManger.GetMethod;
    }
}
