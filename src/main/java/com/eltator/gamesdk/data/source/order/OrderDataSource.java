/*
 * Contract for pay-switch lookups and order creation; every result comes back through the given
 * callback.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;

/**
 * 支付开关与下单请求
 */
public interface OrderDataSource {

    void loadPaySwitch(String channelId, String siteId, String username, Contract.loadPaySwitchCallBack callback);

    void loadOrder(String userId, String username, TWPayParams payParams, Contract.LoadOrderCallback callback);

    /**
     * A variant of loadOrder that also sends sdkUserId. OrderService adds it as the sdk_user_id
     * field.
     */
    void loadOrderByChannel(String userId, String username, String sdkUserId, TWPayParams payParams, Contract.LoadOrderCallback callback);
}
