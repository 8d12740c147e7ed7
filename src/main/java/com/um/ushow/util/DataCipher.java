/*
 * Every public method goes through crypt. crypt hashes the key bytes with MD5 into a 16-byte AES
 * key and lays the output out as a fresh random IV followed by the CBC ciphertext. The string
 * helpers add Base64 without line breaks and URL encoding on top. Methods without a key argument
 * use KEY_THREE_BYTES, which is restored once when the class loads. Failures come back as null, 0
 * or an empty string rather than as exceptions, so callers must check the result.
 */
package com.um.ushow.util;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据加解密：HTTP 请求/回应体、TCP 包体、统计上报、插件更新、H5 参数。
 * AES/CBC/PKCS5Padding，AES 密钥 = MD5(密钥串)，密文 = 16 字节随机 IV + 加密数据。
 */
public final class DataCipher {

    /** 默认密钥串，逐字节异或 0x5A 保存，用 xorToString 还原 */
    public static final byte[] KEY_THREE = {0x14, 0x2c, 0x39, 0x79, 0x0f, 0x6f, 0x32, 0x6a, 0x2d,
            0x77, 0x11, 0x69, 0x23, 0x74, 0x68, 0x6a, 0x6a, 0x69};

    /**
     * Built with getBytes in the platform charset, which matches how encryptString turns the same
     * restored string into bytes, so decryptString and encryptString share one key.
     */
    private static final byte[] KEY_THREE_BYTES = xorToString(KEY_THREE).getBytes();

    private static final int IV_LENGTH = 16;

    private DataCipher() {
    }

    /**
     * Each byte is XORed with 0x5A and masked to 0–255, giving one char per byte; for example 0x3B
     * becomes 0x61, 'a'.
     */
    public static String xorToString(byte[] data) {
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            chars[i] = (char) ((data[i] ^ 0x5A) & 0xFF);
        }
        return new String(chars);
    }

    /** 加密 src 写入 dst（dst 需比 src 长 32 字节以上），返回写入的字节数，失败返回 0 */
    public static int encryptWithKey(Context context, byte[] src, byte[] dst, String key) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, src, key.getBytes());
        // The output is 16 IV bytes plus the input padded up to the next multiple of 16, for
        // example 16 input bytes give 48, hence the 32-byte margin; if dst is too short nothing is
        // written and 0 is returned.
        if (out == null || out.length > dst.length) {
            return 0;
        }
        System.arraycopy(out, 0, dst, 0, out.length);
        return out.length;
    }

    /** 解密失败返回空串 */
    public static String decryptToString(Context context, byte[] src, String key, String charset)
            throws UnsupportedEncodingException {
        byte[] out = crypt(Cipher.DECRYPT_MODE, src, key.getBytes());
        return out == null ? "" : new String(out, charset);
    }

    /** 加密后 Base64 再 URL 编码，可直接放进 URL 或表单 */
    public static String encryptToString(Context context, byte[] src, String key) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, src, key.getBytes());
        try {
            // URL encoding turns the Base64 characters '+', '/' and '=' into escapes so the text
            // survives in a query string or form body.
            return out == null ? null : URLEncoder.encode(Base64.encodeToString(out, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encryptString(Context context, String text) {
        try {
            return encryptToString(context, text.getBytes("UTF-8"), xorToString(KEY_THREE));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** encryptString 的逆运算，失败返回 null */
    public static String decryptString(Context context, String text) {
        try {
            // Expects the URL-encoded form produced by encryptString, since URL decoding turns a
            // bare '+' into a space; any decoding or cipher error ends in null.
            byte[] src = Base64.decode(URLDecoder.decode(text, "UTF-8"), Base64.NO_WRAP);
            byte[] out = crypt(Cipher.DECRYPT_MODE, src, KEY_THREE_BYTES);
            return out == null ? null : new String(out, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** 统计上报的数据包 */
    public static byte[] encryptBytes(Context context, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, data, KEY_THREE_BYTES);
    }

    public static byte[] decryptBytes(Context context, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, data, KEY_THREE_BYTES);
    }

    /** TCP 包体 */
    public static byte[] encryptBytesAlt(Context context, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, data, KEY_THREE_BYTES);
    }

    public static byte[] decryptBytesAlt(Context context, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, data, KEY_THREE_BYTES);
    }

    /** 加密时在密文前放随机 IV，解密时从前 16 字节取 IV；出错返回 null */
    static byte[] crypt(int mode, byte[] data, byte[] key) {
        try {
            // MD5 always yields 16 bytes, so the cipher is AES-128 whatever the length of the key
            // string.
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.DECRYPT_MODE) {
                // The IV is taken from the first 16 bytes; null or shorter input throws and ends
                // in the catch below, returning null.
                cipher.init(mode, spec, new IvParameterSpec(data, 0, IV_LENGTH));
                return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            }
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on each call makes repeated encryptions of the same plaintext
            // differ; decryption reads it back from the front.
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, spec, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
