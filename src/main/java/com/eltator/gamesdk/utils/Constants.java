package com.eltator.gamesdk.utils;

import android.Manifest;

/**
 * SDK全局常量与标记
 */
public class Constants {

    /** 默认平台是否已回调过支付结果；发起新的支付前置为false */
    public static boolean ISPAYCALLBACK = false;

    /** SDK申请的权限 */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
