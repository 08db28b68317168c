/*
 * Holds the key names that Conductor and PushTask write into each event map, plus a helper that
 * gives the current time in whole seconds.
 */
package com.eltator.reportbus;

/**
 * 事件字段名与取值。
 */
public final class ActionParam {

    public static final String EVENT = "event";

    public static final String TIME = "time";

    public static final String PARAMS = "params";

    public static class Value {

        /**
         * @return 当前时间，单位秒
         */
        public static long getCurrentTime() {
            // Integer division drops the milliseconds, so 12999 ms becomes 12 s.
            return System.currentTimeMillis() / 1000;
        }
    }
}
