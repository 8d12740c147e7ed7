/*
 * Runs one HTTP request in the background through a single shared Apache HttpClient and reports
 * the outcome to a PacketListener. RequestDispatcher creates and starts each task. doInBackground
 * sends the first packet, and ResponseReader sets statusCode while it reads the body.
 * onPostExecute then turns the result and statusCode into onSuccess or onError. The static client
 * and its reaper are built lazily, and shutdown2 tears both down together.
 */
package com.um.ushow.net;

import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.util.AsyncTask;
import com.um.ushow.util.EventLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpTask extends AsyncTask {
	/**
	 * Counts every task constructed; each new task takes the incremented value as its id, so ids
	 * start at 1.
	 */
	private static int requestCount = 0;
	protected int id;
	int parseMode;
	private static DefaultHttpClient client;
	private static IdleConnectionReaper reaper;
	private String responseMessage = null;
	/**
	 * Set by ResponseReader from the response, or by runRequest to a local code on failure;
	 * onPostExecute reads it.
	 */
	int statusCode;

	final PacketListener listener;

	protected HttpTask(PacketListener listener,int parseMode) {
		if (listener == null) {
			throw new RuntimeException("OutPacket and Inpacke must not null");
		}
		this.listener = listener;
		requestCount++;
		id = requestCount;
		this.parseMode = parseMode;
	}

	/**
	 * Joins two bytes big-endian: bytes 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b. The cast
	 * sign-extends the first byte, so a first byte of 0x80 or above yields a negative value.
	 */
	int readShort(byte[] buffer) {
		int high = ((int) buffer[0]) << 8;
		int low = (0xFF & buffer[1]);
		return high | low;
	}

	/**
	 * Stops the reaper and the connection manager and clears both statics, so the next getClient
	 * call builds a fresh client; exceptions during shutdown are swallowed.
	 */
	static synchronized void shutdown2() {
		try {
			if (reaper != null) {
				reaper.shutdown();
				reaper = null;
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
				client = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lazily builds the shared client with 30 s pool, connect and read timeouts, at most 5
	 * connections per route and 20 in total, redirects not followed, and HTTP/1.1 with utf-8
	 * content. The reaper gets the same connection manager and is started only when none exists.
	 */
	private static synchronized DefaultHttpClient getClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			ConnManagerParams.setTimeout(params, 30000);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new ConnPerRouteBean(5));
			ConnManagerParams.setMaxTotalConnections(params, 20);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf-8");
			HttpClientParams.setRedirecting(params, false);
			HttpConnectionParams.setTcpNoDelay(params, true);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			if (reaper == null) {
				reaper = new IdleConnectionReaper(manager);
				reaper.start();
			}
			client = new DefaultHttpClient(manager, params);
		}
		return client;
	}

	public int getId() {
		return id;
	}

	/**
	 * Only params[0] is sent. On a response it returns whatever ResponseReader produced; on an
	 * exception it logs it and returns 0, with statusCode set according to the failure type.
	 */
	protected Object runRequest(HttpPacket... params) {
		EventLogger.logEvent("HttpEngine", "doInBackground start conntection ");
		try {
			HttpPacket request = params[0];
			DefaultHttpClient httpClient = getClient();
			HttpUriRequest httpRequest = request.createRequest();
			int timeOut = request.getTimeout();
			// The override is written to the shared client's params, not to this request alone.
			if(30000 != timeOut){
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,timeOut);
			}
			return httpClient.execute(httpRequest, new ResponseReader(HttpTask.this));
		} catch (ClientProtocolException e) {
			EventLogger.logEvent("HttpEngine",e.toString());
		} catch (SocketTimeoutException e) {
			EventLogger.logEvent("HttpEngine",e.toString());
			statusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (IOException e) {
			EventLogger.logEvent("HttpEngine",e.toString());
			statusCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (Exception e) {
			EventLogger.logEvent("HttpEngine",e.toString());
			statusCode = -999;
		}
		// After any failure, a lost network overrides the code with -1000; a successful return
		// never reaches this check.
		if(!NetEvent.isNetConnected()){
			statusCode = -1000;
		}
		return 0;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because RequestDispatcher.execute passes an HttpPacket[].
		HttpPacket httParams[] = (HttpPacket[]) params;
		Object responseResult = runRequest(httParams);
		return responseResult;
	}

	@Override
	protected void onPostExecute(Object responseResult) {
		super.onPostExecute(responseResult);
		EventLogger.logEvent("HttpEngine", "responseCode "+statusCode);
		// A cancelled task gets neither callback and is not removed here.
		if (!isCancelled()) {
			RequestDispatcher.removeTask(HttpTask.this);
			// && binds tighter than ||, so this is an error when there is no result or the status
			// is neither 200 nor 206. A timeout returns 0 with statusCode 408, giving
			// onError(408). A null result, such as from an empty 200 body, gives -999.
			if (responseResult == null
					|| statusCode != HttpURLConnection.HTTP_OK
					&& statusCode != HttpURLConnection.HTTP_PARTIAL) {
				listener.onError(responseResult == null ? -999 : statusCode, responseMessage, id, parseMode);
			} else {
				listener.onSuccess(responseResult, id, parseMode);
			}
		}

	}

	protected void handleProgress(Integer... values) {
		super.onProgressUpdate(values);
		if (listener != null) {
			listener.onProgress(values[0] , parseMode);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int httpId = HttpTask.this.id;
		listener.onStart(parseMode);
		// Once started, the task leaves the pending list, so findTask and cancelTask no longer
		// find it by id.
		RequestDispatcher.removeById(httpId);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// ResponseReader publishes Integer[] percentages, so this cast matches.
		handleProgress((Integer[]) values);
	}

}
