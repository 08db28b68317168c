package com.eltator.gamesdk.zxing;

/**
 * Gets the login token read from a scanned QR code (QrLoginDialog.ARG_QR_TOKEN).
 */
public interface IQRScanLoginSuccessListener {
    /**
     * Receives the token read from the scanned code, as a string.
     */
    void onScanSuccess(String qrToken);
}
