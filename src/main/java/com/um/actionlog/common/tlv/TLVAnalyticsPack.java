/*
 * Decodes and represents the analytics TLV pack (tag 257) and the record packs nested in it. The
 * outer parse copies the value that follows an 8-byte header and walks it for child packs tagged
 * 0x000A. It hands each one to TLVAnalyticsInfoPack.parse and adds it to this pack's child list.
 * Each info pack owns six fixed child packs, one per record field; its constructor creates and
 * registers them, and parse fills them in place as matching sub-tags are decoded. Both levels stop
 * at the first child whose length is negative or overruns the bytes left, and keep what was
 * already decoded.
 */
package com.um.actionlog.common.tlv;

import android.util.Log;

import com.um.actionlog.common.util.Constant;
import com.um.actionlog.common.util.Util;

import java.nio.ByteBuffer;

public class TLVAnalyticsPack extends TLVPack {

    public static final int TLV_ANALYTICS_UPGOING = 257;
    public TLVAnalyticsPack(TLVDirection direction) {
        // Only the upgoing direction gets tag 257. Any other direction gets -9999, which matches
        // none of the tags the parsers look for.
        switch (direction) {
            case TLV_UPGOING:
                setTag(TLV_ANALYTICS_UPGOING);
                break;
            default:
                setTag(-9999);
                break;
        }
    }

    public TLVAnalyticsPack(ByteBuffer buf, int bufLength) {
        // The tag check reads an int at the current position. parse then clears the buffer and
        // reads again from position 0, so that advance has no effect on the result.
        if (testIfAnalyticsPack(buf)) {
            parse(buf, bufLength);
        }

    }
    public boolean testIfAnalyticsPack(ByteBuffer buf) {
        try {
            // A buffer with fewer than 4 bytes left throws here; the exception is caught and the
            // method returns false.
            if (buf.getInt() == TLV_ANALYTICS_UPGOING)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (Constant.DEBUG) {
                Log.e("testIfAnalyticsPack-->",e.getMessage());
            }
        }
        return false;
    }

    /**
     * Resolves the received data into analysis package
     * @param buf:The received data
     * @param bufLength:The length of valid data
     * @return this pack
     */
    public TLVAnalyticsPack parse(ByteBuffer buf, int bufLength) {
        // A length shorter than the 8-byte header or longer than the capacity leaves this pack
        // unchanged.
        if (bufLength < 8 || bufLength > buf.capacity()) {
            return this;
        }
        buf.clear();
        // 8 = 4-byte tag + 4-byte length
        byte[] bytes = new byte[bufLength - 8];
        
        buf.position(0);
        int tag = buf.getInt();
        int length = buf.getInt();
        // After the header is read the position is 8, and the capacity check above ensures that
        // bufLength - 8 bytes remain for get to copy.
        buf.limit(buf.capacity());
        buf.get(bytes);
        ByteBuffer value = ByteBuffer.wrap(bytes);
        setTag(tag);
        setLength(length);
        if(tag==TLV_ANALYTICS_UPGOING){
            if (Constant.DEBUG) {
                Log.i("TLVAnalyticsPack-->", "0x101 : [" + tag
                        + "] + [" + length
                        + "] + [ too much, won't display ]");
              }
            
        }
        value.position(0);

        // The walk is bounded by bufLength; the header's length field is only stored. Example:
        // bufLength 40 leaves 32 value bytes. A child with length 12 takes 20 of them, so the next
        // child starts at offset 20 with 12 bytes left.
        int leftLenght = bufLength - 8;
        int posBegin = 0;
        while (leftLenght > 8) {

            value.position(posBegin);
            value.limit(posBegin + 8);
            int analyticsPackTag = value.getInt();
            int analyticsInfoPackLen = value.getInt();
            if (analyticsInfoPackLen < 0 || analyticsInfoPackLen > leftLenght - 8) {
                // A bad child length ends the walk but keeps the children already added, unlike
                // TLVPackParser, which discards everything.
                break;
            }

            int wholePackLen = analyticsInfoPackLen + 8;

            // Children with any other tag are skipped using their declared length.
            if (analyticsPackTag == TLVAnalyticsInfoPack.ID_PACK_ANALYTICS_INFO) {
                int posLimit = posBegin + wholePackLen;
                
                value.position(posBegin);
                value.limit(posLimit);
                byte[] tmpBuf = new byte[wholePackLen];
                value.get(tmpBuf);
                ByteBuffer single = ByteBuffer.wrap(tmpBuf);
                TLVAnalyticsInfoPack infoPack = new TLVAnalyticsInfoPack();
                infoPack.parse(single, wholePackLen);
                if (infoPack != null) {
                    addToTlvList(infoPack);
                }
            }

            leftLenght = leftLenght - wholePackLen;
            posBegin = posBegin + wholePackLen;
        }

        return this;
    }
    
