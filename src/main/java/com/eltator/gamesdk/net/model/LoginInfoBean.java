/*
 * Holds a V2 login answer. The session id sits beside data rather than inside it, and data carries
 * the numeric uid and the account name.
 */
package com.eltator.gamesdk.net.model;

/**
 * V2 login answer: the session id and the account it belongs to.
 */
public class LoginInfoBean extends BaseDataV2 {
    /**
     * ForgetPasswordDialog passes this to SetPasswordDialog as the session for the new password,
     * together with data.uname.
     */
    private String sessionId;
    private Data data;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int uid;
        private String uname;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
