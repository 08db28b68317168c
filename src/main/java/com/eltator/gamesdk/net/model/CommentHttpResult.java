package com.eltator.gamesdk.net.model;

/**
 * Common V1 answer that also carries the session id, e.g. of get_login_phone_code.
 */
public class CommentHttpResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
