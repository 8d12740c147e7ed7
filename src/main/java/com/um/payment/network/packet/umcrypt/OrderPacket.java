/*
 * Builds an order submission whose target and body format depend on mode. writeBody serializes a
 * PayRequest built from the constructor values and the context. It encodes the result with
 * AlipayHttpClient.encodePayInfo and writes the text. With mode 0 the body goes to the request
 * endpoint as a form field named ppp; any other mode sends the bare encoded text to the order
 * endpoint.
 */
package com.um.payment.network.packet.umcrypt;

import android.content.Context;

import com.um.payment.alipay.AlipayHttpClient;
import com.um.payment.network.apn.ApnColumns;
import com.um.payment.network.apn.ApnReader;
import com.um.payment.network.order.PayRequest;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

/** 
* @ClassName: OrderPacket 
* @Description: 订单处理包
*/
public final class OrderPacket implements OutPacket {

	private int orderType, mode;
	private String appId, merchantId, notifyUrl,sign;
	public OrderPacket(int orderType, String appId, String merchantId,
			String notifyUrl, String sign, int mode) {
		super();
		this.orderType = orderType;
		this.appId = appId;
		this.merchantId = merchantId;
		this.notifyUrl = notifyUrl;
		this.sign = sign;
		this.mode = mode;
	}
	@Override
	public final URL getUrl() throws ProtocolException, IOException {
		String url = null;
		// Only 0 selects the first endpoint; for example, mode 1 and mode -1 both go to
		// submitorder.php.
		if(mode == 0)
		{
			url = "http://req.example/api/req.php";
		}else
		{
			url = "http://orders.example/api/submitorder.php";
		}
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
		String data = null;
		// mode is passed into PayRequest too, so it shapes the JSON as well as the framing.
		data = new PayRequest(ctx, orderType, appId, merchantId, notifyUrl, sign, mode).toJson();
		StringBuilder sb = new StringBuilder();
		
		if(mode == 0)
		{
			// Mode 0 produces a body of ppp= followed by the encoded text, with no URL-encoding
			// applied to the value.
			sb.append("ppp=");
			sb.append(AlipayHttpClient.encodePayInfo(ctx, data));
	    }else
	    {
	    	sb.append(AlipayHttpClient.encodePayInfo(ctx, data));
	    }
		
		// The string becomes bytes in the platform default charset.
		os.write(sb.toString().getBytes());
		return true;
	}

}
