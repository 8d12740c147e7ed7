/*
 * Sends the outcome reported by the Alipay SDK back to the server as an encrypted POST. The public
 * constructor copies three fields out of an AlipayResult. writeBody puts them into a new
 * AlipayResult, serializes it to JSON, encrypts it with AlipayResponseVerifier.encryptBuffer and
 * writes the Base64 text. The URL carries the common parameters taken when the packet was created.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.util.Base64;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.alipay.AlipayResponseVerifier;
import com.um.payment.network.apn.ApnColumns;
import com.um.payment.network.apn.ApnReader;
import com.um.payment.network.model.alipay.AlipayResult;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;

public final class AlipaySdkMsgPacket implements OutPacket {

	private Context context;
	private String commonParams = "";
	private int payType;
	private String orderNo;
	private String payload;
	public AlipaySdkMsgPacket(Context context, AlipayResult result) {
		// The int from getSysOrder lands in payType, getResultStatus in orderNo and getMemo in
		// payload. writeBody feeds them back through the matching setters.
		this(context, result.getSysOrder(), result.getResultStatus(), result
				.getMemo());
	}

	private AlipaySdkMsgPacket(Context context, int payType, String orderNo, String payload) {
		super();
		this.context = context;
		this.payType = payType;
		this.orderNo = orderNo;
		this.payload = payload;
		// Taken once at construction, so a packet keeps the common parameters that held when it
		// was built.
		this.commonParams = UMCommonNetworkParams.getCommonUrlParams(context);
	}

	@Override
	public final URL getUrl() throws ProtocolException, IOException {
		String url = "http://sdk.example/request_sdkmsg_from_client.php?vcpver=1&";
		// The fixed URL already ends in '&', so the common parameters join the query string
		// directly. An empty commonParams leaves a trailing '&'.
		url = url + commonParams;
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
		AlipayResult request = new AlipayResult();
		request.setSysOrder(payType);
		request.setResultStatus(orderNo);
		request.setMemo(payload);
		
		String jsonData = request.toJsonString(ctx);
		// Uses the same literal that AlipayQueryResponseHandler passes to decryptBuffer.
		byte[] enB = AlipayResponseVerifier.encryptBuffer(context, ByteBuffer.wrap(jsonData.getBytes()), "JuqIQNySJb2WKNb%2bQOm%2bPSeH6CaL8x1B7h1BghzM5CE%3d").array();
		enB = Base64.encode(enB, Base64.DEFAULT);
		os.write(enB);
		return true;
	}
}
