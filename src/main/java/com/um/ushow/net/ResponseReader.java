/*
 * Handles the HTTP response for an HttpTask: it records the status code on the task and hands the
 * body to the task's listener. Only 200 and 206 bodies are read; any other body is consumed and
 * null is returned. A body that starts with the gzip bytes is unzipped. Depending on
 * listener.isAvailable, it is then either gathered whole for parseBuffer or passed chunk by chunk
 * to parseBytes, and progress is published when the length is known.
 */
package com.um.ushow.net;

import com.um.ushow.util.EventLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class ResponseReader implements ResponseHandler {
	final HttpTask task;

	ResponseReader(HttpTask task) {
		this.task = task;
	}

	@Override
	public Object handleResponse(HttpResponse response) throws IOException {
		Object responseResult = null;
		task.statusCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (task.statusCode == HttpURLConnection.HTTP_OK
				|| task.statusCode == HttpURLConnection.HTTP_PARTIAL) {
			long responseContentLength = entity.getContentLength();
			if (responseContentLength != 0) {
				InputStream inputStream = entity.getContent();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				// mark and reset let the two sniffed bytes be read again, so the gzip or plain
				// stream still sees the whole body.
				bis.mark(2);
				byte[] header = new byte[2];
				int result = bis.read(header);
				bis.reset();
				int headerValue = task.readShort(header);
				InputStream is;
				// gzip streams start with the bytes 1f 8b
				if (result != -1 && headerValue == 0x1f8b) {
					EventLogger.logEvent("vion","HttpEngine gzip data");
					is = new GZIPInputStream(bis);
				} else {
					EventLogger.logEvent("vion","HttpEngine not gzip data");
					is = bis;
				}

				boolean isParseBufferMode = task.listener.isAvailable();
				int totalLength = 0;
				int readLength = 0;
				// Falls back to UTF-8 when the entity names no charset or the lookup throws.
				String encoding = "UTF-8";
				try {
					encoding = EntityUtils.getContentCharSet(entity);
				} catch (Exception e) {
				}
				if (encoding == null) {
					encoding = "UTF-8";
				}
				byte[] buffer = new byte[7*1024];
				EventLogger.logEvent("vion","buffer " +buffer+"responseContentLength = "+responseContentLength);
				if (isParseBufferMode) {
					responseResult = null;
					int bufferSize = 1024 * 1024;
					ByteBuffer buff = ByteBuffer.allocate(bufferSize);
					while (!task.isCancelled()
							&& (readLength = is.read(buffer)) != -1) {
						totalLength += readLength;
						buff = ensureCapacity(buff, readLength);
						buff.put(buffer, 0, readLength);
						if (responseContentLength > 0) {
							// For example, 7168 of 28672 bytes read gives 716800 / 28672 = 25
							// percent.
							task.publishProgress(new Integer[] { (int) (totalLength * 100 / responseContentLength) });
						}
					}
					buff.flip();
					// A cancelled read skips parsing and leaves the result null.
					if (!task.isCancelled()) {
						responseResult = task.listener.parseBuffer(buff, encoding, task.parseMode);
					}
				} else {
					responseResult = null;
					while ((!task.isCancelled()) && (readLength = is.read(buffer)) != -1) {
						totalLength += readLength;
						responseResult = task.listener.parseBytes(buffer,readLength,totalLength == responseContentLength, encoding, task.parseMode);
						if (responseContentLength > 0) {
							task.publishProgress(new Integer[] { (int)(totalLength * 100 / responseContentLength) });
						}
					}
					// When the length is unknown or the body ended short, parseBytes gets one more
					// call with zero bytes and the last flag set.
					if (readLength == -1 && totalLength != responseContentLength) {
						responseResult = task.listener.parseBytes(buffer, 0, true, encoding, task.parseMode);
					}
				}
			} else {
				// An empty 200/206 body becomes 204 and returns null, which HttpTask reports as
				// error -999.
				task.statusCode = HttpURLConnection.HTTP_NO_CONTENT;
			}
		} else {
			if (entity != null) {
				entity.consumeContent();
			}
		}
		return responseResult;
	}

	/**
	 * Grows only when the next chunk doesn't fit, to at least double the capacity, and copies the
	 * written bytes across. For example, capacity 1048576, position 1048000 and extra 7168 give
	 * needed 1055168 and a new capacity of 2097152.
	 */
	private static ByteBuffer ensureCapacity(ByteBuffer buff, int extra) {
		if (buff.remaining() >= extra) {
			return buff;
		}
		long needed = (long) buff.position() + extra;
		long grown = Math.max((long) buff.capacity() * 2, needed);
		if (needed > Integer.MAX_VALUE) {
			throw new java.nio.BufferOverflowException();
		}
		ByteBuffer bigger = ByteBuffer.allocate((int) Math.min(grown, Integer.MAX_VALUE));
		buff.flip();
		bigger.put(buff);
		return bigger;
	}
}
