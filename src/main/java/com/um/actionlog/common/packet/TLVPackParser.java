/*
 * Decrypts a received response and splits it into top-level TLV packs. The constructor copies the
 * first bufLen bytes, decrypts them and records the decrypted length. parse then walks that buffer
 * pack by pack and builds an analytics pack for tag 257 and a response pack for tag 513. A
 * malformed length or any exception makes parse return null rather than a partial list.
 */
package com.um.actionlog.common.packet;

import android.content.Context;

import com.um.actionlog.common.tlv.TLVAnalyticsPack;
import com.um.actionlog.common.tlv.TLVDirection;
import com.um.actionlog.common.tlv.TLVPack;
import com.um.actionlog.common.tlv.TLVResponsePack;
import com.um.actionlog.common.util.Util;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TLVPackParser {
    public static final String KEY="KcCJKtbJKtCFJbqTKOi%2fMCPMZSTJZSTMgSaG8yLA6Sw%3d";
    
    private ByteBuffer mBuffer;
    private int mBufLen;

    public TLVPackParser(Context context, ByteBuffer buf, int bufLen) {

        // A null buffer or a length of -1 leaves the parser empty, so isBufferParsable is false
        // and parse returns null.
        if (buf == null || bufLen == -1) {
            mBuffer = null;
            mBufLen = 0;
            return;
        }
        byte[] realBuffer = new byte[bufLen];
        buf.position(0);
        // clear resets the position to 0 and the limit to capacity, so the copy always starts at
        // the buffer's first byte.
        buf.clear();
        buf.get(realBuffer, 0, bufLen);

        mBuffer = Util.decryptBuf(context, ByteBuffer.wrap(realBuffer));
        if (mBuffer == null) {
            mBufLen = 0;
        } else {
            mBufLen = mBuffer.array().length;
        }

    }

    public ArrayList<TLVPack> parse() {
        ArrayList<TLVPack> list = null;
        try {
            if (!isBufferParsable()) {
                return list;
            }
            list = new ArrayList<TLVPack>();

            int eachPackBeginPos = 0;
            int leftLen = mBufLen; 
            // each pack starts with a 4-byte tag and a 4-byte length
            while (leftLen > 8) {
                
                mBuffer.position(eachPackBeginPos);
                mBuffer.limit(eachPackBeginPos + 8);
                int packTag = mBuffer.getInt();

                int valueLen = mBuffer.getInt();
                // A negative length, or one that runs past the remaining bytes, aborts the whole
                // parse. Example: with 30 bytes and a first value length of 10, the first pack is
                // 18 bytes long. That leaves 12 bytes at offset 18, so the next value length may
                // be at most 4.
                if (valueLen < 0 || valueLen > leftLen - 8) {
                    return null;
                }

                int wholePackLen = valueLen + 8;
                
                mBuffer.position(eachPackBeginPos);
                mBuffer.limit(eachPackBeginPos + wholePackLen);

                byte[] bytes = new byte[wholePackLen];
                mBuffer.get(bytes);
                ByteBuffer onePack = ByteBuffer.wrap(bytes);

                if (packTag == TLVAnalyticsPack.TLV_ANALYTICS_UPGOING) {
                    TLVAnalyticsPack pack = new TLVAnalyticsPack(TLVDirection.TLV_UPGOING);
                    pack.parse(onePack, wholePackLen);
                    if (pack != null) {
                        list.add(pack);
                    }
                }else if(packTag==513){
                    TLVResponsePack pack=new TLVResponsePack();
                    pack.parse(onePack, wholePackLen);
                    if (pack != null) {
                        list.add(pack);
                    }
                }

                // Packs with other tags are skipped but still stepped over. A trailing fragment of
                // 8 bytes or fewer is ignored.
                leftLen = leftLen - wholePackLen;
                eachPackBeginPos = eachPackBeginPos + wholePackLen; 
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public boolean isBufferParsable() {
        if (mBufLen <= 8 || mBuffer == null
                || mBuffer.capacity() <= 8)
            return false;
        return true;
    }
}
