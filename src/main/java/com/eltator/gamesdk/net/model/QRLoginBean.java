package com.eltator.gamesdk.net.model;

/**
 * V2 answer of the QR login: scanStatus 100 confirmed, 101/102 still waiting, anything else failed.
 */
public class QRLoginBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Defaults to 0 when absent, which counts as failed, not as still waiting.
         */
        private int scanStatus;

        public int getScanStatus() {
            return scanStatus;
        }
    }
}
