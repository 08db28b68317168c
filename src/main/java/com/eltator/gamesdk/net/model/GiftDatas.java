package com.eltator.gamesdk.net.model;

/**
 * One gift code of the user; also posted on the EventBus to make the gift list reload.
 */
public class GiftDatas {
    private String name;
    private String e_date;
    private String content;
    private String code;
    private int had;

    public String getName() {
        return name;
    }

    public String getE_date() {
        return e_date;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    /** 1 when the user holds the code. */
    public int getHad() {
        return had;
    }
}
