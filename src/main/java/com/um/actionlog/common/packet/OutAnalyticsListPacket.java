/*
 * Builds the POST request that uploads a list of analytics records. fillData gets a common URL
 * parameter string from generateGeneralParam and wraps it in a general-parameter TLV pack. It then
 * adds a TLV pack built from the records, encrypts both buffers together and writes the result as
 * the body. The records list is kept by reference, so its contents are read only when fillData
 * runs.
 */
package com.um.actionlog.common.packet;

import android.content.Context;

import com.um.actionlog.common.datapacket.AnalyticsData;
import com.um.actionlog.common.tlv.TLVGeneralParamPack;
import com.um.actionlog.common.tlv.TLVPackBuilder;
import com.um.actionlog.common.util.Constant;
import com.um.actionlog.common.util.Util;
import com.um.network.params.UMCommonNetworkParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class OutAnalyticsListPacket implements OutPacket {

    private int mToken;
    private List<AnalyticsData> mDatas;

    public OutAnalyticsListPacket(int token, List<AnalyticsData> datas) {
        mToken = token;
        mDatas = datas;
    }

    @Override
    public URL serviceURL(Context context) throws ProtocolException, IOException {
    	String serverUrl= "http://log.example/unistatpenc.php";
        return new URL(serverUrl);
    }

    @Override
    public Method requestMethod() {
        return OutPacket.Method.POST;
    }

    @Override
    public int getTimeout() {
        // Timeout in milliseconds: 15 * 1000 = 15000.
        return 15 * 1000;
    }

    @Override
    public void setRequestProperty(HttpURLConnection httpConn) throws SocketTimeoutException, IOException {
    	
    }

    @Override
    public boolean fillData(OutputStream output, Context context) throws IOException {
        // Buffers are added parameter pack first, then analytics pack, and are passed together to
        // encryption in that list.
        ArrayList<ByteBuffer> allByteBuffers = new ArrayList<ByteBuffer>();
        
        String allParam = generateGeneralParam(context);
        boolean success = false;
        try {
            
            //generatal param pack
            TLVGeneralParamPack paramPack = new TLVGeneralParamPack(allParam);
            ByteBuffer paramPackBytes =paramPack.build();
            allByteBuffers.add(paramPackBytes);
            
            //analytics pack
            ByteBuffer byteBuf = TLVPackBuilder.buildAnalyticsPack(mDatas);
            
            allByteBuffers.add(byteBuf);
            ByteBuffer encryptedByteBuffer = Util.encryptAllBuffer(context,
                    allByteBuffers);
            // The whole backing array of the encrypted buffer is written, whatever its position or
            // limit. This is the only write, so a failure in an earlier step leaves the stream
            // untouched.
            output.write(encryptedByteBuffer.array());
            
            success = true;
        } catch (Exception e) {
            success = false;
           
        }
        return success;
    }
    
    @Override
    public String generateGeneralParam(Context context) {
        // Fetches the shared URL parameters, including an auth string, then passes them through
        // Constant.replaceIds.
        String strUrlParam = UMCommonNetworkParams.getCommonUrlParamsWithAuthStr(context);
        return  Constant.replaceIds(strUrlParam);
       
    }

}
