/*
 * A plain password goes through createRegPassword. createLoginPasswordWithReg then keys HmacMD5
 * with that hex digest over the account plus extra, and createLoginKey keys it with the package
 * name instead. Every digest leaves as lower-case hex, and every crypto failure is rethrown as
 * IllegalStateException.
 */
package com.um.sec;

import android.content.Context;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码与登录令牌的散列。服务器只保存注册级密码 createRegPassword(pwd)；
 * 登录密码 = HmacMD5(注册级密码, 账号或 uid)，服务器用保存的注册级密码复算比较。
 */
public final class UMSec {

    private UMSec() {
    }

    /** 注册级密码：MD5(pwd + extra) 的十六进制 */
    public static String createRegPassword(String pwd, String extra) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(join(pwd, extra).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 由明文密码得出某账号（或 uid）的登录密码 */
    public static String createLoginPassword(String pwd, String account, String extra) {
        return createLoginPasswordWithReg(createRegPassword(pwd, extra), account, extra);
    }

    /** 由注册级密码得出某账号（或 uid）的登录密码 */
    public static String createLoginPasswordWithReg(String regPwd, String account, String extra) {
        return hmac(regPwd, join(account, extra));
    }

    /** 请求令牌：HmacMD5(包名, uid:imei) */
    public static String createLoginKey(Context context, int uid, String imei, String extra) {
        // For example, uid 7 and imei "abc" give the message "7:abc" before extra is appended.
        return hmac(context.getPackageName(), join(uid + ":" + imei, extra));
    }

    private static String join(String text, String extra) {
        // A null extra leaves text unchanged, and so does an empty one.
        return extra == null ? text : text + extra;
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
            return hex(mac.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask removes the sign extension of b >> 4, so byte -1 (0xFF) gives "ff"; a
            // 16-byte MD5 yields 32 characters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
