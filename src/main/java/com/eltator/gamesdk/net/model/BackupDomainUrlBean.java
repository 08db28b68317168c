package com.eltator.gamesdk.net.model;

/**
 * V2 backup-domain answer: a host for each URL family; an empty one keeps the built-in host.
 */
public class BackupDomainUrlBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String base_url;
        private String pay_url;
        private String datas_url;

        public String getBase_url() {
            return base_url;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getDatas_url() {
            return datas_url;
        }
    }
}
