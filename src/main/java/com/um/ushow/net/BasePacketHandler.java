/*
 * Turns a received response buffer into a Response object and hands it to a ResultListener.
 * parseBuffer reads the filled part of the buffer. By default it Base64-decodes that data and
 * decrypts it with the key, then parses a JSON envelope of errcode, ret and msg. If a "data"
 * object is present, it builds one modelClass instance from it, or an array of instances when the
 * list key is set and present. onSuccess then passes the Response to the listener, unless the
 * multi-login condition launches a prompt instead. Exceptions thrown by listener callbacks are
 * caught and printed.
 */
package com.um.ushow.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.um.ushow.UShowApp;
import com.um.ushow.account.MultiLoginPromptActivity;
import com.um.ushow.httppacket.BaseParser;
import com.um.ushow.httppacket.Response;
import com.um.ushow.util.DataCipher;
import com.um.ushow.util.EventLogger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回包的处理，建议使用此类，或者学习此类自己实现.
 * 
 */
public class BasePacketHandler implements  PacketListener {

    final Context context;

    final ResultListener listener;

    private boolean encoded = true;

    protected static final String DEFAULT_CHARSET = DataCipher.xorToString(DataCipher.KEY_THREE);

    final String key;

    final Class modelClass;

    String listKey;// json类型数据中实体类集合的key

    public BasePacketHandler(Context context, String key, ResultListener listener, Class modelClass) {
        this.context = context;
        this.listener = listener;
        // A null or empty key falls back to DEFAULT_CHARSET; the two- and three-argument
        // constructors pass null, so they always use this fallback.
        if (!TextUtils.isEmpty(key)) {
            this.key = key;
        } else {
            this.key = DEFAULT_CHARSET;
        }
        this.modelClass = modelClass;
    }

    public BasePacketHandler(ResultListener listener, Context context) {
        this(listener, context, null);
    }

    public BasePacketHandler(ResultListener listener, Context context , Class modelClass) {
        this(context, null, listener, modelClass);
    }

    @Override
    public Object parseBytes(byte[] bytes,int size, boolean done, String encoding, int id) {
        return null;
    }

    @Override
    public Object parseBuffer(ByteBuffer buffer, String encoding, int id) {
        try {
            byte[] bytes = buffer.array();
            int length = 0;
            // A position of 0 means the buffer was flipped or never written, so the limit marks
            // the data end; otherwise the position counts the bytes written. Example: 120 bytes
            // written and not flipped gives position 120 and length 120, while the same data after
            // flip gives position 0, limit 120 and length 120.
            if (buffer.position() == 0) {
                length = buffer.limit();
            } else {
                length = buffer.position();
            }
            String Json;
            // Decryption runs only while encoded is true (the default) and both context and key
            // are non-null; otherwise the bytes are read as plain text in the given encoding.
            if (encoded && context != null && key != null) {
                byte[] temp = Base64.decode(bytes, 0, length, Base64.DEFAULT);
                Json = DataCipher.decryptToString(context, temp, key, encoding);
            } else {
                Json = new String(bytes, 0, length, encoding);
            }
            EventLogger.logEvent("BaseInPacket",Json);
            JSONObject o = new JSONObject(Json);
            // getInt and getString throw JSONException when a field is missing, which is caught
            // below and makes this method return null.
            int errcode = o.getInt("errcode");
            int ret = o.getInt("ret");
            String msg = o.getString("msg");
            BaseParser model = null;
            if (o.has("data")) {
                JSONObject jsondata = o.getJSONObject("data");
                // In list mode the Response carries an Object[] and the method returns at once,
                // skipping the single-model parse. The array stays null when the JSON array is
                // empty, and an element stays null when creating or parsing its instance fails.
                if (!TextUtils.isEmpty(listKey) && jsondata.has(listKey)) {
                    JSONArray listArray = jsondata.getJSONArray(listKey);
                    final int length1 = listArray.length();
                    Object[] obj = null;
                    if(length1 > 0){
                    	obj = new Object[length1];
                        for (int i = 0; i < length1; i++) {
                        	JSONObject json = listArray.getJSONObject(i);
                            try {
                                BaseParser o1 = (BaseParser) modelClass.newInstance();
                                o1.parser(json);
                                obj[i] = o1;
                            } catch (Exception e) {
                            	e.printStackTrace();
                            }
                        }
                    }
                    return new Response(errcode, ret, msg, obj);
                }
                // modelClass must extend BaseParser and be instantiable through newInstance; on
                // any failure model stays null and the Response is still returned.
                if (modelClass != null) {
                    try {
                        model = (BaseParser) modelClass.newInstance();
                        model.parser(jsondata);
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            }
            return new Response(errcode, ret, msg, model);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onStart(int id) {
    }

    @Override
    public void onProgress(int progress, int id) {
    }

    @Override
    public void onError(int error, String message, int eventId,
            int downloadId) {

        if (listener != null) {
            try {
                listener.onError(error, message, downloadId);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Object obj, int eventId, int downloadId) {
        UShowApp app = UShowApp.getInstance();
        Response response = (Response) obj;
        // An errorCode of 1 while the app is not live host, is in the foreground and is busy opens
        // the multi-login prompt, and the listener is not told.
        if (response != null && response.errorCode == 1
                && !app.isLiveHost() && app.isForeground()  && app.isBusy()) {
            MultiLoginPromptActivity.launch(context, 0);
            return;
        }
        if (listener != null) {
            try {
                listener.onSuccess((Response) obj, downloadId);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * Must be set before parseBuffer runs to switch it into list mode.
     */
    public void setListKey(String  listKey){
        this.listKey = listKey;
    }

    @Override
    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
