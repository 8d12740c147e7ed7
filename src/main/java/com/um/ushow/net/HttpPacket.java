/*
 * Abstract base for request packets. Subclasses build the HttpUriRequest in createRequest and may
 * fill the protected headers map. The constructor sets the timeout to 30000.
 */
package com.um.ushow.net;

import com.um.ushow.util.DataCipher;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 请求包基类
 * 
 *
 */
abstract class HttpPacket {

    abstract HttpUriRequest createRequest();

    private ColumnNames cache  = null;
	
	protected HashMap headers;
	
	private int timeout = 0;
	
    protected static final String DEFAULT_CHARSET =
    		DataCipher.xorToString(DataCipher.KEY_THREE);
    
    public HttpPacket(){
    	timeout = 30000;
    }
	
	public int getTimeout(){
		return timeout;
	}
}
