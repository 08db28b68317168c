package com.eltator.gamesdk.net.model;

/**
 * V1 answer of check_login_phone_code: the account to log in with; reg 1 means it was just registered.
 */
public class LoginReturn extends BaseData {
    private String uname;
    private String pwd;
    /**
     * uid is a String in this V1 answer, unlike the int in LoginInfoBean.
     */
    private String uid;
    /**
     * Defaults to 0 when absent, so only an explicit 1 marks a fresh registration.
     */
    private int reg;
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public int getReg() {
        return reg;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }
}
