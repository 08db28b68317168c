package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * V1 answer of getGameCss: the customer-service contacts. A value that is empty or "0" hides its entry.
 */
public class GetGameCssBean extends BaseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String kft;
        private String kfq;
        private String pyq;
        private String gzh;
        private String onkf;
        private int onkf_unread;

        /** Service phone number. */
        public String getKft() {
            return kft;
        }

        /** QQ customer-service number. */
        public String getKfq() {
            return kfq;
        }

        /** QQ group key. */
        public String getPyq() {
            return pyq;
        }

        /** WeChat official account. */
        public String getGzh() {
            return gzh;
        }

        /** Online-service page URL. */
        public String getOnkf() {
            return onkf;
        }

        public int getOnkf_unread() {
            return onkf_unread;
        }
    }
}
