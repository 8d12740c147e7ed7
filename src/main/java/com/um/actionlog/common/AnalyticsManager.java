/*
 * Records usage events into a local SQLite store and uploads them in batches. recordData writes
 * each event through DBManager, either as its own row or by bumping a per-type counter. sendData
 * later reads every stored row, posts them with HttpEngine and hands a fresh instance of this
 * class to the response packet as the callback. That instance keeps the exact rows it sent in
 * sentDatas, so onSuccessful can remove only those once the server answers with state 0. init must
 * run first, because it fills the shared Constant ids and the start time that getUseTime and
 * getStartTimeFormat read.
 */
package com.um.actionlog.common;

import android.content.Context;
import android.util.Log;

import com.um.actionlog.common.database.DBManager;
import com.um.actionlog.common.datapacket.AnalyticsData;
import com.um.actionlog.common.datapacket.ResponseData;
import com.um.actionlog.common.http.AnalyticsCallBack;
import com.um.actionlog.common.http.HttpEngine;
import com.um.actionlog.common.packet.InAnalyticsReponsePacket;
import com.um.actionlog.common.packet.OutAnalyticsListPacket;
import com.um.actionlog.common.packet.OutPacket;
import com.um.actionlog.common.util.Constant;
import com.um.actionlog.common.util.CrashHandler;
import com.um.actionlog.common.util.Util;

import java.util.List;

public class AnalyticsManager implements AnalyticsCallBack {
	public static final int Analytics_ID = 0;
	/**
	 * Set by init and 0 until then, so getUseTime only measures usage after init has been called.
	 */
	private static long startTime = 0;
	private static Integer startTimeFormat = 0;
	private static AnalyticsManager m = new AnalyticsManager();
	private List<AnalyticsData> sentDatas;

	public static void init(String main_id, String sub_id, boolean IsReplaceIds){
		Constant.APP_INFO_MAIN_ID = main_id;
		Constant.APP_INFO_SUB_ID  = sub_id;
		Constant.mIsReplaceIds = IsReplaceIds;
		
		startTime       = System.currentTimeMillis();
		startTimeFormat = Util.getBetweenSecondNumber(startTime);
	}


	/**
	 * 发送成功回调；服务器返回状态为0时删除已发送的本地记录
	 */
	@Override
	public void onSuccessful(Object callbackData, int tokenId,Context context) {
		if (callbackData != null) {
			if (Constant.DEBUG)
				Log.i("AnalyticsManager", tokenId + " onSuccessful "
						+ ((ResponseData) callbackData).getState() + " "
						+ ((ResponseData) callbackData).getInfo());
			
			// Any other state keeps the rows, so they are sent again on the next sendData call.
			if(((ResponseData) callbackData).getState() == 0){
				if (Constant.DEBUG)
					CrashHandler.logDelectiData("delect sent data!!");
				DBManager db = new DBManager(context);
				// Uses the snapshot taken in sendData rather than a fresh query, so events
				// recorded while the request was in flight are not lost.
				db.delect(sentDatas);
				db.closeDB();
			}
		}
	}

	/**
	 * 发送取消回调
	 */
	@Override
	public void onCacel(OutPacket packet, int tokenId) {
		if (Constant.DEBUG)
			Log.i("AnalyticsManager", tokenId + " onCacel");
	}

	/**
	 * 发送失败回调
	 */
	@Override
	public void onNetError(int errorCode, String errorDesc, OutPacket oup,
			int tokenId) {
		if (Constant.DEBUG)
			Log.i("AnalyticsManager", tokenId + " onNetError" + errorCode + " "
					+ errorDesc);
	}
	
	
	public static void recordData(Context context, AnalyticsData mdaData){
		if (context == null)
			return;
		DBManager db = new DBManager(context);
		
		// Events carrying a start time get a row each, while events without one are folded into a
		// single counter row per type.
		if(mdaData.getStartTime() > 0)
			db.add(mdaData);
		else
			db.addOrUpdateCount(mdaData);//计算count
		
		List<AnalyticsData> listAll = db.query();
		if (Constant.DEBUG) {
			for (int i = 0; i < listAll.size(); i++) {
				AnalyticsData d = listAll.get(i);
				String stri = "" + d.getType() + ", count=" + d.getCount();
				Log.d("AnalyticsManager", "index=" + i + " data= type=" + stri);
			}
		}
		db.closeDB();
	}

	public static void sendData(final Context context) {
		if (Util.checkNetwork(context)) {
					DBManager db = new DBManager(context);
					List<AnalyticsData> alcs = db.query();
					db.closeDB();
					if (Constant.DEBUG)
						CrashHandler.logSendInfo("Start send data", alcs); 
					
					if (alcs == null || alcs.size() == 0) {
						if (Constant.DEBUG)
							Log.i("AnalyticsManager", "datas is null or 0");
						
						return;// 数据为空不发送
					}

					if (Constant.DEBUG) {
						for (int i = 0; i < alcs.size(); i++) {
							AnalyticsData d = alcs.get(i);
							String stri = "" + d.getType() + ", count="
									+ d.getCount();
							Log.d("AnalyticsManager", "sendData index=" + i
									+ " data= type=" + stri);
						}
					}

					OutAnalyticsListPacket mOutPacket = new OutAnalyticsListPacket(
							Analytics_ID, alcs);
					// A new instance per send rather than a shared one, so each request's callback
					// holds its own list of sent rows.
					AnalyticsManager callback = new AnalyticsManager();
					callback.sentDatas = alcs;
					InAnalyticsReponsePacket mInPacket = new InAnalyticsReponsePacket(
							context, callback, Analytics_ID);
					HttpEngine mHttpEngine = new HttpEngine(mOutPacket,
							mInPacket, context);
					mHttpEngine.execute();
				}
	}

	
	//计算自init以来的使用时长
		public static int getUseTime() {
			int alltime = Util.getBetweenMuniteNumber(startTime,System.currentTimeMillis());
			if (Constant.DEBUG)
				Log.i("AnalyticsManager", "alltime=" + alltime);
			return alltime;
		}
		public static int getStartTimeFormat(){
			// Guards the unboxing on return, which would throw if the field were null.
			if(startTimeFormat == null)
				startTimeFormat = 0;
			
			if (Constant.DEBUG)
				Log.i("AnalyticsManager", "startTimeFormat=" + startTimeFormat);
			
			return startTimeFormat;
		}
		
		
		public static void setDebug (boolean isDebug){
			Constant.DEBUG = isDebug;
	 }
	 
}
