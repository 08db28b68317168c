/*
 * Wraps the V1 Callback so that LoadingDialog is dismissed before the parent handles success or
 * failure, which means subclass handlers already run with the dialog closed.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.lang.reflect.Type;

/**
 * V1 回调，成功和失败时都关闭调用方打开的 LoadingDialog
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type mType) {
        super(mType);
    }

    @Override
    public void onSucceed(String response, String url, TwHttpRequest twHttpRequest) {
        LoadingDialog.dismissLoading();
        super.onSucceed(response, url, twHttpRequest);
    }

    @Override
    public void onFailure(int code, String error) {
        LoadingDialog.dismissLoading();
        super.onFailure(code, error);
    }
}
