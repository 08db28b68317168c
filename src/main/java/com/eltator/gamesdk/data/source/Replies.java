package com.eltator.gamesdk.data.source;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * 各 Service 共用：把 V2 解析回调（BaseCallback）转给仓库 Contract 里的回调。
 * errorCode 为 0 时交给 onData，网络失败、解析失败或业务错误交给失败回调。
 */
public final class Replies {

    public interface OnData<T> {
        void onData(T t);
    }

    /** 带请求地址和参数的失败回调（登录类回调用它上报错误） */
    public interface OnFail {
        void onFail(int code, String msg, String url, String params);
    }

    /** 只要错误码和说明的失败回调（onDataNotAvailable） */
    public interface OnError {
        void onError(int code, String msg);
    }

    private Replies() {
    }

    public static <T extends BaseDataV2> BaseCallback<T> of(Class<T> type, final OnData<T> ok, final OnFail fail) {
        return new BaseCallback<T>(type) {
            @Override
            protected void onNext(T t) {
                ok.onData(t);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                fail.onFail(code, msg, url, params);
            }
        };
    }

    public static <T extends BaseDataV2> BaseCallback<T> of(Class<T> type, OnData<T> ok, final OnError error) {
        return of(type, ok, (code, msg, url, params) -> error.onError(code, msg));
    }
}
