/*
 * Callback interface for the payment repository's order query.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.net.model.QueryOrderResultBean;

/**
 * 支付仓库（PaymentRepository）的回调
 */
public interface Contract {

    /** 订单查询：data.success 为 true 表示已支付 */
    interface QueryCallback {
        /**
         * On success, data is passed through exactly as BaseCallback parsed it.
         */
        void onResultLoaded(QueryOrderResultBean data);

        void onDataNotAvailable(int ret, String message);
    }
}
