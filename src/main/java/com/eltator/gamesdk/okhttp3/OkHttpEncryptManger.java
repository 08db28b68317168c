/*
 * Eager singleton that forwards each call unchanged to OkHttpManger.postAsynBackString. The same
 * client, host rewriting and main-thread callbacks therefore apply to it.
 */
package com.eltator.gamesdk.okhttp3;

/**
 * 加密请求通道。本工程没有传输加密的算法，请求经 OkHttpManger 的同一个 client 发送，回调拿到明文
 */
public class OkHttpEncryptManger {
    private static final OkHttpEncryptManger mInstance = new OkHttpEncryptManger();

    public static OkHttpEncryptManger getInstance() {
        return mInstance;
    }

    public void postAsynBackString(String url, int method, String params, EltatorCallBack callBack) {
        OkHttpManger.getInstance().postAsynBackString(url, method, params, callBack);
    }
}
