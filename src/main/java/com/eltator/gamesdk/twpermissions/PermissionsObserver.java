package com.eltator.gamesdk.twpermissions;

/**
 * Gets the results of Permissions.ensureEach: onNext once per permission, then onGranted (all granted)
 * or onDenied, then onComplete.
 */
public interface PermissionsObserver {
    /**
     * Called in the order the names were passed to ensureEach, duplicates included.
     */
    void onNext(Permission permission);

    /**
     * @param from "check" when every permission was already granted, "request" after the system dialog
     */
    void onComplete(String from);

    void onGranted();

    void onDenied();
}
