/*
 * Turns a URL into a file name: the lowercase hex of the MD5 of its UTF-8 bytes.
 */
package com.zalmelio.nbplayer.cache.name;

import java.math.BigInteger;
import java.security.MessageDigest;

/** 以地址的MD5为缓存文件名 */
public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String getName(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 keeps the number positive; toString(16) drops leading zeros, so a name can
            // be shorter than 32 characters.
            return new BigInteger(1, md5).toString(16);
        } catch (Exception e) {
            // If hashing fails, the decimal String hashCode is used, which can be negative, e.g.
            // "-12345".
            return String.valueOf(url.hashCode());
        }
    }
}
