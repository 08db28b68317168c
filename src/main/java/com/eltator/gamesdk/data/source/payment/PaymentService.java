package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.data.source.Replies;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * 订单查询走支付地址（postBASE_PAY_URL，do=query_order）
 */
public class PaymentService extends BaseService implements PaymentDataSource {

    @Override
    public void query(String orderId, Contract.QueryCallback callback) {
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("query_order").addParams("order_id", orderId).build()
                .execute(Replies.of(QueryOrderResultBean.class, callback::onResultLoaded, callback::onDataNotAvailable));
    }
}
