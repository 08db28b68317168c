/*
 * Contract for querying an order's payment result by order id.
 */
package com.eltator.gamesdk.data.source.payment;

/**
 * 支付结果查询
 */
public interface PaymentDataSource {

    void query(String orderId, Contract.QueryCallback callback);
}