    /**
     * One analytics record as a TLV pack with tag 0x000A. Its value holds sub-packs 0x0A01 to
     * 0x0A06 for start time, type, count, all time, position and resource.
     */
    public static class TLVAnalyticsInfoPack extends TLVPack {
        public static final int ID_PACK_ANALYTICS_INFO = 0x000A;
        public static final int ID_PACK_STARTTIME = 0x00000A01;
        public static final int ID_PACK_TYPE = 0x00000A02;
        public static final int ID_PACK_COUNT = 0x00000A03;
        public static final int ID_PACK_ALLTIME = 0x00000A04;
        public static final int ID_PACK_POSITION = 0x00000A05;
        public static final int ID_PACK_RESOURCE = 0x00000A06;
        private TLVPack packStartTime = new TLVPack(ID_PACK_STARTTIME, 0, null);
        private TLVPack packType = new TLVPack(ID_PACK_TYPE, 0, null);
        private TLVPack packCount = new TLVPack(ID_PACK_COUNT, 0, null);
        private TLVPack packAllTime = new TLVPack(ID_PACK_ALLTIME, 0, null);
        private TLVPack packPosition = new TLVPack(ID_PACK_POSITION, 0, null);
        private TLVPack packResource = new TLVPack(ID_PACK_RESOURCE, 0, null);

        /**
         * The six child packs are registered once, in this fixed order. parse calls fill on these
         * same objects rather than replacing them, so the getters and the child list refer to the
         * same packs.
         */
        public TLVAnalyticsInfoPack(){
            super();
            setTag(ID_PACK_ANALYTICS_INFO);
            addToTlvList(packStartTime);
            addToTlvList(packType);
            addToTlvList(packCount);
            addToTlvList(packAllTime);
            addToTlvList(packPosition);
            addToTlvList(packResource);
        }
        
        public TLVPack getPackStartTime() {
            return packStartTime;
        }

        public TLVPack getPackType() {
            return packType;
        }

        public TLVPack getPackCount() {
            return packCount;
        }

        public TLVPack getPackAllTime() {
            return packAllTime;
        }

        public TLVPack getPackPosition() {
            return packPosition;
        }

        public TLVPack getPackResource() {
            return packResource;
        }

        /**
         * Parse data packet from the receivedpacket
         * @param buf:Received resource package
         * @param bufLength:Resource package data length
         * @return TLVAnalyticsInfoPack
         */
        public TLVAnalyticsInfoPack parse(ByteBuffer buf, int bufLength) {
            if (bufLength < 8 || bufLength > buf.capacity()) {
                return this;
            }
            buf.clear();
            byte[] bytes = new byte[bufLength - 8];

            buf.position(0);
            int tag = buf.getInt();
            int length = buf.getInt();
            buf.position(8);

            buf.limit(buf.capacity());
            buf.get(bytes);

            ByteBuffer value = ByteBuffer.wrap(bytes);
            setTag(tag);
            setLength(length);
            if(tag==ID_PACK_ANALYTICS_INFO){
              if (Constant.DEBUG) {
                Log.i("TLVAnalyticsInfoPack-->", "0xA : [" + tag
                        + "] + [" + length
                        + "] + [ too much, won't display ]");
              }
            }

            // This walk is bounded by the header's length field, but each sub-pack length is
            // checked against the bytes actually copied. A header length larger than the data
            // therefore cannot cause a read past them.
            int leftLen = length;
            int posBegin = 0;
            while (leftLen > 8) {
                value.position(posBegin);
                value.limit(posBegin + 8);

                int tag1 = value.getInt();
                int len1 = value.getInt();
                if (len1 < 0 || len1 > bytes.length - posBegin - 8) {
                    break;
                }

                int wholePackLen = len1 + 8;

                // Only the sub-pack's value is copied, without its own 8-byte header. Example: a
                // start-time sub-pack with length 4 spans 12 bytes, so the next one starts 12
                // bytes later.
                value.position(posBegin + 8);
                value.limit(posBegin + wholePackLen);

                byte[] subvalBytes = new byte[len1];
                value.get(subvalBytes);
                switch (tag1) {
                    case TLVAnalyticsInfoPack.ID_PACK_STARTTIME: {
                        int val = Util.bytesToInt(subvalBytes,0);
                        packStartTime.fill(ID_PACK_STARTTIME, 0, val);
                        break;
                    }

                    case TLVAnalyticsInfoPack.ID_PACK_TYPE: {
                        int val = Util.bytesToInt(subvalBytes,0);
                        packType.fill(ID_PACK_TYPE, 0, val);
                        break;
                    }
                    case TLVAnalyticsInfoPack.ID_PACK_COUNT: {
                        int val = Util.bytesToInt(subvalBytes,0);
                        packCount.fill(ID_PACK_COUNT, 0, val);
                        break;
                    }

                    case TLVAnalyticsInfoPack.ID_PACK_ALLTIME: {
                        int val = Util.bytesToInt(subvalBytes,0);
                        packAllTime.fill(ID_PACK_ALLTIME, 0, val);
                        break;
                    }

                    case TLVAnalyticsInfoPack.ID_PACK_POSITION: {
                        int val = Util.bytesToInt(subvalBytes,0);
                        packPosition.fill(ID_PACK_POSITION, 0, val);
                        break;
                    }
                    case TLVAnalyticsInfoPack.ID_PACK_RESOURCE: {
                        // The resource bytes are decoded with the platform default charset.
                        String str = new String(subvalBytes);
                        packResource.fill(ID_PACK_RESOURCE, 0, str);
                        break;
                    }
                    // Unknown sub-tags are skipped, which leaves the matching child packs with
                    // their constructor defaults.
                    default:
                        break;
                    
                }
                leftLen = leftLen - wholePackLen;
                posBegin = posBegin + wholePackLen;
            }

            return this;
        }
    }
}
