/*
 * Sends one OutPacket over HTTP on the AsyncTask worker thread and stores the code, error text and
 * body in fields. Afterwards onPostExecute reports the result to the InPacket on the UI thread. If
 * the task was cancelled, onCancelled runs instead, because AsyncTask calls only one of the two.
 * The OutPacket supplies the URL, timeout, method, headers and, for POST, the body.
 */
package com.um.actionlog.common.http;

import android.content.Context;
import android.os.AsyncTask;

import com.um.actionlog.common.packet.InPacket;
import com.um.actionlog.common.packet.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * 发送统计包的异步任务，结果交给InPacket
 */
public class HttpEngine extends AsyncTask<Void, Void, Void> {
    private final OutPacket mOutPacket;
    private final InPacket mInPacket;
    private final Context mContext;
    /**
     * Set in doInBackground and read only after it returns, in onPostExecute.
     */
    private int mResponseCode;
    private String mErrorDesc;
    private ByteBuffer mResponse;
    private int mResponseLen;

    public HttpEngine(OutPacket out, InPacket in, Context context) {
        mOutPacket = out;
        mInPacket = in;
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            // Any Exception from here on is caught below and turned into a response code, so none
            // leaves doInBackground.
            conn = (HttpURLConnection) mOutPacket.serviceURL(mContext).openConnection();
            conn.setConnectTimeout(mOutPacket.getTimeout());
            conn.setReadTimeout(mOutPacket.getTimeout());
            conn.setRequestMethod(mOutPacket.requestMethod().name());
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            mOutPacket.setRequestProperty(conn);
            if (mOutPacket.requestMethod() == OutPacket.Method.POST) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // A false fillData ends the task with code -1, which onPostExecute reports through
                // onNetError; the finally block still disconnects.
                if (!mOutPacket.fillData(os, mContext)) {
                    mResponseCode = -1;
                    mErrorDesc = "fill data failed";
                    return null;
                }
                os.close();
            }
            mResponseCode = conn.getResponseCode();
            // Only a 200 response has its body read; any other code is kept as is and goes to
            // onNetError with no body.
            if (mResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buff = new byte[4096];
                int len;
                while ((len = is.read(buff)) != -1) {
                    bos.write(buff, 0, len);
                }
                is.close();
                mResponseLen = bos.size();
                mResponse = ByteBuffer.wrap(bos.toByteArray());
            }
        } catch (SocketTimeoutException e) {
            // Timeouts are reported as 408 and every other failure as 404, with the exception
            // message as the description.
            mResponseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            mErrorDesc = e.getMessage();
        } catch (Exception e) {
            mResponseCode = HttpURLConnection.HTTP_NOT_FOUND;
            mErrorDesc = e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mResponseCode == HttpURLConnection.HTTP_OK) {
            mInPacket.onSuccessful(mResponse, mResponseLen, mContext);
        } else {
            // The third argument is always 0 here.
            mInPacket.onNetError(mResponseCode, mErrorDesc, 0, mOutPacket);
        }
    }

    @Override
    protected void onCancelled() {
        mInPacket.onCacel(mOutPacket);
    }
}
