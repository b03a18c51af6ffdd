/*
 * Encrypts and decrypts text with AES. Both directions get their cipher from the shared cipher
 * method using the same key string, so text encrypted with one key string must be decrypted with
 * that same string. Failures are caught inside and never thrown to callers.
 */
package com.xq.main.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码的加解密：AES 密钥为 key 的 MD5，结果为 Base64 文本
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String AES_Encrypt(String key, String content) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8"));
            // NO_WRAP produces a single line with no line breaks, which matches the flag used on
            // the decrypt side.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 无法解密时返回空字符串
     */
    public static String AES_Dncrypt(String key, String content) {
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // An MD5 digest is always 16 bytes, so a key string of any length yields a 128-bit AES
        // key.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
