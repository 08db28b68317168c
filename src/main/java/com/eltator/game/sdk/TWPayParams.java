/*
 * Carries one purchase order. The game fills product, price, server and role data through setters,
 * and the SDK later sets orderID, extension and paymentChannel on the same object. Only userId and
 * orderID have getters, so the other fields are read only when the object is handled as a whole,
 * for example as JSON.
 */
package com.eltator.game.sdk;

import java.io.Serializable;

/**
 * 支付参数：游戏填写的订单数据。下单后 SDK 写入订单号和扩展数据，整个对象以 JSON 存入订单库。
 */
public class TWPayParams implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 游戏登录用户的 userId，须与当前登录用户一致 */
    private String userId;
    /** 金额（元） */
    private float price;
    /**
     * Fields that are never set stay null, and buyNum stays 0 like price.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /** 下单后由 SDK 写入 */
    private String orderID;
    /** 下单后由 SDK 写入服务端返回的扩展数据 */
    private String extension;
    /** 支付渠道，支付插件写入，订单检查时从 JSON 读取 */
    private String paymentChannel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * Setting orderID again replaces the earlier value. Nothing here keeps the old one.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * extension is an opaque string stored as given.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * paymentChannel is written after the game has filled the order, so a fresh object has it
     * null.
     */
    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
