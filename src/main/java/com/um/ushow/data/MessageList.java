/*
 * Holds a list of chat items and converts it to and from a JSON array. fromJson reads each
 * element's "objtype" code to choose an item class, lets that item parse its "data" object and
 * appends it, while toJson asks each item to write its own fields into a fresh object. addText and
 * addMember append items built in code. Every item receives this list as its owner when it is
 * constructed.
 */
package com.um.ushow.data;

import org.json.JSONException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList {
	
	/**
	 * Raw list; toJson casts each element to JsonItem, so only JsonItem instances may be added
	 * here.
	 */
	public List messages = new ArrayList();
	
	
	
	/**
	 * Element i of the result is the object that item i filled through applyExtras, so output
	 * order matches list order. Returns null only when messages is null.
	 */
	public JSONArray toJson() throws JSONException {
		if( null != messages ){
			JSONArray jArray = new JSONArray();
			JSONObject jsonObj = null;
			int size = messages.size();
			JsonItem ms = null;
			for( int i=0; i<size; i++ ){
				jsonObj = new JSONObject();
				ms = (JsonItem) messages.get(i);
				
				ms.applyExtras(jsonObj);			
				
				jArray.put(i, jsonObj);			
			}
			return jArray;
		}
		return null;
	}
	
	/**
	 * Appends to messages rather than replacing them. Each array element must be a JSON object,
	 * and "data" must be an object or getJSONObject throws. Entries without "objtype" or "data",
	 * or with a code not listed below, are skipped. For example {"objtype":3,"data":{...}} becomes
	 * a PropItem that parses the data object and is appended.
	 */
	public void fromJson(JSONArray jArray) throws JSONException {
		JSONObject jsonObj = null;
		JSONObject jsonbody = null;
		int objtype =0;
		int size = jArray.length();
		
		for( int i=0; i<size; i++ ){	
			jsonObj = (JSONObject) jArray.get(i);
			if (jsonObj.has("objtype")){
				objtype = jsonObj.getInt("objtype");
				if (jsonObj.has("data")){			
					jsonbody = jsonObj.getJSONObject("data");
					if(null != jsonbody){					
						JsonItem item = null;
						// pick the item class from the "objtype" code
						if( 1 == objtype ){
							item  = new TextMessage(this);	
						}	else if( 2 == objtype  ){
							item = new RoomMemberItem(this);
						}	else if( 3 == objtype  ){
							item = new PropItem(this);
						}		else if( 4 == objtype ){
							item = new SongInfo(this);
						}	else if (5 == objtype){
							item = new SofaItem(this);
						}	else if (6 == objtype){
							item = new ParkingCarItem(this);
						}	else if (7 == objtype){
							item = new LevelDescItem(this);
						}	else if (17 == objtype){
							item = new NamedUrlItem(this);
						}	else if (18 == objtype){
							item = new AnnouncementItem(this);
						}	else if (8 == objtype){
							item = new NamedLinkItem(this);		
						}
												
						

						if(null != item ){
							item.parseJson(jsonbody);
							messages.add(item);
						}
					}
				}
			}			
		
		}
	}
			
	public void addText(String text) {
		TextMessage tmsg = new TextMessage(this);
		tmsg.txt = text;
		tmsg.txtType = 1;
		messages.add(tmsg);			
	}
	
	public void addMember(RoomMember m) {
		RoomMemberItem mitem = new RoomMemberItem(this);		
		mitem.member = m;
		messages.add(mitem);			
	}
}
