/*
 * Process-wide order repository. It delegates each call unchanged to an OrderService that it
 * creates once in its private constructor. No caching or result transformation happens here, so
 * callbacks see exactly what the service reports.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.Singleton;

/**
 * Forwards pay-switch and order requests to the remote data source; results come back only through
 * the callbacks.
 */
public class OrderRepository implements OrderDataSource {

    private final OrderDataSource remoteDataSource;
    /**
     * Instances come only from this of() override, because the constructor is private; callers
     * must use provide().
     */
    private static final Singleton<OrderRepository> singleton = new Singleton<OrderRepository>() {
        @Override
        public OrderRepository of() {
            return new OrderRepository();
        }
    };

    /**
     * Returns the instance held by the Singleton wrapper.
     */
    public static OrderRepository provide() {
        return singleton.create();
    }

    /**
     * The remote source is fixed at construction, so every call through this repository uses the
     * same OrderService.
     */
    private OrderRepository() {
        remoteDataSource = new OrderService();
    }

    @Override
    public void loadPaySwitch(String channelId, String siteId, String username, Contract.loadPaySwitchCallBack callback) {
        remoteDataSource.loadPaySwitch(channelId, siteId, username, callback);
    }

    @Override
    public void loadOrder(String userId, String username, TWPayParams payParams, Contract.LoadOrderCallback callback) {
        remoteDataSource.loadOrder(userId, username, payParams, callback);
    }

    @Override
    public void loadOrderByChannel(String userId, String username, String sdkUserId, TWPayParams payParams, Contract.LoadOrderCallback callback) {
        remoteDataSource.loadOrderByChannel(userId, username, sdkUserId, payParams, callback);
    }
}
