/*
 * Gives one shared entry point for QR scanning. The helper class is loaded by name through
 * reflection, so when that class is absent or fails to load, zxingHelper stays null and startScan
 * does nothing.
 */
package com.eltator.gamesdk.zxing;

/**
 * Zxing工具类
 */
public class ZxingManager {
    private static volatile ZxingManager instance;
    private AbstractZxingHelper zxingHelper;

    public ZxingManager() {
        try {
            // Any failure here, such as a missing class or a failed cast, is only printed, leaving
            // the helper null.
            Class cls = Class.forName("com.journeyapps.barcodescanner.custom.TWZxingHelper");
            zxingHelper = ((AbstractZxingHelper) cls.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建单例
     */
    public static ZxingManager getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (ZxingManager.class) {
                if (instance == null) {
                    instance = new ZxingManager();
                }
            }
        }

        return instance;
    }

    public void startScan(IQRScanLoginSuccessListener listener) {
        if (zxingHelper != null) {
            zxingHelper.startQRScan(listener);
        }
    }

}
