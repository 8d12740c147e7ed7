/*
 * The static helpers sign and verify text with SHA1withRSA keys given as Base64, and parse result
 * strings into JSON. They also read streams as UTF-8 and build card-payment query strings and
 * session ids. The instance only checks for the plugin and reports its absence to the PayListener.
 */
package com.um.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.um.network.params.UMCommonNetworkParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝工具：插件检查、RSA签名与验签、结果串解析、卡支付参数
 */
public class AlipayUtils {
	// 支付宝安全支付服务插件的包名
	static final String PLUGIN_PACKAGE = "com.alipay.android.app";
	private PayListener mPayListener;
	private Activity mActivity;

	public AlipayUtils(PayListener payListener, Activity activity) {
		mPayListener = payListener;
		mActivity = activity;
	}

	/**
	 * 检查支付宝插件是否安装，没有安装时通知监听器
	 */
	public boolean isPluginInstalled() {
		try {
			mActivity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers learn of the missing plugin both from the false result and through this
			// callback.
			mPayListener.pluginStateNofify(PayListener.PLUGIN_STATE_NOT_INSTALLED);
			return false;
		}
	}

	public static String sign(String content, String privateKey) throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		Signature signature = Signature.getInstance("SHA1WithRSA");
		// The private key must be Base64 PKCS#8; a bad key or encoding throws to the caller,
		// unlike verifySign, which returns false.
		signature.initSign(kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
		signature.update(content.getBytes("utf-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	public static boolean verifySign(String content, String sign, String publicKey) {
		try {
			KeyFactory kf = KeyFactory.getInstance("RSA");
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(kf.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			signature.update(content.getBytes("utf-8"));
			// Any failure, including a malformed key or signature, counts as an invalid signature.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 把 k1=v1{sep}k2=v2 形式的串转成JSON
	 */
	public static JSONObject parseParams(String str, String sep) throws JSONException {
		JSONObject json = new JSONObject();
		// sep is handed to String.split and so is read as a regular expression. For example,
		// "a=1&b=x=y" with "&" gives a=1 and b=x=y, splitting only at the first '='.
		for (String item : str.split(sep)) {
			int pos = item.indexOf('=');
			// Items without '=' or starting with it are skipped; a repeated key keeps its last
			// value.
			if (pos > 0) {
				json.put(item.substring(0, pos), item.substring(pos + 1));
			}
		}
		return json;
	}

	public static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len;
		while ((len = is.read(buff)) != -1) {
			bos.write(buff, 0, len);
		}
		// Decoding only at the end keeps multi-byte characters that straddle a 1024-byte read
		// intact.
		return bos.toString("utf-8");
	}

	/**
	 * 充值卡支付的请求参数
	 */
	public static String buildPayUrl(Context context, String appId, String orderId, String subject,
			String totalFee, String password, String cardNumber) {
		try {
			// Only subject is URL-encoded; the common network parameters are appended last.
			return "appid=" + appId + "&orderid=" + orderId + "&subject=" + URLEncoder.encode(subject, "utf-8")
					+ "&totalfee=" + totalFee + "&cardpwd=" + password + "&cardno=" + cardNumber + "&"
					+ UMCommonNetworkParams.getCommonUrlParams(context);
		} catch (IOException e) {
			// The only checked failure, an unsupported charset, makes this return null.
			return null;
		}
	}

	/**
	 * 会话号：各项与当前时间的MD5
	 */
	public static String buildSession(String[] items) {
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			sb.append(item);
		}
		// The current time makes repeated calls with the same items give different ids.
		sb.append(System.currentTimeMillis());
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes())) {
				// Two lower-case hex digits per byte, so the id is 32 characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// If MD5 is unavailable, the raw concatenation is returned instead.
			return sb.toString();
		}
	}
}
