package com.eltator.gamesdk.sql.dao;

/**
 * A stored order: its id, the pay parameters as JSON, and isReportFail 1 when it waits to be reported
 * again, 0 when its payment waits to be confirmed.
 */
public class Order {
    private String orderId;
    private String payParams;
    /**
     * Only 0 and 1 are found by OrderDbUtils' first-order queries.
     */
    private int isReportFail;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public int getIsReportFail() {
        return isReportFail;
    }

    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }
}
