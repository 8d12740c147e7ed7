/*
 * Decodes a server reply with AlipayHttpClient.decodePayInfo, parses it into a PayResponse and
 * passes it to a PaymentCallback under request code 1. Cancellation and network errors are
 * forwarded unchanged with the same code.
 */
package com.um.payment.network.packet.umcrypt;

import android.content.Context;

import com.um.payment.alipay.AlipayHttpClient;
import com.um.payment.network.apn.PaymentCallback;
import com.um.payment.network.order.PayResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.PacketListener;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/** 
* @ClassName: AlipayDecryptResponseHandler 
* @Description: 处理支付宝的解密
*/ 
public final class AlipayDecryptResponseHandler implements PacketListener {
	
	private Context context;
	private PaymentCallback listener;
	private int requestCode,mode;

	public AlipayDecryptResponseHandler(Context context,PaymentCallback listener,int requestCode,int mode) {
		this.context = context;
		this.listener = listener;
		// Callbacks from this handler always carry request code 1.
		this.requestCode = 1;
		this.mode = mode;
	}

	@Override
	public final void onCancel(OutPacket requestPacket) {
		listener.onCacel(requestPacket, requestCode);
	}

	@Override
	public final void onReceive(ByteBuffer buf, int size) {
		// A failed parse gives null, which is still delivered through onSuccessful.
		PayResponse payResponse = (PayResponse) parseResponse(buf,size);
		listener.onSuccessful(payResponse, requestCode);
	}

	@Override
	public final void onNetError(int errorCode, String errorMessage,
			OutPacket requestPacket) {
		listener.onNetError(errorCode, errorMessage, requestPacket, requestCode);
	}
	
	/**
	 * 解析
	 * @param buf
	 * @param size
	 * @return
	 */
	private Object parseResponse(ByteBuffer buf, int size){
		buf.position(0);
		buf.limit(size);

		PayResponse o = null;

		try {

			// Position 0 and limit size make remaining exactly size, so get(vb) fills the whole
			// array.
			byte[] vb = new byte[size];
			buf.get(vb);

			// The bytes become a string in the platform default charset before decodePayInfo sees
			// them.
			String ss = AlipayHttpClient.decodePayInfo(context, new String(vb));
			
			JSONObject json = new JSONObject(ss);
			o = new PayResponse();
			o.parseJson(json);

		} catch (Exception e) {
			o = null;
		}

		return o;
	}

}
