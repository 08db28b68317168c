package com.eltator.gamesdk.net.model;

/**
 * V2 login/pay switch answer: platform 1 means the SDK's own platform.
 */
public class SwitchPlatformBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Defaults to 0 when absent, which is not the SDK's own platform.
         */
        private int platform;

        public int getPlatform() {
            return platform;
        }
    }
}
