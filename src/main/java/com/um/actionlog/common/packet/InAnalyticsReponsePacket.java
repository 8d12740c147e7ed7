/*
 * Turns a server reply into a ResponseData and reports each outcome to an AnalyticsCallBack,
 * tagged with the token given at construction. onSuccessful copies the received bytes, runs parse
 * on them, and hands the result to the callback. Cancel and network-error events are forwarded
 * unchanged with the same token. parse reads TLV packs through TLVPackParser and takes state and
 * info from each TLVResponsePack.
 */
package com.um.actionlog.common.packet;

import android.content.Context;
import android.util.Log;

import com.um.UmUtilTools.UmEnDec;
import com.um.actionlog.common.datapacket.ResponseData;
import com.um.actionlog.common.http.AnalyticsCallBack;
import com.um.actionlog.common.tlv.TLVPack;
import com.um.actionlog.common.tlv.TLVResponsePack;
import com.um.actionlog.common.util.Constant;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class InAnalyticsReponsePacket implements InPacket{
    private AnalyticsCallBack mCallBack;
    /**
     * Passed back in each forwarded callback so the caller can match a reply to its request.
     */
    private int mToken;
    public InAnalyticsReponsePacket(Context context,AnalyticsCallBack uiCallback,int token) {
        mCallBack=uiCallback;
        mToken=token;
    }

    /**
     * Does nothing; this class acts only through the onSuccessful, onNetError and onCacel
     * callbacks.
     */
    @Override
    public void httpResponse(ByteBuffer responseBytes,
            String encoding, boolean cryptographic,
            boolean responseFinish, int id, OutPacket out) {
    }

    @Override
    public boolean useCache() {
        return true;
    }

    @Override
    public void onCacel(OutPacket out) {
        mCallBack.onCacel(out, mToken);
    }
    @Override
    public void onSuccessful(ByteBuffer buffer, int bufLen, Context context) {
       
        // Copies from index 0 of the backing array into an array of exactly bufLen bytes, so
        // parsing ignores any spare capacity in the incoming buffer.
        byte[] bufTemp = new byte[bufLen];
        System.arraycopy(buffer.array(), 0, bufTemp, 0, bufLen);
        ByteBuffer buf = ByteBuffer.wrap(bufTemp, 0, bufLen);

        byte[] bufByte = new byte[bufLen + 64];
        int len = UmEnDec.DecData(context, buf.array(),
                TLVPackParser.KEY.getBytes(), bufByte);
        ByteBuffer.wrap(bufByte, 0, len);
        
        ResponseData responseData = parse(context, buf, bufLen);
        // parse returns null when the parser yields no pack list; an empty ResponseData keeps null
        // away from the callback.
        if (responseData == null) {
            responseData = new ResponseData();
        }
        mCallBack.onSuccessful(responseData,mToken,context);
        
        if (Constant.DEBUG) {
            Log.i("InAnalyticsReponsePacket", "InAnalyticsReponsePacket onSuccessful");
        }
    }

    @Override
    public void onNetError(int responseCode, String errorDesc, int id,
            OutPacket out) {
        mCallBack.onNetError(responseCode, errorDesc,out,mToken);
    }
    
    @Override
    public ResponseData parse(Context context, ByteBuffer responseBytes, int responseBytesLen) {
        TLVPackParser parser = new TLVPackParser(context, responseBytes, responseBytesLen);
        ArrayList<TLVPack> packs = parser.parse();

        if (packs == null) {
            return null;
        }
        ResponseData data = new ResponseData();
        // With several response packs, later ones overwrite earlier values: states 0 then 1 leave
        // state 1. Packs of other types are only logged in debug builds.
        for (TLVPack pack : packs) {
            if (pack != null && pack instanceof TLVResponsePack) {
                TLVResponsePack responsePack = (TLVResponsePack) pack;
                TLVPack state = responsePack.getPackState();
                TLVPack info = responsePack.getPackInfo();
                if (state != null) {
                    // The casts expect an Integer state and a String info; any other value type
                    // throws ClassCastException.
                    data.setState((Integer) state.getValue());
                }
                if (info != null) {
                    data.setInfo((String) info.getValue());
                }
            } else {
                if (Constant.DEBUG) {
                    Log.e("TLV", "SERVER ERROR, NOT ResponseData");
                }
            }
        }
        return data;
    }
}
