/*
 * Holds report settings. Only the two session values can change, and they are volatile so that a
 * write from one thread is seen by a worker reading them on another.
 */
package com.eltator.reportbus;

/**
 * ReportBus 的配置：心跳周期与间隔事件的缓存时长(均为毫秒)。
 * 心跳的两项可在运行中由 {@link ReportBus#setSessionTime(long)} / {@link ReportBus#skipSession(boolean)} 改动，
 * RoadWorker 每次心跳都重新读取。
 */
public class BusDriver {

    /**
     * 60000 ms is one minute until changed.
     */
    private volatile long sessionTime = 60000;

    private volatile boolean skipSession = false;

    private final long memoryCacheTime = 10000;

    private final boolean skipMemoryCache = false;

    /**
     * @return true 时间隔事件不缓存，立即单独上报
     */
    public boolean skipMemoryCache() {
        return skipMemoryCache;
    }

    public long getMemoryCacheTime() {
        return memoryCacheTime;
    }

    public boolean skipSession() {
        return skipSession;
    }

    public void setSkipSession(boolean skipSession) {
        this.skipSession = skipSession;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }
}
