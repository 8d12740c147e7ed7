/*
 * Posts a report text to the sync notification endpoint. writeBody encodes the text with
 * AlipayHttpClient.encodePayInfo and writes it as the whole body.
 */
package com.um.payment.network.packet.umcrypt;

import android.content.Context;

import com.um.payment.alipay.AlipayHttpClient;
import com.um.payment.network.apn.ApnColumns;
import com.um.payment.network.apn.ApnReader;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

/** 
* @ClassName: ReportPacket 
* @Description: 上报同步通知
*/ 
public final class ReportPacket implements OutPacket {
	
	private String reportText;
	private int reportType;

	public ReportPacket(String reportText,int reportType) {
		super();
		this.reportText = reportText;
		this.reportType = reportType; 
	}

	@Override
	public final URL getUrl() throws ProtocolException, IOException {
		String url = "http://orders.example/api/syncnotify.php";
		return new URL(url);
	}

	@Override
	public final Method getMethod() {
		return Method.POST;
	}

	@Override
	public final ApnColumns createResponseHandler(Context ctx) {
		// Same APN choice as the other packets: ApnReader index 0.
		return ApnReader.getApn(ctx, 0);
	}

	@Override
	public final boolean writeBody(OutputStream os, Context ctx)
			throws IOException {
		new StringBuilder()
		.append("[ReportOutPacket]-->fillData--->LogInfo:the output stream is ")
		.append(reportText);
		// Unlike OrderPacket in mode 0, no ppp= prefix is added. The encoded string becomes bytes
		// in the platform default charset.
		os.write(AlipayHttpClient.encodePayInfo(ctx, reportText).getBytes());
		return true;
	}

}
