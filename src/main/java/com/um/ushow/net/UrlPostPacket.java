/*
 * POST packet with an entity fixed at construction, sent to a path on the configured server host
 * and port. It differs from EntityPostPacket in three ways: it requests a keep-alive connection,
 * it uses slightly different Accept headers, and it sends the stored entity directly rather than
 * through getEntity.
 */
package com.um.ushow.net;

import android.text.TextUtils;

import com.um.ushow.AppConfig;
import com.um.ushow.util.EventLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * POST 请求使用URL 做为参数
 * 
 */
public class UrlPostPacket extends HttpPacket {

    private URL url;

    private HttpEntity entity;

    public UrlPostPacket(String urlString, HttpEntity HttpEntity) {
        try {
            // Same URL scheme as EntityPostPacket: http, AppConfig's address and port, and
            // urlString as the file part.
            url = new URL("http",AppConfig.usAddress,AppConfig.usPort,urlString);
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        }
        entity = HttpEntity;
    }

    @Override
    HttpUriRequest createRequest() {
    	HttpUriRequest post = null;
        try {
            post = new HttpPost(url.toString());
            EventLogger.logEvent("PostPacket",url.toString());
            post.setHeader("Accept-Charset", "GB2312,utf-8;q=0.7,*;q=0.7");
            post.setHeader("Connection", "keep-alive");
            post.setHeader("Accept-Encoding", "gzip, deflate");
            // Per-packet headers are set after the defaults, so a header with the same name
            // replaces the default. Empty keys are ignored, and the map is cleared so these
            // headers are sent with one request only.
            HashMap headers = this.headers;
            if (headers != null && !headers.isEmpty()) {
                Set<String> keys = headers.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        post.setHeader(key, (String) headers.get(key));
                    }
                }
                headers.clear();
            }
            ((HttpPost)post).setEntity(entity);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Exceptions are caught and printed, so the caller can get null or a request missing its
        // later settings.
        return post;
    }   
}
