/*
 * One recharge entry. Time, amount and state all stay strings exactly as the server sends them, so
 * any number parsing happens elsewhere.
 */
package com.eltator.gamesdk.net.model;

/**
 * 一笔充值：时间、金额、状态
 */
public class PayRecord {
    private String time;
    private String money;
    private String state;

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getState() {
        return state;
    }
}
