/*
 * Runs one request for an OutPacket on an AsyncTask. The background step opens an
 * HttpURLConnection, writes the body for POST, and collects a 200 response into a growing
 * ByteBuffer. Failures are turned into HTTP-style status codes. On the UI thread, onPostExecute
 * hands the buffer and byte count to the PacketListener on 200, or the code otherwise. Both
 * onPostExecute and onCancelled then remove the task from TaskRegistry. responseCode, responseBody
 * and bytesReceived are written in the background and read only in these callbacks.
 */
package com.um.payment.network.apn;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.PacketListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 向服务器发送业务包请求的异步任务，结果通过回调返回。
 */

public final class HttpSendTask extends AsyncTask<Void, Void, Void> {

	/**
	 * TaskRegistry reads this field directly to match tasks by id.
	 */
	protected int taskId;
	// 自增ID
	private static int nextTaskId = 0;
	// 处理异常信息
	private String errorMessage = null;
	// 请求响应码
	private int responseCode;
	// 已接收字节数
	private int bytesReceived;
	/**
	 * Its position ends at bytesReceived. Any capacity beyond that is unused space left over from
	 * growth.
	 */
	private ByteBuffer responseBody;

	private final OutPacket packet;
	private final PacketListener callback;
	private final Context context;

	/**
	 * The constructor is protected, so tasks are built through TaskRegistry.submitTask. The
	 * context is not checked for null.
	 */
	protected HttpSendTask(OutPacket packet, PacketListener callback,
			Context context) {
		if (null == packet || null == callback)
			throw new RuntimeException("OutPacket and Inpacke must not null");

		this.packet = packet;
		this.callback = callback;
		this.context = context;
		// The counter is static, so ids start at 1 and rise by one for each task created in the
		// process.
		this.taskId = ++nextTaskId;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return sendRequest();
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (responseCode == HttpURLConnection.HTTP_OK) {
			// responseBody is null when a 200 response ended before any byte was read. In that
			// case bytesReceived is 0.
			callback.onReceive(responseBody, bytesReceived);
		} else
			callback.onNetError(responseCode, null, packet);

		// The task is removed only after the listener has run.
		TaskRegistry.removeTask(taskId);
	}

	public final int getTaskId() {
		return taskId;
	};

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// onCancelled runs instead of onPostExecute once cancel succeeds, so the listener gets
		// onCancel and never a result.
		callback.onCancel(packet);
		TaskRegistry.removeTask(taskId);
	}

	/**
	 * 发送请求到服务器
	 * 
	 */
	private Void sendRequest() {
		InputStream inputStream = null;
		HttpURLConnection conn = null;

		try {
			URL url = packet.getUrl();
			packet.createResponseHandler(context);

			conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时时间
			conn.setConnectTimeout(15000);
			// 设置读取超时时间
			conn.setReadTimeout(15000);

			// Only POST enables output and turns caching off. Any other method is sent as GET.
			if (OutPacket.Method.POST == packet.getMethod()) {
				// 设置往HttpURLConnection写入
				conn.setDoOutput(true);
				// 设置从HttpURLConnection读入
				conn.setDoInput(true);
				// 不使用缓存
				conn.setUseCaches(false);
				// POST方法
				conn.setRequestMethod("POST");

			} else {
				// GET方法
				conn.setRequestMethod("GET");
			}

			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Accept-Encoding", "identity");

			// 写入请求体
			if (OutPacket.Method.POST == packet.getMethod()) {
				OutputStream outputStream = conn.getOutputStream();
				if (outputStream != null) {
					packet.writeBody(outputStream, context);
					outputStream.flush();
					outputStream.close();
				}
			}

			// HttpURLConnection throws an IOException here for error statuses of 400 and above, so
			// for example a 500 ends up reported as HTTP_NOT_FOUND by the catch below.
			inputStream = conn.getInputStream();
			// 从inputStream中取数据
			byte[] buff = new byte[7168];
			int len;

			// A Content-Length of 0 is reported as 204, which goes to onNetError. A missing length
			// gives -1 and falls through to the status check.
			if (conn.getContentLength() == 0) {
				responseCode = HttpURLConnection.HTTP_NO_CONTENT;
			} else {
				responseCode = conn.getResponseCode();
				// Any status other than 200, including other 2xx codes such as 201, leaves the
				// body unread and is passed to onNetError.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					int totalSize = 0;

					String responseEncoding = null;

					if (conn != null) {
						String contentType = conn.getHeaderField("Content-Type");
						if (!TextUtils.isEmpty(contentType)) {
							final String charsetKey = "=";
							int indexOfCharsetKey = contentType
									.indexOf(charsetKey);
							if (indexOfCharsetKey >= 0) {
								if (contentType.length() > indexOfCharsetKey + 1) {
									responseEncoding = contentType
											.substring(indexOfCharsetKey + 1);
								}
							}
						}
					}

					while ((len = inputStream.read(buff)) != -1) {
						if (null == responseBody) {
							// The first buffer is four times the first chunk. For example, a
							// 1000-byte read gives capacity 4000.
							responseBody = ByteBuffer.allocate(len * 4);
						} else if (responseBody.remaining() < len) {

							// The buffer grows by four times the chunk and copies the bytes
							// written so far. For example, capacity 4000 at position 3500 with a
							// 7168-byte read becomes 32672.
							ByteBuffer newResponseBody = ByteBuffer
									.allocate(responseBody.capacity() + len
											* 4);
							newResponseBody.put(responseBody.array(), 0,
									responseBody.position());
							responseBody = null;
							responseBody = newResponseBody;
						}

						responseBody.put(buff, 0, len);
						totalSize += len;
					}
					// bytesReceived is set only for a 200 response.
					this.bytesReceived = totalSize;
				}
			}

			if (inputStream != null) {
				inputStream.close();
			}

		} catch (ProtocolException e) {
			responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (SocketTimeoutException e) {
			// This catch must stay above the IOException catch, because SocketTimeoutException is
			// a subclass of it.
			responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (IOException e) {
			responseCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (Exception e) {
			// Any other exception, such as a runtime error thrown by the packet, is reported as
			// -999.
			responseCode = -999;
		} finally {
			// The connection is disconnected on every path, including failures.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The AsyncTask result is always null. The outcome is carried in the fields instead.
		return null;

	}
}
