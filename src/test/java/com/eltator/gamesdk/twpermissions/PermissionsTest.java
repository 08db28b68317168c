package com.eltator.gamesdk.twpermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions asks only for what is missing, and its answer comes back through FrameworkLifecycleProxy to the
 * observer Permissions registered with Lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void answerReachesTheRegisteredObserverThroughTheProxy() {
        String granted = Manifest.permission.ACCESS_NETWORK_STATE;
        String asked = Manifest.permission.READ_PHONE_STATE;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission p) {
                got.add(p.name + "=" + p.granted);
            }

            @Override
            public void onComplete(String from) {
                got.add("complete " + from);
            }

            @Override
            public void onGranted() {
                got.add("granted");
            }

            @Override
            public void onDenied() {
                got.add("denied");
            }
        }, granted, asked);

        assertArrayEquals(new String[]{asked}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        FrameworkLifecycleProxy.of().onRequestPermissionsResult(activity, 1, new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, got.size());
        FrameworkLifecycleProxy.of().onRequestPermissionsResult(activity, Permissions.REQUEST_CODE, new String[]{asked},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(granted + "=true", asked + "=false", "denied", "complete request"), got);
    }
}
