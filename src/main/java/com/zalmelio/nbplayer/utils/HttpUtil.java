/*
 * Performs a blocking HTTP GET and returns the body as a UTF-8 string, throwing IOException for
 * connection failures, timeouts and any status other than 200.
 */
package com.zalmelio.nbplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 以GET取接口的文本 */
public class HttpUtil {
    /**
     * 15 seconds, used for both connecting and each read.
     */
    private static final int TIMEOUT = 15 * 1000;

    public String getJson(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Any code but 200 throws, including 204 and 206; the message carries the code and
            // URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Disconnects on success and on every exception.
            conn.disconnect();
        }
    }
}
