/*
 * Turns a raw V2 response string into the typed result and routes it. The loading dialog is closed
 * first. Unparseable text then becomes error -306, errorCode 0 goes to onNext, and any other code
 * goes to the global business-error listener, then onErrorData, then onError. Network failures
 * skip parsing and go straight to onError.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * V2 接口（errorCode / errorMessage / data）的解析回调：errorCode 为 0 时 onNext，其余 onError
 */
public abstract class BaseCallback<T extends BaseDataV2> extends CommomCallBack {
    /**
     * The full type JsonUtils parses into; it must describe T, since the result is cast to T
     * unchecked.
     */
    private final Type mType;

    public BaseCallback(Type mType) {
        this.mType = mType;
    }

    @Override
    public void onSucceed(String response, String url, TwHttpRequest twHttpRequest) {
        T result = (T) JsonUtils.fromJson(response, mType);
        TwLoadingDialog.cancelDialogForLoading();
        if (result == null) {
            onError(-306, "数据解析失败, url = " + url, url, twHttpRequest.mParameters);
        } else if (result.getErrorCode() == 0) {
            onNext(result);
        } else {
            // Example: a response of {"errorCode":1001,"errorMessage":"x"} reaches onError(1001,
            // "x", url, params) after the listener and onErrorData.
            TwHttpUtils.OnBusinessErrorCodeListener listener = TwHttpUtils.getInstance().getOnBusinessErrorCodeListener();
            if (listener != null) {
                listener.onErrorCodeNotice(result.getErrorCode(), result.getErrorMessage());
            }
            onErrorData(result);
            onError(result.getErrorCode(), result.getErrorMessage(), url, twHttpRequest.mParameters);
        }
    }

    /**
     * 请求失败但返回了数据（errorCode 不为 0）时回调，在 onError 之前
     */
    public void onErrorData(T t) {
    }

    /**
     * 网络失败：RequestCall 不带请求地址和参数，url / params 为 null
     */
    @Override
    public void onFailure(int code, String msg) {
        onError(code, msg, null, null);
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int code, String msg, String url, String params);
}
