package com.eltator.gamesdk.net.model;

/**
 * V2 answer of the token check (getToken): the session id and the user.
 */
public class GetTokenResult extends BaseDataV2 {
    private String sessionId;
    private Data data;

    public String getSessionId() {
        return sessionId;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private TwUser userInfo;

        public TwUser getUserInfo() {
            return userInfo;
        }
    }
}
