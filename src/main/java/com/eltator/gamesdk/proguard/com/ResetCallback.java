package com.eltator.gamesdk.proguard.com;

/**
 * Called once the password has been reset.
 */
public interface ResetCallback {
    /**
     * Takes no result. Success is the only outcome reported through it.
     */
    void onSuccess();
}
