/*
 * Queries one order's payment result. It posts do=query_order with order_id to the pay endpoint
 * and forwards the parsed QueryOrderResultBean, or the error, to the callback.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * 订单查询走支付地址（postBASE_PAY_URL，do=query_order）
 */
public class PaymentService extends BaseService implements PaymentDataSource {

    @Override
    public void query(String orderId, Contract.QueryCallback callback) {
        // The error's url and params arguments are dropped; only code and msg reach the caller.
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("query_order").addParams("order_id", orderId).build()
                .execute(new BaseCallback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    protected void onNext(QueryOrderResultBean result) {
                        callback.onResultLoaded(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }
}
