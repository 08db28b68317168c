/*
 * Both fields stay null when the answer omits them, for example on a nonzero errorCode.
 */
package com.eltator.gamesdk.net.model;

/**
 * 随机账号（getRandomAccount）：顶层的 uname / pwd
 */
public class AccountResult extends BaseDataV2 {
    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
