/*
 * Three integer switches under data: one for after login, one for before recharge and one for
 * after recharge. A missing field stays 0 and asks for nothing.
 */
package com.eltator.gamesdk.net.model;

/**
 * V2 bind-phone switches: a nonzero value asks for a phone at that point.
 */
public class BindPhoneSwitchBean extends BaseDataV2 {
    /**
     * Null when the answer has no data object, so callers must check it before reading a switch.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The setters let the switches be changed after parsing.
     */
    public static class Data {
        private int after_login;
        private int before_recharge;
        private int after_recharge;

        public int getAfter_login() {
            return after_login;
        }

        public void setAfter_login(int after_login) {
            this.after_login = after_login;
        }

        public int getBefore_recharge() {
            return before_recharge;
        }

        public void setBefore_recharge(int before_recharge) {
            this.before_recharge = before_recharge;
        }

        public int getAfter_recharge() {
            return after_recharge;
        }

        public void setAfter_recharge(int after_recharge) {
            this.after_recharge = after_recharge;
        }
    }
}
