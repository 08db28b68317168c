/*
 * One eagerly created proxy, returned by of(), implements the observer interface itself, so one
 * call reaches all of Lifecycle.observers. Each method loops over that collection on the caller's
 * thread and forwards its arguments unchanged. When no observers are registered, an event does
 * nothing. An exception thrown by one observer leaves the loop, and observers later in the
 * collection do not receive that event.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * Hands each event to every observer registered with Lifecycle, in the order they were registered.
 */
public class FrameworkLifecycleProxy implements FrameworkLifecycleObserver {
    private static final FrameworkLifecycleProxy instance = new FrameworkLifecycleProxy();

    public static FrameworkLifecycleProxy of() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The same Context reference goes to each observer in turn.
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.attachBaseContext(base);
    }

    @Override
    public void onApp(Application application) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onApp(application);
    }

    @Override
    public void onCreate() {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onCreate();
    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onRequestPurchase(activity, intention);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Intent is shared, not copied, so extras changed by one observer are seen by the ones
        // after it.
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permissions and grantResults arrays are passed by reference. An observer that writes
        // to them changes what later observers read.
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers) o.onConfigurationChanged(activity);
    }
}
