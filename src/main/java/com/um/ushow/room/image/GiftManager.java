/*
 * Fetches the gift catalogue, the user's bag, pay types and expressions from the API, and tells
 * the UI about changes through broadcasts. Each request carries an integer key (1010 gift list,
 * 1011 bag, 88 pay types, 1012 expressions). onSuccess routes each response by that key, and
 * onError posts a delayed message with the same key to handler, which sends the request again up
 * to a retry limit. Busy flags keep repeated calls from sending duplicates; a flag is cleared on
 * success or when its retry message arrives. The bag category, id -999, is kept as the last entry
 * of giftClassList whichever list arrives first. saveTimestamps writes config timestamps to shared
 * preferences and loadTimestamps reads them back.
 */
package com.um.ushow.room.image;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;
import com.um.ushow.data.ExpressionData;
import com.um.ushow.data.GiftInPage;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.GiftType;
import com.um.ushow.data.PropItem;
import com.um.ushow.httppacket.GlobalConfig;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.pay.ChargeOrderQueue;
import com.um.ushow.pay.GiftSender;
import com.um.ushow.room.SmileyParser;
import com.um.ushow.room.gift.GiftCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class GiftManager implements ResultListener {

	private Context context  = null;
	/**
	 * Holds pay types (CardType) from the key-88 response, not gift categories; it stays null
	 * until the first non-empty response.
	 */
	public List giftClasses = null;
	private GlobalConfig configPacket;
	public String serverNotice = "";

	/**
	 * Scans every category in list order and returns the first gift with this id; since the bag
	 * category is kept last, a catalogue gift wins over a bag entry with the same id.
	 */
	public GiftInfo findGiftById(int id){
		if(giftClassList != null ){
			int classes = giftClassList.size();
			if(classes > 0){
				for(int j = 0; j < classes; j ++){
					if(giftClassList.get(j) != null){
						if(((GiftCategory)giftClassList.get(j)).gifts != null){
							int gifts = ((GiftCategory)giftClassList.get(j)).gifts.size();
							if(gifts > 0){
								for(int i = 0; i < gifts; i ++){
									if(((GiftInfo)((GiftCategory)giftClassList.get(j)).gifts.get(i)).getmId() == id){
										return (GiftInfo)((GiftCategory)giftClassList.get(j)).gifts.get(i);
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}


	public GiftCategory currentGiftClass = null;
	public GiftCategory bagGiftClass = null;
	public ArrayList<GiftCategory> giftClassList = new ArrayList<GiftCategory>();

	/**
	 * Broadcasts "gift_download_callback" with a result code: this class sends 1 after the gift
	 * list is applied, 2 when the bag category is replaced or removed, and 0 when gift-list
	 * retries run out. Every call here passes null, so the per-item extras are not added.
	 */
	private void sendGiftDownloadResult(PropItem pi, int result) {
		Intent intent = new Intent();
    	intent.setAction("gift_download_callback");
    	intent.putExtra("result", result);
    	if(pi != null) {
    		intent.putExtra("limitnum", pi.count);
    		intent.putExtra("giftid", pi.id);
    		intent.putExtra("classify",pi.classify);
    	} 		
    	context.sendBroadcast(intent);
    }
	/**
	 * Mirrored from GlobalConfig by saveTimestamps and restored by loadTimestamps;
	 * requestExpressionIfExpired compares expressionStamp with the config value.
	 */
	public long presentStamp, chargeListStamp, startLogoStamp, expressionStamp, serverTime;
	/**
	 * These ids come from ApiClient and let cancelPendingRequests mark the matching sessions
	 * through setSessionState.
	 */
	private int giftListRequestId;
	private int bagRequestId;
	private int propsRequestId;
	private int expressionRequestId;
	public ChargeOrderQueue payManager;
	
	boolean bagRequesting = false;
	boolean giftListRequesting = false;
	boolean propsRequesting = false;
	private boolean destroyed = false;
	public boolean requesting = false;

	ApiClient requestSender;
	/**
	 * A retry is skipped once its counter exceeds 1: the first error retries with count 0, the
	 * second with count 1, and the third stops at count 2, so there are at most three attempts in
	 * all.
	 */
	int propsRetryCount = 0;
	int giftListRetryCount = 0;
	int bagRetryCount = 0;
	private int pendingCount = 0;
	
	public GiftManager(Context context) {
		super();
		this.context = context;
		requestSender = UShowApp.getInstance().getNetworkManager();
		payManager = new ChargeOrderQueue(context);
		// GiftSender.getInstance is called only for its side effect; the returned instance is not
		// kept.
		GiftSender.getInstance(context);
	}
	
	final void requestGiftList(){
		// requesting is set before the busy check, so it becomes true even when this call sends
		// nothing.
		requesting = true;

		if (giftListRequesting) return;
		giftListRequestId = requestSender.getPresentList(0, 1, this, 1010);
		giftListRequesting = true;
	}
	

    private void requestExpressionList(){
    	// A nonzero expressionRequestId acts as the busy flag; success and cancelPendingRequests
    	// reset it to 0.
    	if(expressionRequestId==0)
    	      expressionRequestId = requestSender.getExpressions(this, 1012);
    }
	
	final void requestPropsInfo(){
		if (propsRequesting) return;
		
		propsRequestId = requestSender.getPayTypes(this, 88,"2,3,4,6,17,20,21,22,-1");
		propsRequesting = true;
	}
	

	public void cancelPendingRequests(){
		// Removes queued retries for keys 1010 and 88, then marks each in-flight session through
		// setSessionState; of the ids, only expressionRequestId is reset here.
		if (handler != null){
		handler.removeMessages(1010);
		handler.removeMessages(88);
		}
		if(giftListRequesting && requestSender!=null){
			requestSender.setSessionState(giftListRequestId,true);
			
		}
		if(bagRequesting && requestSender!=null){
			requestSender.setSessionState(bagRequestId,true);
			
		}
		
		if(propsRequesting && requestSender!=null){
			requestSender.setSessionState(propsRequestId,true);
		}
		if(expressionRequestId!=0 && requestSender!=null){
			requestSender.setSessionState(expressionRequestId,true);
			expressionRequestId = 0;
		}
	}

	@Override
	public void onError(int responseCode, String responseMessage, int key) {
		// The retry delay is 2000 ms, or 4000 ms when responseCode is -1000; the message's what
		// equals the key, so handler repeats the matching request, and key 1012 is not retried.
		int retry = 2000;
		if (responseCode == -1000){
			retry = 4000;
		}
		if (88 == key ||
			1010 == key ||
			1011 == key){
			handler.sendEmptyMessageDelayed(key, retry);
		}
	}

	public void setConfigPacket(GlobalConfig configPacket) {
		this.configPacket = configPacket;
	}
	
	@Override
	public void onSuccess(Response data, int key) {
		if (88 == key){
			propsRequesting = false;
			setGiftClasses(data.getPayTypes());
			serverNotice = data.getKefu();
		} else if (1011 == key){
			bagRequesting = false;
			GiftInPage[] gifts = data.getGiftsInPages();
			ArrayList tmp = new ArrayList();
			GiftType giftType;
			// An empty bag clears bagGiftClass, and if the last category is the bag it is removed
			// and result 2 is broadcast.
			if (gifts == null || gifts.length == 0){
				bagGiftClass = null;
				if(giftClassList != null && giftClassList.size() > 0 && ((GiftCategory)giftClassList.get(giftClassList.size() -1 )).info.id == -999){
					giftClassList.remove(giftClassList.size() -1 );
					sendGiftDownloadResult(null, 2);
				}
			}
			if (gifts != null && gifts.length > 0){
				for (int i = 0; i < gifts.length; i++) {
					gifts[i].mbagflag = true; // Store the flag to indicate this gift resource comes from bag
					tmp.add(gifts[i]);
				}
				// Id -999 marks the bag category, and its count is the number of bag items.
				giftType = new GiftType (-999, "背包", gifts.length);
				bagGiftClass = new GiftCategory(tmp, giftType);
				
				// With categories present, a trailing bag is replaced and result 2 broadcast;
				// otherwise the bag is appended. With no categories yet, it waits in bagGiftClass
				// until the gift-list response appends it.
				if(giftClassList != null && giftClassList.size() > 0){
					if(((GiftCategory)giftClassList.get(giftClassList.size() -1 )).info.id == -999){//最后一个是背包
						giftClassList.remove(giftClassList.size() -1 );
						giftClassList.add(bagGiftClass);
						sendGiftDownloadResult(null, 2);
					}else{
						giftClassList.add(bagGiftClass);
					}
				}
			} 		
		} else if(1010 == key ){
			giftListRequesting = false;
			HashMap giftsmap=data.getMap();
			// A null or empty map leaves the categories and currentGiftClass as they were and
			// sends no broadcast.
			if(giftsmap!=null && giftsmap.size()>0 )
			{
				giftClassList.clear();
				Iterator iter = giftsmap.entrySet().iterator();
				while (iter.hasNext()){
					Entry e = (Entry) iter.next();
					GiftType type = (GiftType) e.getKey();
					GiftInfo[] gifts = (GiftInfo[]) e.getValue();
					if (type != null && gifts != null) {
						ArrayList al = new ArrayList();
						for (int j = 0; j < gifts.length; j++) {						
							// Gifts of type 1 are kept only when their limit is positive, so a
							// limit of 0 drops them; other types are always kept, and a category
							// can end up empty yet still be added.
							if(gifts[j].getmGiftType() == 1){
								if(gifts[j].getmLimitNum() >0 ){
									al.add(gifts[j]);
								}
							}else{
								al.add(gifts[j]);
							}
						}
						giftClassList.add(new GiftCategory(al, type));
					}
				}	
				if(giftClassList.size() > 0){
					int count = 0 ; 
					if(((GiftCategory)giftClassList.get(0)).gifts != null ){
						 count = ((GiftCategory)giftClassList.get(0)).gifts.size();
					}
					// The current class goes back to the first category on each refresh; that
					// order follows the returned HashMap's iteration, which is not defined.
					currentGiftClass = (GiftCategory) giftClassList.get(0);
					
					// Appending the stored bag after the rebuild keeps it as the last category.
					if(bagGiftClass != null){
						if(((GiftCategory)giftClassList.get(giftClassList.size() -1 )).info.id != -999){//最后一个不是背包
							giftClassList.add(bagGiftClass);
						}
					}
					
					Intent intent = new Intent();
					intent.setAction("action_gift_fresh");
					context.sendBroadcast(intent);
				}
				// Result 1 is sent even when every entry was skipped and the list ended up empty.
				sendGiftDownloadResult(null, 1);
			}
		} else if (key == 1012){
			expressionRequestId = 0;
			 ExpressionData[] expressions = data.getGoodsList();
			 SmileyParser.setSmileys(context, expressions);
			 // Storing the config's expression time here stops requestExpressionIfExpired from
			 // asking again until that time changes.
			 if(this.configPacket != null) expressionStamp = this.configPacket.expressionTime;
		}
	}

	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object, so retries
	 * run on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			if (88 == arg0.what){
				propsRequesting = false;
				if (propsRetryCount > 1) return true;
				requestPropsInfo();
				propsRetryCount ++;
			} else if (arg0.what == 1010) {
				giftListRequesting = false;
				if(giftListRetryCount > 1){
					// When gift-list retries run out, result 0 is broadcast so listeners learn of
					// the failure.
					sendGiftDownloadResult(null, 0);
					return true;
				} 
				requestGiftList();
				giftListRetryCount ++;
			} else if (arg0.what == 1011){
				bagRequesting = false;
				if(bagRetryCount > 1) return true;
				// The bag retry calls getUserBag directly with its own arguments rather than going
				// through requestBagGifts, and does not record a new bagRequestId.
				requestSender.getUserBag(GiftManager.this, "bag", 1, 500, 1011);
				bagRetryCount ++;
			}
			return true;
		}
	});

	/**
	 * Looks up a pay type by typeId in giftClasses; it returns null when none match or none are
	 * loaded.
	 */
	public CardType findGiftClassById(int id){
		if(giftClasses != null ){
			int size = giftClasses.size();
			if(size > 0){
				for(int i = 0; i < size; i ++ ){
					if(((CardType)giftClasses.get(i)).typeId == id){
						return (CardType)giftClasses.get(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null or empty array leaves the previous pay types in place; otherwise the list is cleared
	 * and refilled in array order.
	 */
	public void setGiftClasses(CardType [] giftClasses) {
		if(giftClasses != null && giftClasses.length > 0){
			if(this.giftClasses == null){
				this.giftClasses = new ArrayList();
			}
			this.giftClasses.clear();
			int size = giftClasses.length;
			for(int i= 0 ; i < size; i ++ ){
				this.giftClasses.add(giftClasses[i]);
			}
		}
	}



	public void resetAndRefresh() {
		// Only the gift-list and bag counters are reset; propsRetryCount is not. Each request
		// still returns early if it is already in flight.
		giftListRetryCount = 0;
		bagRetryCount = 0;
		requestBagGifts();
		requestGiftList();
	}
	
	public void requestExpressionIfExpired(){
		// Expressions are requested when there is no config, when the config's expression time
		// differs from the stored stamp, or when local smileys fail to load; short-circuiting
		// means loadSmileys runs only when the first two checks pass.
		if(this.configPacket==null || this.configPacket.expressionTime!=expressionStamp
			|| !SmileyParser.loadSmileys(this.context)){
			requestExpressionList();
		}
	}

	final void requestBagGifts(){
		requesting = true;
		
		if (bagRequesting) return;
		bagRequestId = requestSender.getUserBag(this, "" , 1, 50, 1011);
		bagRequesting = true;
	
	}
	
	/**
	 * Returns the index of the category whose id matches the current one, or 0 when nothing
	 * matches, which looks the same as a match at index 0.
	 */
	public int getCurrentGiftClassIndex () {
		if(this.currentGiftClass != null && giftClassList != null){
			int size = giftClassList.size();
			if(size > 0){
				for(int i = 0; i < size; i ++ ){
					if(currentGiftClass.info.id == ((GiftCategory)giftClassList.get(i)).info.id){
						return i;
					}
				}
			}
		}
		return 0;
	}
	
	public void saveTimestamps() {
		// Without a config nothing is written. Otherwise every key in the file is cleared before
		// the five stamps are written, and apiHost, when present, replaces AppConfig.usAddress.
		if(this.configPacket==null) return;
		
		SharedPreferences settings = context.getSharedPreferences("timestampcfg", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.clear();
		this.presentStamp = this.configPacket.presentTime;
		this.chargeListStamp = this.configPacket.chargeTime;
		this.startLogoStamp = this.configPacket.logoTime;
		this.expressionStamp = this.configPacket.expressionTime;
		this.serverTime = this.configPacket.serverTime;
		if(this.configPacket.apiHost!=null) {
			AppConfig.usAddress = this.configPacket.apiHost;
		}
		edit.putLong("lSavePresentStamp", presentStamp);
		edit.putLong("lSaveChargeListStamp", chargeListStamp);
		edit.putLong("lSaveStartLogoStamp", startLogoStamp);
		edit.putLong("lExpressiontimeStamp", expressionStamp);
		edit.putLong("lServerTime", serverTime);
       edit.commit();
	}

	public void loadTimestamps() {
		SharedPreferences settings = context.getSharedPreferences("timestampcfg", Context.MODE_PRIVATE);
		// Keys that are absent read as 0.
		presentStamp = settings.getLong("lSavePresentStamp", 0);
		chargeListStamp = settings.getLong("lSaveChargeListStamp", 0);
		startLogoStamp = settings.getLong("lSaveStartLogoStamp", 0);
		expressionStamp = settings.getLong("lExpressiontimeStamp", 0);
		serverTime = settings.getLong("lServerTime", 0);
	}

	public GlobalConfig getConfigPacket() {
		return configPacket;
	}
	
	/**
	 * Sets every gift's cached mDrawable to null in every category, the bag included, so the
	 * images can be freed.
	 */
	public void clearGiftDrawables(){
		if(giftClassList != null ){
			int classes = giftClassList.size();
			if(classes > 0){
				for(int j = 0; j < classes; j ++){
					if(giftClassList.get(j) != null){
						if(((GiftCategory)giftClassList.get(j)).gifts != null){
							int gifts = ((GiftCategory)giftClassList.get(j)).gifts.size();
							if(gifts > 0){
								for(int i = 0; i < gifts; i ++){
									((GiftInfo)((GiftCategory)giftClassList.get(j)).gifts.get(i)).mDrawable = null;
								}
							}
						}
					}
				}
			}
		}
	}
}
