/*
 * Builds a PhotoNode from one photo object; when "sorceid" is absent, the "time" value serves as
 * the id and the photo is marked pending.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.PhotoNode;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoParser extends BaseParser{

	PhotoNode photo;
	
	@Override
	public void parser(JSONObject obj) {
		try {
			boolean r = obj.has("sorceid");
			long id = r ?
					obj.getLong("sorceid"):
					obj.getLong("time");
			photo = new PhotoNode(
					id, 
					getString(obj, "sourceurl"),
					getString(obj, "thumpicurl"),
					false
					);
			// pending is set afterwards because the constructor here is given false.
			if(!r) {
				photo.pending = true;
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}

}
