/*
 * Holds one heartbeat session's state as plain mutable fields with getters and setters and no
 * checks. Any caller can set the token, the session start, the latest and previous heartbeat times
 * and the period, in any order. The class comment gives the times and the period in seconds.
 */
package com.eltator.reportbus.pojo;

/**
 * 心跳状态：token、会话开始时间、本次与上次成功心跳的时间(秒)、周期(秒)。
 */
public class Heart {
    private String heartToken;
    private long startTime;
    private long heartTime;
    private long heartTimeLast;
    private long heartSec;

    public String getHeartToken() {
        return heartToken;
    }

    public void setHeartToken(String heartToken) {
        this.heartToken = heartToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    public long getHeartTimeLast() {
        return heartTimeLast;
    }

    public void setHeartTimeLast(long heartTimeLast) {
        this.heartTimeLast = heartTimeLast;
    }

    public long getHeartSec() {
        return heartSec;
    }

    public void setHeartSec(long heartSec) {
        this.heartSec = heartSec;
    }
}
