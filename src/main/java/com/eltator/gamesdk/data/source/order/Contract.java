/*
 * Callback interfaces for the order repository, one for the pay switch and one for placing an
 * order. Order placement has two failure paths: one carries data and one does not.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;

/**
 * 订单仓库（OrderRepository）的回调
 */
public interface Contract {

    /** 支付开关：data.platform 为 1 时走平台支付 */
    interface loadPaySwitchCallBack {
        /**
         * data may be null if the server sent nothing parseable; check before reading platform.
         */
        void onPaySwitch(SwitchPlatformBean data);

        void onDataNotAvailable(int resultCode, String msg);
    }

    /**
     * 下单：成功 onGetOrderSuccess；服务端拒绝（errorCode 不为 0）时带着解析出的结果回调 onGetOrderFailData；
     * 网络或解析失败 onDataNotAvailable
     */
    interface LoadOrderCallback {
        void onDataNotAvailable(int errorCode, String msg);

        void onGetOrderSuccess(GetOrderResult results);

        /**
         * Receives the parsed result even though the order failed, so the caller can show what the
         * server returned.
         */
        void onGetOrderFailData(GetOrderResult results);
    }
}
