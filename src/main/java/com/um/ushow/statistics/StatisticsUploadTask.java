/*
 * Uploads one encoded batch of statistics on a worker thread and reports the outcome back to the
 * service. The payload is encrypted with DataCipher and written over an HTTP connection. The reply
 * is decrypted and read as an integer TLV followed by a string TLV. Every path, including
 * exceptions, ends in a call to onReportFinished.
 */
package com.um.ushow.statistics;

import com.um.ushow.statistics.tlv.TlvCodec;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.DataCipher;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

class StatisticsUploadTask implements Runnable {

	private final byte[] payload;
	final UBStatisticsService service;

	StatisticsUploadTask(final UBStatisticsService service, byte[] payload) {
		this.service = service;
		this.payload = payload;
	}

	@Override
	public void run() {
		// Counts the reply bytes actually read; the count serves both as the copy length and as
		// the test for an empty reply.
		int response = 0;
		try {
			URLConnection urlConn = new URL(
					"http://statslog.example/unistatpenc.php").openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.connect();

			byte[] data = DataCipher.encryptBytes(service, payload);
			OutputStream os = urlConn.getOutputStream();
			os.write(data);
			os.close();

			InputStream is = urlConn.getInputStream();
			// The reply is collected into an 8192-byte buffer. A longer reply makes put throw
			// BufferOverflowException, which the catch turns into a failure report.
			ByteBuffer receiveBuf = ByteBuffer.allocate(8192);
			byte[] recvMsg = new byte[2048];
			int bytesRead;
			while ((bytesRead = is.read(recvMsg)) != -1) {
				receiveBuf.put(recvMsg, 0, bytesRead);
				response += bytesRead;
			}
			is.close();

			if (response > 0) {
				byte[] receivedBytes = AppUtils.copyBytes(receiveBuf.array(),
						0, response);
				byte[] decryptMsg = DataCipher.decryptBytes(service,
						receivedBytes);
				TlvCodec decoder = new TlvCodec(ByteBuffer.wrap(decryptMsg),
						decryptMsg.length);
				// The first TLV's integer is the result code, where 0 means success to the
				// service; the string TLV carries the detail.
				int ret = (Integer) decoder.readIntTlv().getValue();
				String detail = (String) decoder.readStringTlv().getValue();
				service.onReportFinished(ret, detail);
			} else {
				// An empty reply counts as a failure, with the detail "0".
				service.onReportFinished(1, "" + response);
			}
		} catch (Exception e) {
			service.onReportFinished(1, e.toString());
		}
	}
}
