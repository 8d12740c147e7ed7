/*
 * Builds an order request from the constructor values, encrypts its JSON with UmEnDec.EncData and
 * posts it Base64-encoded to the gateway URL that AlipayRequestPacket also uses. The string
 * literal passed to EncData matches the one UmDecryptResponseHandler decrypts with.
 */
package com.um.payment.network.packet.umcrypt;

import android.content.Context;
import android.util.Base64;

import com.um.UmUtilTools.UmEnDec;
import com.um.payment.network.apn.ApnColumns;
import com.um.payment.network.apn.ApnReader;
import com.um.payment.network.order.OrderRequest;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;

/** 
* @ClassName: UmEncryptedPacket
* @Description: 采用UmEnDec加密类，处理数据的加密
*/
public final class UmEncryptedPacket implements OutPacket {
	
	private int mode, orderType, payType, appId, merchantId;
	public UmEncryptedPacket(int mode, int orderType, int payType, int appId,
			int merchantId) {
		super();
		this.mode = mode;
		this.orderType = orderType;
		this.payType = payType;
		this.appId = appId;
		this.merchantId = merchantId;
	}

	@Override
	public final URL getUrl() throws ProtocolException, IOException {
		String url = "http://gateway.example/api/um/alipay.php?vcpver=22&isenc=1";
		return new URL(url);
	}

	@Override
	public final Method getMethod() {
		return Method.POST;
	}

	@Override
	public final ApnColumns createResponseHandler(Context ctx) {
		return ApnReader.getApn(ctx, 0);
	}

	@Override
	public final boolean writeBody(OutputStream os, Context ctx)
			throws IOException {
		// The context reaches OrderRequest here, not at construction, so the packet itself holds
		// no Context.
		OrderRequest orderRequest = new OrderRequest(ctx,mode, orderType, payType, appId, merchantId);
		String json = orderRequest.toJson();
		
		ByteBuffer bf = ByteBuffer.wrap(json.getBytes());
		byte[] byteBuf = bf.array();
		byte[] key = "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d".getBytes();
		
		// EncData writes into enB and returns the number of bytes used. The 64 extra bytes give
		// room for growth, so a 200-byte JSON gets a 264-byte buffer and only the first len bytes
		// are kept.
		byte[] enB = new byte[byteBuf.length + 64];
		
		int len = UmEnDec.EncData(ctx, byteBuf, key, enB);
		
		byte[] enRe = new byte[len];
		System.arraycopy(enB, 0, enRe, 0, len);
		
		bf = ByteBuffer.wrap(enRe);
		enB = bf.array();
		// Base64.DEFAULT wraps long output across lines, and those line breaks are written as part
		// of the body.
		json = Base64.encodeToString(enB, Base64.DEFAULT);
		
		// Base64 output is ASCII, so converting it to bytes does not depend on the platform
		// charset.
		os.write(json.getBytes());
		return true;
	}

}
