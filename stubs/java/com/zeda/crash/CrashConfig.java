/*
 * Stand-in for the crash reporter "ZDCrash" (com.zeda.crash), which no package registry serves:
 * the settings its builder collects.
 */
package com.zeda.crash;

/**
 * 崩溃上报配置
 */
public class CrashConfig {

    boolean showLog;
    HandleExceptionCallback exceptionCallback;
    int sleepSecond;
    int platform;
    String sdkVersion;

    public static class Builder {
        private final CrashConfig mConfig = new CrashConfig();

        public Builder showLog(boolean showLog) {
            mConfig.showLog = showLog;
            return this;
        }

        public Builder setExceptionCallback(HandleExceptionCallback callback) {
            mConfig.exceptionCallback = callback;
            return this;
        }

        public Builder setSleepSecond(int sleepSecond) {
            mConfig.sleepSecond = sleepSecond;
            return this;
        }

        public Builder setPlatform(int platform) {
            mConfig.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            mConfig.sdkVersion = sdkVersion;
            return this;
        }

        public CrashConfig build() {
            return mConfig;
        }
    }
}
