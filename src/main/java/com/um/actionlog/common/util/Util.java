/*
 * Static helpers for the action log. They cover big-endian int conversion, a connectivity check,
 * and encrypting and decrypting packet buffers with TLVPackParser.KEY through UmEnDec. There are
 * also time differences and formatting, and a replacer for a value inside a URL.
 */
package com.um.actionlog.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.um.UmUtilTools.UmEnDec;
import com.um.actionlog.common.packet.TLVPackParser;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Util {

    public static int bytesToInt(byte[] b, int off) {
        // Reads four big-endian bytes from off, so 00 00 01 02 gives 258; the 0xff masks stop
        // negative bytes from sign-extending.
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    public static byte[] intToByteArray(Integer value) {
        int v = value;
        // This is the inverse of bytesToInt; a null value throws on unboxing.
        return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no connectivity service or no active network.
        return info != null && info.isConnected();
    }

    /**
     * 用TLVPackParser.KEY加密所有数据包
     */
    public static ByteBuffer encryptAllBuffer(Context context, ArrayList<ByteBuffer> buffers) {
        int len = 0;
        for (ByteBuffer b : buffers) {
            // array() is the whole backing array, so position and limit are ignored and each
            // buffer must be filled exactly.
            len += b.array().length;
        }
        ByteBuffer all = ByteBuffer.allocate(len);
        for (ByteBuffer b : buffers) {
            all.put(b.array());
        }
        // dest is 64 bytes longer than the plain data so output longer than the input fits; the
        // result is then cut to the length EncData returns.
        byte[] dest = new byte[len + 64];
        int encLen = UmEnDec.EncData(context, all.array(), TLVPackParser.KEY.getBytes(), dest);
        byte[] result = new byte[encLen];
        System.arraycopy(dest, 0, result, 0, encLen);
        return ByteBuffer.wrap(result);
    }

    /**
     * 用TLVPackParser.KEY解密，null表示解密失败
     */
    public static ByteBuffer decryptBuf(Context context, ByteBuffer buf) {
        byte[] dest = new byte[buf.array().length + 64];
        int decLen = UmEnDec.DecData(context, buf.array(), TLVPackParser.KEY.getBytes(), dest);
        // A length of 0 or less means decryption failed.
        if (decLen <= 0) {
            return null;
        }
        byte[] result = new byte[decLen];
        System.arraycopy(dest, 0, result, 0, decLen);
        return ByteBuffer.wrap(result);
    }

    public static int getBetweenMuniteNumber(long start, long end) {
        // Integer division truncates, so 179999 ms apart gives 2 minutes.
        return (int) ((end - start) / (60 * 1000));
    }

    public static int getBetweenSecondNumber(long time) {
        return (int) (time / 1000);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 把src中key之后到end之前的值换成value
     */
    public static String replaceURL(String src, String key, String end, String value) {
        // Only the first occurrence of key is used: src "a?uid=1&x=2", key "uid=", end "&", value
        // "9" gives "a?uid=9&x=2"; with no end after the key, the value runs to the end of the
        // string.
        int start = src.indexOf(key);
        if (start < 0) {
            return src;
        }
        start += key.length();
        int stop = src.indexOf(end, start);
        if (stop < 0) {
            stop = src.length();
        }
        return src.substring(0, start) + value + src.substring(stop);
    }

    public static String transforTime(long time, String format) {
        // A new formatter is built on each call, using the default locale and time zone.
        return new SimpleDateFormat(format).format(new Date(time));
    }
}
