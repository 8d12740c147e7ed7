/*
 * Builds the POST request that asks the gateway for an Alipay payment. writeBody fills a
 * PayRequest from the four numbers given at construction and turns it into JSON. It then encrypts
 * the JSON with AlipayResponseVerifier.encryptBuffer and writes it Base64-encoded.
 * AlipayResponseHandler decrypts with the same string literal.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.util.Base64;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.alipay.AlipayResponseVerifier;
import com.um.payment.network.apn.ApnColumns;
import com.um.payment.network.apn.ApnReader;
import com.um.payment.network.model.alipay.PayRequest;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;

public final class AlipayRequestPacket implements OutPacket {
	private Context context;
	private String commonParams = "";
	private int orderType;
	private int payType;
	private int appId;
	private int merchantId;

	public AlipayRequestPacket(Context context,int orderType,int payType,int appId,int merchantId) {
		super();
		this.context = context;
		this.orderType = orderType;
		this.payType = payType;
		this.appId = appId;
		this.merchantId = merchantId;
		this.commonParams = UMCommonNetworkParams.getCommonUrlParams(context);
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
		// Chooses APN settings through ApnReader with index 0, the same call every packet in this
		// document makes.
		return ApnReader.getApn(ctx, 0);
	}

	@Override
	public final boolean writeBody(OutputStream os, Context ctx)
			throws IOException {
		PayRequest request = new PayRequest();
		// Values go to the setters in constructor order: orderType, payType, appId and merchantId
		// become uid, amount, payId and agentUid.
		request.setUid(orderType);
		request.setAmount(payType);
		request.setPayId(appId);
		request.setAgentUid(merchantId);
		
		String jsonData = request.toJsonString(ctx);
		// The JSON text becomes bytes in the platform default charset before encryption. The
		// encrypted buffer's whole backing array is taken as the result.
		byte[] enB = AlipayResponseVerifier.encryptBuffer(context, ByteBuffer.wrap(jsonData.getBytes()), "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d").array();
		// Base64.DEFAULT inserts line breaks into longer output, and those newlines are sent as
		// part of the body.
		enB = Base64.encode(enB, Base64.DEFAULT);
		os.write(enB);
		return true;
	}

}
