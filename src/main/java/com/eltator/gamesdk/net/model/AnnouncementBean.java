package com.eltator.gamesdk.net.model;

/**
 * V2 announcement answer: the page the notice dialog loads, its height/width ratio, and the online-service
 * URL that replaces the cached one.
 */
public class AnnouncementBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private float aspectRatio;
        private String onKf;

        public String getUrl() {
            return url;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public String getOnKf() {
            return onKf;
        }
    }
}
