package com.eltator.gamesdk.net.model;

/**
 * V2 answer of the order query: data.success is true once the order is paid.
 */
public class QueryOrderResultBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Defaults to false when absent, so a missing field reads as unpaid.
         */
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
