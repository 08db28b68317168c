/*
 * Static entry point that forwards to MD5.getMD5String, so both give the same digest text.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.internal.MD5;

/**
 * 加密工具
 */
public class TWEncryptUtils {

    /**
     * @return 32位十六进制MD5，同 MD5.getMD5String
     */
    public static String md5(String str) {
        return MD5.getMD5String(str);
    }
}
