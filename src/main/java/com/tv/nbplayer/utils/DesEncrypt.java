/*
 * Channel keys and addresses are turned into single-line Base64 text by encrypt and back by
 * decrypt. Both go through cipher, which builds a fresh DES/ECB/PKCS5 cipher with the fixed key on
 * every call, so calls and threads share no cipher state.
 */
package com.tv.nbplayer.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** 直播地址包(vedioaddr.xml)中频道 key 与地址的 DES 加解密, Base64 文本 */
public class DesEncrypt {
    private static final String KEY = "nbplayer";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        return cipher;
    }

    public static String encrypt(String text) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        // The trim drops whitespace and line breaks around the stored value before Base64
        // decoding; bad Base64 or padding throws to the caller.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), "UTF-8");
    }
}
