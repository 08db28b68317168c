package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.internal.Singleton;

/**
 * Forwards order-result queries to the remote data source; the result comes back only through the
 * callback.
 */
public class PaymentRepository implements PaymentDataSource {

    private final PaymentDataSource remoteDataSource;
    /**
     * of() builds the single instance. Because the constructor is private, provide() is the only
     * way in.
     */
    private static final Singleton<PaymentRepository> singleton = new Singleton<PaymentRepository>() {
        @Override
        public PaymentRepository of() {
            return new PaymentRepository();
        }
    };

    public static PaymentRepository provide() {
        return singleton.create();
    }

    private PaymentRepository() {
        remoteDataSource = new PaymentService();
    }

    @Override
    public void query(String orderId, Contract.QueryCallback callback) {
        remoteDataSource.query(orderId, callback);
    }
}
