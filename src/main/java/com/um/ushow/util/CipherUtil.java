/*
 * Encrypts parameters passed between the host app and UShow with DataCipher's scheme under a key
 * the caller supplies, carrying the ciphertext as unwrapped Base64 text.
 */
package com.um.ushow.util;

import android.util.Base64;

import javax.crypto.Cipher;

/**
 * 宿主应用与 UShow 之间传递参数（sparam）的加解密：与 DataCipher 同一算法，密钥由调用者给出，结果为 Base64 文本。
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /** 失败返回 null（调用者改用明文） */
    public static String encrypt(byte[] key, byte[] data) {
        byte[] out = DataCipher.crypt(Cipher.ENCRYPT_MODE, data, key);
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** 失败返回 null */
    public static byte[] decrypt(byte[] key, String data) {
        try {
            // Malformed Base64 throws IllegalArgumentException and is mapped to null here; crypt
            // itself returns null for any cipher failure.
            return DataCipher.crypt(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
