/*
 * Mutable holder for the logged-in user. The numeric userID and the username sit beside a token
 * and the SDK-side id and name, each filled one by one through its setter.
 */
package com.eltator.gamesdk.net.model;

/**
 * The logged-in user, as the token check answers it (data.userInfo) and as the game receives it.
 */
public class TwUser {
    /**
     * An int here, while sdkUserID is a string.
     */
    private int userID;
    private String username;
    private String token;
    private String sdkUserID;
    private String sdkUserName;
    /**
     * This class gives no getter for this field, only setExtension.
     */
    private String extension;
    /**
     * Set through setSuc; this class reads it nowhere.
     */
    private boolean suc;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }
}
