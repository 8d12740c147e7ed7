/*
 * Contract for a packet handler: turn received bytes or a buffer into a result object, take start,
 * progress, error and success notices keyed by ids, switch encoded-payload handling and report
 * whether it is available.
 */
package com.um.ushow.net;

import java.nio.ByteBuffer;

/**
 * 监听接口
 * 
 *
 */
public interface PacketListener {
	
	public Object parseBytes(byte[] bytes,int size, boolean done, String encoding, int id);
	
	public Object parseBuffer(ByteBuffer buffer,String encoding,int id);
	
	public void onStart(int id);
	
	public void onProgress(int progress,int id);
	
	public void onError(int error,String message,int eventId,int downloadId);
	
	public void onSuccess(Object obj,int eventId,int downloadId);
	
	public void setEncoded(boolean enable);

	public boolean isAvailable();

}
