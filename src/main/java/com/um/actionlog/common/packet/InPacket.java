package com.um.actionlog.common.packet;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Receiving side of one HTTP exchange; each method gets the OutPacket that described the request.
 */
public interface InPacket {
    /**
     * whether use cache then call onSuccessful
     * @return true, use cache to call back
     */
    public boolean useCache();
    
    /**
     * The server content to call back
     * @param data 
     *      Server return buffer
     * @param bufLen
     *      Server return buffer length
     * @param cxt
     *      context
     */
    public void onSuccessful(ByteBuffer data,int bufLen,Context cxt);

    /**
     * The network error call back
     * @param responseCode
     * @param errorDesc
     * @param id
     * @param out
     *       request frame
     */
    public void onNetError(int responseCode, String errorDesc, int id,
            OutPacket out);

    /**
     * The PK cancel call back
     * @param out
     *       request frame
     */
    public void onCacel(OutPacket out);

    /**
     * Get the transmission data
     * @param responseBytes
     *      transmission data
     * @param encoding
     * @param cryptographic
     * @param responseFinish
     *      Whether the data is completed
     * @param id
     * @param out
     *      request frame
     */
    public void httpResponse(ByteBuffer responseBytes,
            String encoding, boolean cryptographic,
            boolean responseFinish, int id, OutPacket out);
    
    /**
     * Turns the raw reply into a result object whose type depends on the implementation.
     * InAnalyticsReponsePacket returns a ResponseData, or null when the reply does not parse.
     */
    public Object parse(Context context, ByteBuffer responseBytes,
            int responseBytesLen);

    
}
