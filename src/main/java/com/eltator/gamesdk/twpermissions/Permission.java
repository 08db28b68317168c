package com.eltator.gamesdk.twpermissions;

/**
 * The result for one permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** True when the user denied it and may still be asked again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
