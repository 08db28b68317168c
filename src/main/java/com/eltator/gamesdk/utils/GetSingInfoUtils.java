/*
 * Hashes the app's own signing certificate with MD5, SHA-1 or SHA-256 and formats the digest as
 * colon-separated uppercase hex pairs. All three public methods share one private routine, which
 * uses the global context when none is given and returns "" for a missing context, no signatures
 * or any exception.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 读取应用签名证书的摘要
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return getSignatureDigest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return getSignatureDigest(context, "SHA-1");
    }

    public static String signatureSHA256(Context context) {
        return getSignatureDigest(context, "SHA-256");
    }

    /**
     * @return 第一个签名证书的摘要（大写十六进制，冒号分隔），取不到时为""
     */
    private static String getSignatureDigest(Context context, String algorithm) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return "";
        }
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; any further signatures are ignored.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two uppercase hex digits, with a colon before every pair but
                // the first. Bytes 0x0A and 0xFF give "0A:FF", and a 20-byte SHA-1 gives 59
                // characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
