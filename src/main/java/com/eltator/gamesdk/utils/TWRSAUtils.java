/*
 * Encrypts a string with a built-in RSA public key. The key text is Base64-decoded into an X.509
 * spec, the UTF-8 bytes are encrypted in chunks that each fit one PKCS#1 block, and the
 * concatenated cipher blocks are returned as one Base64 string. Any failure, including a null
 * input, is logged and returns null.
 */
package com.eltator.gamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（RSA/ECB/PKCS1Padding，超长内容分段加密），用于上报的运行环境数据（des_data）。
 * 私钥由服务端持有，不在SDK中。
 */
public class TWRSAUtils {

    /** 默认公钥（RSA 2048，X.509 DER 的 Base64） */
    private static final String DEFAULT_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp+Np+HiJSDYLal4EOeqYWgvw2WXyiR2+5pETeKrHPEwPRE0FUPLSRNVZd7it2shKTwVaMroVxqXZcOs1p6lM7Ld3/XgM822u2B0L2youi57wvDeyETALXeHxJXJPRQ3tzqelY3ASF46A0ZNNzgmBm8PSLg3dUPaOow+GF07GzZtq7A+9U4XlKOIeBdbM/exAYCK6nzycyncrKI42hxN7ZdAGk9Uoae0GpSRYcnxnwuyAqPIfZDCfAsVEF+2fUZqDWiIyxkcUsZ21mpYuC2dEF7BvK5qOfmEbBaPfGxhzXL+b3APc9DUdZI+hnEwJdIuR4FZ8PWVGR+aBbj2rhZwk3QIDAQAB";
    /** 2048位密钥、PKCS1填充时每段明文的最大字节数 */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    /**
     * 用默认公钥加密
     *
     * @return 密文的Base64（无换行），失败时为null
     */
    public static String encryptWithDefault(String data) {
        try {
            // The key is decoded and parsed again on every call rather than cached.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each chunk gets its own doFinal call, which resets the cipher for the next chunk.
            // For example, 600 bytes go in as 245, 245 and 110 bytes and come out as three
            // 256-byte blocks, 768 bytes in all.
            for (int offset = 0; offset < plain.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(plain, offset, Math.min(MAX_ENCRYPT_BLOCK, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("RSA加密失败: " + e.getMessage());
            return null;
        }
    }
}
