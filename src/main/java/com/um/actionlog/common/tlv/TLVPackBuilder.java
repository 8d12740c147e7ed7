/*
 * Turns a list of AnalyticsData records into one serialized upgoing analytics pack, with one info
 * child per record carrying six fields.
 */
package com.um.actionlog.common.tlv;

import android.util.Log;

import com.um.actionlog.common.datapacket.AnalyticsData;
import com.um.actionlog.common.util.Constant;

import java.nio.ByteBuffer;
import java.util.List;

public class TLVPackBuilder {

    public static ByteBuffer buildAnalyticsPack(List<AnalyticsData> list) {
        ByteBuffer buffer = null;
        try {
            TLVAnalyticsPack packAllInfo = new TLVAnalyticsPack(TLVDirection.TLV_UPGOING);
            if (Constant.DEBUG) {
                Log.i("TLVPackBuilder", "list = " + list.size());
            }
            for (int i = 0; i < list.size(); i++) {
                AnalyticsData data = list.get(i);
                // Null records are skipped, so the output can have fewer children than the list
                // has entries.
                if (data == null) {
                    if (Constant.DEBUG) {
                        Log.i("TLVPackBuilder", "data is null");
                    }
                    continue;
                }
                TLVAnalyticsPack.TLVAnalyticsInfoPack packItem = new TLVAnalyticsPack.TLVAnalyticsInfoPack();
                // Lengths are filled as 0 because build derives each field's length from its
                // encoded value.
                packItem.getPackStartTime().fill(2561, 0, data.getStartTime());
                packItem.getPackType().fill(2562, 0, data.getType());
                packItem.getPackCount().fill(2563, 0, data.getCount());
                packItem.getPackAllTime().fill(2564, 0, data.getAllTime());
                packItem.getPackPosition().fill(2565, 0, data.getPosition());
                packItem.getPackResource()
                        .fill(2566, 0, data.getResource());
                packAllInfo.addToTlvList(packItem);
            }
            // A null list or any other exception while building is swallowed, so the method
            // returns null.
            buffer = packAllInfo.build();
        } catch (Exception e) {}

        return buffer;
    }

}
