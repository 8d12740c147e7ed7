/*
 * Describes one outgoing HTTP request: its URL, GET or POST, a timeout, a hook for setting
 * connection headers, a body writer that reports success, and the common parameter string it
 * builds.
 */
package com.um.actionlog.common.packet;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public interface OutPacket {
    public enum Method {
        GET,
        POST
    }

    public URL serviceURL(Context cxt) throws ProtocolException,IOException;
	
    public Method requestMethod();

    public int getTimeout();
    
    public void setRequestProperty(HttpURLConnection httpConn) throws SocketTimeoutException, IOException ;

    public boolean fillData(OutputStream output, Context context) throws IOException;

    public String generateGeneralParam(Context context);

}
