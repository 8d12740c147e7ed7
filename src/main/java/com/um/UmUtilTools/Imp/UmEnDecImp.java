/*
 * EncData and DecData both run AES/ECB/PKCS5 through run, keyed by the 16-byte MD5 of the channel
 * bytes, then hand the output to copy. Any exception makes them return 0, including a destination
 * too small for copy.
 */
package com.um.UmUtilTools.Imp;

import com.um.UmUtilTools.Int.IUmEnDec;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * UM加解密实现：AES，密钥为渠道密码的MD5。目标缓冲为null时只返回结果长度；解密失败返回0
 */
public class UmEnDecImp implements IUmEnDec {

	private static byte[] run(int mode, byte[] data, byte[] channelId) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(channelId), "AES"));
		return cipher.doFinal(data);
	}

	private static int copy(byte[] result, byte[] dest) {
		if (dest != null) {
			// dest must hold at least result.length bytes; for example, encrypting 20 bytes pads
			// the output to 32.
			System.arraycopy(result, 0, dest, 0, result.length);
		}
		return result.length;
	}

	public int EncData(byte[] LogData, byte[] ChannelID, byte[] EnData) {
		try {
			return copy(run(Cipher.ENCRYPT_MODE, LogData, ChannelID), EnData);
		} catch (Exception e) {
			return 0;
		}
	}

	public int DecData(byte[] EnData, byte[] ChannelID, byte[] LogData) {
		try {
			return copy(run(Cipher.DECRYPT_MODE, EnData, ChannelID), LogData);
		} catch (Exception e) {
			return 0;
		}
	}
}
