/*
 * Stand-in for the native security library (com.mrljdx.security), which no package registry
 * serves. nativeAesStandard is a real AES/CBC/PKCS5Padding round trip with javax.crypto; the
 * ciphertext is Base64 without line breaks.
 */
package com.mrljdx.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密
 */
public class SecurityUtils {

    /**
     * @param data 明文（mode 0）或Base64密文（mode 1）
     * @param key  16/24/32字节的密钥
     * @param iv   16字节的向量
     * @param mode 0 加密，1 解密
     * @return 密文Base64或明文；失败时为""
     */
    public static String nativeAesStandard(String data, String key, String iv, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            if (mode == 0) {
                return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
