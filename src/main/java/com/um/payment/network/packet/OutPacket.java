/*
 * Defines an outgoing HTTP request: its method (GET or POST), its URL, a body writer that reports
 * success, and the APN settings to send it through.
 */
package com.um.payment.network.packet;

import android.content.Context;

import com.um.payment.network.apn.ApnColumns;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

public interface OutPacket {
	public enum Method {
		GET,
		POST
	};
	Method getMethod();
	URL getUrl() throws ProtocolException, IOException;
	boolean writeBody(OutputStream os, Context ctx) throws IOException;
	ApnColumns createResponseHandler(Context ctx);
}
