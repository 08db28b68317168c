package com.eltator.gamesdk.net.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A created order: its id, the extension the channel needs, the pay page, the vouchers the user may use,
 * and, when the order is refused, the anti-addiction dialog to show.
 */
public class TWOrder {
    private String orderId;
    private String extension;
    /**
     * Defaults to 0 when absent, so the SDK's own pay page is then not forced.
     */
    private int lySwitch;
    private String pay_url;
    /**
     * Declared as ArrayList of Serializable beans so the list can go straight into the Bundle that
     * CouponDialog takes.
     */
    private ArrayList<VoucherBean> vouchers;
    private DialogData dialogData;

    public String getOrderId() {
        return orderId;
    }

    public String getExtension() {
        return extension;
    }

    /** 1: pay through the SDK's own pay page even on a channel. */
    public int getLySwitch() {
        return lySwitch;
    }

    /** The pay page, opened in TwWebReActivity (extra "pay_url"). */
    public String getPay_url() {
        return pay_url;
    }

    /** The vouchers, as CouponDialog takes them (argument CouponDialog.VOUCHER_KEY). */
    public ArrayList<VoucherBean> getVouchers() {
        return vouchers;
    }

    public DialogData getDialogData() {
        return dialogData;
    }

    /** playero "dialog" means: show data as the anti-addiction notice. */
    public static class DialogData {
        private String playero;
        private Data data;

        public String getPlayero() {
            return playero;
        }

        public Data getData() {
            return data;
        }

        public static class Data {
            private AntiOauthContent button;
            private String msge;

            public AntiOauthContent getButton() {
                return button;
            }

            public String getMsge() {
                return msge;
            }
        }
    }

    /**
     * Serializable so vouchers can travel as fragment arguments. Every field added here must be
     * serializable as well.
     */
    public static class VoucherBean implements Serializable {
        private String code;
        private String title;
        private float money;
        /**
         * Example: a voucher with minOrderMoney 30.0 applies to a 30.0 order but not to a 29.9
         * one.
         */
        private float minOrderMoney;
        private String expiredTime;
        /**
         * The chosen state travels with the voucher, so it survives being passed in a Bundle.
         */
        private boolean checked;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public float getMoney() {
            return money;
        }

        /** Least order amount the voucher applies to. */
        public float getMinOrderMoney() {
            return minOrderMoney;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        /** Whether this voucher is the one chosen. */
        public boolean isChecked() {
            return checked;
        }
    }
}
