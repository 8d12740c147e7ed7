/*
 * POST packet whose body is a text string. getEntity sends the string encrypted and Base64-encoded
 * when the packet is enabled and both context and key are present. Otherwise it sends the string
 * as plain UTF-8. A null or empty key falls back to DEFAULT_CHARSET.
 */
package com.um.ushow.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.um.ushow.util.DataCipher;
import com.um.ushow.util.EventLogger;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * Json String 作为参数，实现请求实体
 * 
 *
 */
public class StringPostPacket extends EntityPostPacket {

    private String text;

    private final Context context;

    private final String key;

    public StringPostPacket(final String urlString, String text,Context context,String key) {
        super(urlString);
        this.text = text;
        this.context = context;
        if(!TextUtils.isEmpty(key)){
        	this.key = key;
        } else {
        	this.key = DEFAULT_CHARSET;
        }
    }

    public static HttpEntity encrypt(Context context, String source, String key) {
        HttpEntity entity = null;
		try {
			byte[] temp = source.getBytes("UTF-8");
			// The output buffer is 64 bytes longer than the input so encryption has room to grow;
			// for example, a 100-byte UTF-8 text gets a 164-byte buffer. encryptWithKey returns
			// the number of bytes written, and only those bytes are Base64-encoded.
			final byte[] buffer = new byte[temp.length + 64];
			int i = DataCipher.encryptWithKey(context, temp, buffer, key);
			byte[] encoded = Base64.encode(buffer, 0, i, Base64.DEFAULT);
			entity = new ByteArrayEntity(encoded);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return entity;
    }

    @Override
    protected HttpEntity getEntity() {
        HttpEntity entity = null;
        EventLogger.logEvent("StringPostPacket","Post mContent source  " + text);
        // The plain path is taken when the packet is disabled or the context or key is null; the
        // source text is logged either way.
        if (!isEnabled() || context == null || key == null) {
            EventLogger.logEvent("StringPostPacket","Post mContent " + text);
            try {
                entity = new StringEntity(text,"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
        	entity = encrypt(context, text, key);
        }
        return entity;
    }
    
}
