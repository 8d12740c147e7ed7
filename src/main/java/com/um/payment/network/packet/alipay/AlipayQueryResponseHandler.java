/*
 * Turns the reply to an Alipay query into a ResultCodeResponse and passes every outcome to a
 * PaymentCallback under request code 1101. The first size bytes are Base64-decoded, passed through
 * AlipayResponseVerifier.decryptBuffer, read as a string and parsed as JSON. Cancellation and
 * network errors are passed on unchanged with the same code.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.util.Base64;

import com.um.payment.alipay.AlipayResponseVerifier;
import com.um.payment.network.apn.PaymentCallback;
import com.um.payment.network.model.alipay.ResultCodeResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.PacketListener;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class AlipayQueryResponseHandler implements PacketListener{

	private Context context;
	private PaymentCallback listener;
	private int requestCode;
	
	public AlipayQueryResponseHandler(Context context,PaymentCallback listener,int requestCode) {
		this.context = context;
		this.listener = listener;
		// Every callback from this handler reports request code 1101.
		this.requestCode = 1101;
	}
	
	@Override
	public final void onCancel(OutPacket requestPacket) {
		listener.onCacel(requestPacket, requestCode);
	}

	@Override
	public final void onReceive(ByteBuffer buf, int size) {
		// parseResponse may return null, and the callback receives that null as the result.
		Object obj = parseResponse(buf, size);
		listener.onSuccessful(obj, requestCode);
	}

	@Override
	public final void onNetError(int errorCode, String errorMessage,
			OutPacket requestPacket) {
		listener.onNetError(errorCode, errorMessage, requestPacket, requestCode);
	}
	
	private Object parseResponse(ByteBuffer buf, int size){
		ResultCodeResponse response = null;
		
		// Resetting position and limit makes exactly the first size bytes the payload, whatever
		// earlier reads left in the buffer.
		buf.position(0);
		buf.limit(size);
		
		// Reads the backing array directly and decodes only indices 0 to size-1. A failure in
		// decoding or decrypting is not caught here and reaches the caller of onReceive.
		byte[] vb = buf.array();
		vb = Base64.decode(vb, 0, size, Base64.DEFAULT);
		
		ByteBuffer bf = AlipayResponseVerifier.decryptBuffer(context,ByteBuffer.wrap(vb), "JuqIQNySJb2WKNb%2bQOm%2bPSeH6CaL8x1B7h1BghzM5CE%3d");
		String ss = new String(bf.array(), 0, bf.array().length);
		
		// If JSON parsing fails, null is returned. If ResultCodeResponse.parseResponse throws, the
		// partly filled object created just before it is still returned.
		try {
			JSONObject json = new JSONObject(ss);
			response = new ResultCodeResponse();
			response.parseResponse(json);
		} catch (Exception e) {
		}
		
		return response;
	}

}
