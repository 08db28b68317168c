package com.eltator.gamesdk.proguard.com;

/**
 * Called when the user confirms a dialog.
 */
public interface DialogConfirmListener {
    /**
     * LogoutAfterUpgradeDialog calls this after it has dismissed itself.
     */
    void onConfirm();
}
