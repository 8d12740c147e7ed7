/*
 * Saves a list of SnRecord entries, each with nested OnceRecord entries, into a private
 * SharedPreferences file named "vpenjoy" plus the device IMEI. Callers set records and then call
 * saveToPrefs, which writes every value under keys that carry the item's index.
 */
package com.um.ushow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.network.params.UMCommonNetworkParams;

import java.util.ArrayList;
import java.util.List;

public class VpEnjoyStore {
	public int count;
	/**
	 * Holds SnRecord elements. When null, saveToPrefs treats it the same as an empty list.
	 */
	public List records = null;
	public List pending = new ArrayList();
	/**
	 * 将 records 存入 sharedpreferrence
	 */
	public boolean saveToPrefs(Context context){
		if (context==null) {
			return false;
		}
		final String IMEI = "vpenjoy";
		UMCommonNetworkParams.init(context);
		SharedPreferences userIdPreferences = context.getSharedPreferences(IMEI + UMCommonNetworkParams.getImei(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor vpEnjoyEditor = userIdPreferences.edit();
		// Wiping the file first means a shorter list leaves no old keys behind. For example,
		// saving 2 records after 3 removes snpid2.
		vpEnjoyEditor.clear();
		if (records!=null && records.size()>0) {
			// The count includes null entries, but those entries get no keys of their own.
			vpEnjoyEditor.putInt("enjoycount", records.size());
			for (int i = 0; i < records.size(); i++) {
				SnRecord temSnRecord = (SnRecord) records.get(i);
				if (temSnRecord!=null) {
					vpEnjoyEditor.putInt("snfirstime"+i, temSnRecord.firstTime);
					vpEnjoyEditor.putString("snpid"+i, temSnRecord.pid);
					vpEnjoyEditor.putString("snrid"+i, temSnRecord.rid);
					vpEnjoyEditor.putString("snodinfo"+i, temSnRecord.odInfo);
					vpEnjoyEditor.putInt("snuerealprice"+i, temSnRecord.realPrice);
					vpEnjoyEditor.putInt("snuepriceenjoyed"+i, temSnRecord.priceEnjoyed);
					vpEnjoyEditor.putInt("snuereporttype"+i, temSnRecord.reportType);
					vpEnjoyEditor.putInt("snuereceiverid"+i, temSnRecord.receiverId);
					vpEnjoyEditor.putInt("snueroomid"+i, temSnRecord.roomId);
					vpEnjoyEditor.putInt("snuegiftid"+i, temSnRecord.giftId);
					vpEnjoyEditor.putString("businessid"+i, temSnRecord.businessId);
					int onceCount = (temSnRecord.onceRecords!=null)?temSnRecord.onceRecords.size():0;
					vpEnjoyEditor.putInt("snoncecount"+i, onceCount);
					if (onceCount>0 && temSnRecord.onceRecords!=null) {
						for (int j = 0; j < temSnRecord.onceRecords.size(); j++) {
							OnceRecord onceRecord = (OnceRecord) temSnRecord.onceRecords.get(j);
							if (onceRecord!=null) {
								// Nested keys join both indexes with "_", so the third once entry
								// of record 1 is stored as "oncetype1_2".
								vpEnjoyEditor.putInt("oncetype"+i+"_"+j, onceRecord.type);
								vpEnjoyEditor.putInt("oncession"+i+"_"+j, onceRecord.sessionId);
								vpEnjoyEditor.putInt("onceprice"+i+"_"+j, onceRecord.price);
								vpEnjoyEditor.putInt("onceok"+i+"_"+j, onceRecord.ok);
								vpEnjoyEditor.putString("oncsinfo"+i+"_"+j, onceRecord.info);
							}
						}
					}
				}
			}
			return vpEnjoyEditor.commit();
		}else {
			// For a null or empty list, the cleared file is committed, but the method still
			// reports false.
			vpEnjoyEditor.commit();
			return false;
		}
				
	}
}
