/*
 * Gives every lifecycle hook an empty body, so each hook is optional and a reporter that overrides
 * none of them reports nothing.
 */
package com.eltator.gamesdk.logreport.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 上报器基类：LogReportUtils 把游戏 Activity 的生命周期上报转给每个上报器，子类按需覆写。
 */
public abstract class AbstractReporter {

    /**
     * Takes a Context even though the LogReportUtils forwarder passes an Activity, so an override
     * must cast to use Activity methods.
     */
    public void onCreateReport(Context activity, Bundle savedInstanceState) {
    }

    /**
     * None of the LogReportUtils forwarders call this hook.
     */
    public void onLauncherCreateReport(Activity activity) {
    }

    public void onResumeReport() {
    }

    public void onPauseReport() {
    }

    public void onStopReport() {
    }

    public void onDestroyReport() {
    }

    public void onRestartReport() {
    }

    public void onNewIntentReport(Intent intent) {
    }

    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }
}
