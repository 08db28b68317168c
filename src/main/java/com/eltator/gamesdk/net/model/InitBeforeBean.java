package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * V2 pre-init answer, cached as JSON under "initbeforebean数据": the agreement (userOnceDetail) and the
 * permission explanations shown before each request.
 */
public class InitBeforeBean extends BaseDataV2 {
    /**
     * There is no setter. The field is filled when the cached JSON is parsed, so it stays null if
     * the answer has no data.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * May be null when the answer carries no permissions list, so check before iterating.
         */
        private List<Permissions> permissions;
        private UserOnceDetailDTO userOnceDetail;

        public List<Permissions> getPermissions() {
            return permissions;
        }

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        /** One permission to ask for, with the dialog that explains it. */
        public static class Permissions {
            private String permission;
            private Dialog dialog;

            /** The Android permission name, e.g. android.permission.READ_PHONE_STATE. */
            public String getPermission() {
                return permission;
            }

            public Dialog getDialog() {
                return dialog;
            }

            public static class Dialog {
                /**
                 * Only 1 means explain before asking. Any other value skips the explanation,
                 * including the default 0 when the field is absent.
                 */
                private int winSwitch;
                private String title;
                private String content;
                private String content2;

                /** 1: explain before asking. */
                public int getWinSwitch() {
                    return winSwitch;
                }

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public String getContent2() {
                    return content2;
                }
            }
        }

        /** The user agreement; winSwitch 1 shows it. */
        public static class UserOnceDetailDTO {
            /**
             * Defaults to 0 when the field is absent, so the agreement is then not shown.
             */
            private int winSwitch;
            private String title;
            private String content;
            private List<Keyword> keyword;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            /** A linked document named in the agreement text, e.g. the service or privacy terms. */
            public static class Keyword {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
