/*
 * Stand-in for the crash reporter "ZDCrash" (com.zeda.crash), which no package registry serves.
 */
package com.zeda.crash;

/**
 * 崩溃回调
 */
public interface HandleExceptionCallback {
    void onHandleException(Throwable throwable);
}
