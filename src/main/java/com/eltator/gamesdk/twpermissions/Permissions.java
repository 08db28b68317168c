/*
 * One static slot, pending, links an outgoing request to its result. ensureEach checks each
 * permission, asks the system only for those not yet granted, and parks a Request in that slot.
 * The class's lifecycle observer takes the Request back when the matching result arrives.
 * Request.deliver reports every name originally passed in, so an answered request yields one
 * onNext per name, then onGranted or onDenied, then onComplete.
 */
package com.eltator.gamesdk.twpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Permissions already granted are answered at once; the others are asked
 * with Activity.requestPermissions, and the answer comes back through the game's forwarded
 * onRequestPermissionsResult (TwAPI → FrameworkLifecycleProxy).
 */
public class Permissions {
    static final int REQUEST_CODE = 0x7457;
    private static Request pending;

    static {
        // Registered once, when the class is first loaded. Results with another request code, or
        // that arrive while nothing is pending, are ignored. pending is cleared before delivery,
        // so an observer may start a new ensureEach from its callbacks.
        Lifecycle.registerObservers(new FrameworkLifecycleObserver() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                Request request = pending;
                if (requestCode == REQUEST_CODE && request != null) {
                    pending = null;
                    request.deliver(permissions, grantResults, "request");
                }
            }
        });
    }

    private final Activity mActivity;

    public Permissions(Activity activity) {
        mActivity = activity;
    }

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        Request request = new Request(mActivity, observer, permissions);
        // Nothing to ask: deliver runs at once with empty answers, so each name is judged by
        // checkSelfPermission and onComplete gets "check". An empty permission list also lands
        // here and gives onGranted with no onNext.
        if (missing.isEmpty()) {
            request.deliver(new String[0], new int[0], "check");
        } else {
            // Only one request can wait. A second ensureEach that must ask before the first is
            // answered replaces pending, and the first observer is then never called.
            pending = request;
            mActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private static class Request {
        final Activity activity;
        final PermissionsObserver observer;
        final String[] names;

        Request(Activity activity, PermissionsObserver observer, String[] names) {
            this.activity = activity;
            this.observer = observer;
            this.names = names;
        }

        /** A permission not in the answer counts as granted only if it already was. */
        void deliver(String[] asked, int[] results, String from) {
            boolean all = true;
            for (String name : names) {
                // Example: names A and B, with A already granted, asks only for B. If B is denied,
                // A keeps its checked grant and B takes its result, and the observer sees onNext(A
                // granted), onNext(B denied), onDenied, onComplete("request"). If a name repeats
                // in the answer, the last match wins.
                boolean granted = activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < asked.length && i < results.length; i++) {
                    if (asked[i].equals(name)) {
                        granted = results[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                all &= granted;
                observer.onNext(new Permission(name, granted, !granted && activity.shouldShowRequestPermissionRationale(name)));
            }
            if (all) {
                observer.onGranted();
            } else {
                observer.onDenied();
            }
            observer.onComplete(from);
        }
    }
}
