/*
 * Defines the two outcome callbacks; onAfter forwards to onSucceed by default, and onFailShowOnUi
 * is an empty hook that subclasses may fill.
 */
package com.eltator.gamesdk.net.http;

/**
 * 原始字符串结果回调，Callback / BaseCallback 的基类；在主线程回调
 */
public abstract class CommomCallBack {

    public abstract void onSucceed(String response, String url, TwHttpRequest twHttpRequest);

    public abstract void onFailure(int code, String msg);

    public void onAfter(String response, String url, TwHttpRequest twHttpRequest) {
        onSucceed(response, url, twHttpRequest);
    }

    public void onFailShowOnUi(int code, String msg) {
    }
}
