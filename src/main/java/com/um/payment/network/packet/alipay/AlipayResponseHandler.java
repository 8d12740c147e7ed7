/*
 * Turns the reply to an Alipay payment request into a PayResponse and passes every outcome to a
 * PaymentCallback with request code 1100. The first size bytes are copied out and Base64-decoded.
 * They are then decrypted with AlipayResponseVerifier.decryptBuffer, using the same literal as
 * AlipayRequestPacket, and parsed as JSON.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.um.payment.alipay.AlipayResponseVerifier;
import com.um.payment.network.apn.PaymentCallback;
import com.um.payment.network.model.alipay.PayResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.PacketListener;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class AlipayResponseHandler implements PacketListener{

	private Context context;
	private PaymentCallback listener;
	private int requestCode;
	
	public AlipayResponseHandler(Context context,PaymentCallback listener,int requestCode) {
		this.context = context;
		this.listener = listener;
		// Callbacks from this handler always report request code 1100.
		this.requestCode = 1100;
	}
	/**
	 * packet请求取消
	 */
	@Override
	public final void onCancel(OutPacket requestPacket) {
		listener.onCacel(requestPacket, requestCode);
	}

	/**
	 * 数据正确接受
	 * @param buf
	 * @param size
	 */
	@Override
	public final void onReceive(ByteBuffer buf, int size) {
		// A null result from parsing is passed on to the callback as it is.
		PayResponse response = (PayResponse) parseResponse(buf, size);
		listener.onSuccessful(response, requestCode);
	}

	/**
	 * 请求超时等类型错误
	 */
	@Override
	public final void onNetError(int errorCode, String errorMessage,
			OutPacket requestPacket) {
		listener.onNetError(errorCode, errorMessage, requestPacket, requestCode);
	}
	
	private Object parseResponse(ByteBuffer buf, int size){
		
		PayResponse response = null;
		try {
			buf.position(0);
			buf.limit(size);
			
			// Copies exactly size bytes into a fresh array, so the decoder sees only the valid
			// part of the reply.
			byte[] enBuf = new byte[size];
			buf.get(enBuf, 0, size);
			enBuf = Base64.decode(enBuf, Base64.DEFAULT);
			
			ByteBuffer bf = AlipayResponseVerifier.decryptBuffer(context,ByteBuffer.wrap(enBuf), "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d");
			// The whole backing array of the decrypted buffer becomes the string, in the platform
			// default charset.
			String ss = new String(bf.array(), 0, bf.array().length);
			
			if(!TextUtils.isEmpty(ss))
			{
				Log.e("Alipay", ss);
			}
			
			JSONObject json = new JSONObject(ss);
			response = new PayResponse();
			response.parseResponse(json);
			
		} catch (Exception e) {
			response = null;
		}
		
		return response;
	}

}
