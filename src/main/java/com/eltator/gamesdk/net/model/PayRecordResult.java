/*
 * Wraps a V1 pay-record answer: the PayRecord entries for the month plus the paid total, which is
 * kept as a string.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * "pay_record" 的回答：所选月份的记录和已支付合计
 */
public class PayRecordResult extends BaseData {
    private List<PayRecord> data;
    private String total;

    public List<PayRecord> getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }
}
