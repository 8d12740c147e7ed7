/*
 * Hands the server reply to a PaymentCallback as plain text, without decoding, under request code
 * 3. Cancellation and network errors are forwarded with the same code.
 */
package com.um.payment.network.packet.umcrypt;

import android.content.Context;

import com.um.payment.network.apn.PaymentCallback;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.PacketListener;

import java.nio.ByteBuffer;

/** 
* @ClassName: RawResponseHandler 
* @Description: 直接将服务器消息返回，不做任何处理
*/ 
public final class RawResponseHandler implements PacketListener {
	
	private PaymentCallback listener;
	private int requestCode;

	public RawResponseHandler(Context context,PaymentCallback listener,int requestCode) {
		this.listener = listener;
		// Every callback from this handler reports 3, and the context is not stored.
		this.requestCode = 3;
	}

	@Override
	public final void onCancel(OutPacket requestPacket) {
		listener.onCacel(requestPacket, requestCode);
	}

	@Override
	public final void onReceive(ByteBuffer buf, int size) {
		// Resetting position and limit makes exactly the first size bytes the reply, whatever
		// earlier reads did.
		buf.position(0);
		buf.limit(size);
		
		byte[] b = new byte[size];
		buf.get(b, 0, size);
		// Decoded with the platform default charset.
		String result = new String(b);

		listener.onSuccessful(result, requestCode);
	}

	@Override
	public final void onNetError(int errorCode, String errorMessage,
			OutPacket requestPacket) {
		listener.onNetError(errorCode, errorMessage, requestPacket, requestCode);
	}

}
