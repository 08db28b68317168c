package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * V1 answer (passport.php family): {"ret":1,"msg":"...","error":0}. ret 1 means success; error -7 means
 * the session is gone and Callback logs in again.
 */
public class BaseData implements Serializable {
    private int ret;
    private String msg;
    private int error;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getError() {
        return error;
    }
}
