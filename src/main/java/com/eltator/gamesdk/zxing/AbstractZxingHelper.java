package com.eltator.gamesdk.zxing;

/**
 * The QR scanner ZxingManager loads by name; it needs a public no-arg constructor.
 */
public abstract class AbstractZxingHelper {

    /**
     * Keep this public and without parameters, because loading by name instantiates through it.
     */
    public AbstractZxingHelper() {
    }

    public abstract void startQRScan(IQRScanLoginSuccessListener listener);
}
