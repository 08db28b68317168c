/*
 * Nests the answer as data, then uiConfig and customer, with the one-click login flag in its own
 * object under uiConfig. Any level that is absent parses as null.
 */
package com.eltator.gamesdk.net.model;

/**
 * V2 init answer, cached as JSON under "INITLOGINDATA": the login page switches and the service contact.
 */
public class InitBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UiConfig uiConfig;
        private Customer customer;

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }
    }

    public static class UiConfig {
        private String userPrivacyUrl;
        /**
         * The integer flags are 0 when absent, because the fields are primitives.
         */
        private int check;
        private int passportCheck;
        private int regHidden;
        /**
         * Null when the answer omits it, so reading the one-click status needs a null check first.
         */
        private OnceLoginData onceLoginData;

        public String getUserPrivacyUrl() {
            return userPrivacyUrl;
        }

        public int getCheck() {
            return check;
        }

        /** 1: a second check before registering. */
        public int getPassportCheck() {
            return passportCheck;
        }

        /** 1: registering is hidden. */
        public int getRegHidden() {
            return regHidden;
        }

        public OnceLoginData getOnceLoginData() {
            return onceLoginData;
        }
    }

    public static class OnceLoginData {
        private int onceLoginStatus;

        /** 1: one-click login is on. */
        public int getOnceLoginStatus() {
            return onceLoginStatus;
        }
    }

    /**
     * Holds onkf with only a setter, so code can overwrite it on the parsed object.
     */
    public static class Customer {
        private String onkf;

        public void setOnkf(String onkf) {
            this.onkf = onkf;
        }
    }
}
