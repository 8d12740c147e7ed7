/*
 * Decrypts an order reply with UmEnDec and passes the resulting OrderResponse to a PaymentCallback
 * under request code 2. onReceive copies the first size bytes and Base64-decodes them as a string.
 * It then decrypts them with UmEnDec.DecData, using the same literal UmEncryptedPacket encrypts
 * with, and parses the plaintext as JSON. Cancellation and network errors go to the callback
 * unchanged with the same code.
 */
package com.um.payment.network.packet.umcrypt;

import android.content.Context;
import android.util.Base64;

import com.um.UmUtilTools.UmEnDec;
import com.um.payment.network.apn.PaymentCallback;
import com.um.payment.network.order.OrderResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.PacketListener;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/** 
* @ClassName: UmDecryptResponseHandler 
* @Description: 服务器响应，使用UmEnDec自定义加密，解密
*/
public final class UmDecryptResponseHandler implements PacketListener {
	private Context context;
	private PaymentCallback listener;
	private int requestCode;
	
	public UmDecryptResponseHandler(Context context,PaymentCallback listener,int requestCode) {
		this.context = context;
		this.listener = listener;
		// Callbacks always carry request code 2.
		this.requestCode = 2;
	}

	@Override
	public final void onCancel(OutPacket requestPacket) {
		listener.onCacel(requestPacket, requestCode);
	}

	@Override
	public final void onReceive(ByteBuffer buf, int size) {
		// Null from a failed parse is still delivered via onSuccessful.
		OrderResponse orderResponse = (OrderResponse) parseResponse(buf,size);
		listener.onSuccessful(orderResponse, requestCode);
	}

	@Override
	public final void onNetError(int errorCode, String errorMessage,
			OutPacket requestPacket) {
		listener.onNetError(errorCode, errorMessage, requestPacket, requestCode);

	}
	
	private Object parseResponse(ByteBuffer buf, int size){
		buf.position(0);
		buf.limit(size);
		
		OrderResponse o = null;
		
		try{
			byte[] vb = new byte[size];
			buf.get(vb, 0, size);
			
			ByteBuffer bf = ByteBuffer.wrap(vb);
			bf.position(0);
			// The Base64 text is read through the platform default charset. array() returns the
			// whole copied array regardless of the position set above.
			byte[] deB = Base64.decode(new String(bf.array()), Base64.DEFAULT);
			// DecData writes into outB and returns the length it used, so outB gets 64 bytes of
			// headroom past the input size. For 100 decoded bytes, outB holds 164 and only the
			// first len are kept.
			byte[] outB = new byte[deB.length + 64];
			int len = UmEnDec.DecData(context, deB, "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d".getBytes(), outB);
			
			// 解密长度为0表示解密失败
			ByteBuffer result;
			if(len == 0)
			{
				result = null;
			}else
			{
				// Copying trims outB to len, so the string below does not include the unused tail
				// of the buffer.
				byte[] deRe = new byte[len];
				System.arraycopy(outB, 0, deRe, 0, len);
				result = ByteBuffer.wrap(deRe);
			}
			
			if(result != null)
			{
				String ss = new String(result.array(), 0, result.array().length);
				
				JSONObject json = new JSONObject(ss);
				o = new OrderResponse();
				o.parseJson(json);
			}else
			{
				o = null;
			}
			
		} catch (Exception e) {
		}
		
		// Exceptions are swallowed. A JSON error leaves null, but if parseJson throws, the partly
		// filled OrderResponse is returned.
		return o;
	}

}
