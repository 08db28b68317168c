/*
 * Stand-in for the camera QR scanner (the barcode-scanner library's helper that ZxingManager loads
 * by name), which no package registry serves. There is no camera: a scan gives back the text a run
 * set with setScannedText as what the camera read; with nothing set the scan reads nothing.
 */
package com.journeyapps.barcodescanner.custom;

import com.eltator.gamesdk.zxing.AbstractZxingHelper;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;

/**
 * 扫码：把"相机读到的"文字交给监听
 */
public class TWZxingHelper extends AbstractZxingHelper {

    private static String scannedText;

    /** What the camera reads on the next scans; null reads nothing. */
    public static void setScannedText(String text) {
        scannedText = text;
    }

    @Override
    public void startQRScan(IQRScanLoginSuccessListener listener) {
        if (scannedText != null) {
            listener.onScanSuccess(scannedText);
        }
    }
}
