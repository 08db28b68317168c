/*
 * Defines every application and activity event an SDK component can receive, such as attach, app
 * creation, purchase requests, activity results, start, pause, resume, stop, destroy, permission
 * results and configuration changes. Each has an empty default body. An implementer overrides only
 * the events it needs, for example just onResume and onPause, and the other events are ignored for
 * it.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * Receives the SDK's application and activity events through FrameworkLifecycleProxy once registered
 * with Lifecycle.registerObservers. Every method does nothing unless overridden.
 */
public interface FrameworkLifecycleObserver {

    default void attachBaseContext(Context base) {
    }

    default void onApp(Application application) {
    }

    default void onCreate() {
    }

    default void onRequestPurchase(Activity activity, Intention intention) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onStart(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onConfigurationChanged(Activity activity) {
    }
}
