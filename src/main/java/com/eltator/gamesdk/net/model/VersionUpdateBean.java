/*
 * Maps the V2 update answer. data says whether a new version exists, how strongly to push it,
 * where to download it and what the prompt shows, and its config carries a session length in
 * seconds.
 */
package com.eltator.gamesdk.net.model;

/**
 * V2 update answer. updateType "1" forced, "2" recommended, "3" manual.
 */
public class VersionUpdateBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int isUpdate;
        /**
         * Kept as a string, so checks must compare with the quoted values, e.g. "1" rather than
         * the int 1.
         */
        private String updateType;
        private String downloadPath;
        private String content;
        private Config config;

        /** 1 when a new version exists. */
        public int getIsUpdate() {
            return isUpdate;
        }

        public String getUpdateType() {
            return updateType;
        }

        /**
         * The only setter in this file, so a caller can change the update type after parsing.
         */
        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        /** What the update prompt shows. */
        public String getContent() {
            return content;
        }

        public Config getConfig() {
            return config;
        }
    }

    public static class Config {
        /**
         * A long, so large second counts do not overflow an int.
         */
        private long gSec;

        /** Session length in seconds. */
        public long getgSec() {
            return gSec;
        }
    }
}
