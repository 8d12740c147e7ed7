/*
 * Holds one parking entry and its car, read from JSON: ids and prices as ints and the car's name,
 * log and URL as strings. Each key is optional and overwrites its field only when present.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

 public class ParkingCarItem extends JsonItem {
 
 public int parkingId, price, carId,carPrice;
 public String carName,carLog,carUrl;
 final MessageList parent;
 
 public ParkingCarItem(MessageList parent) {
         super(parent); 
         this.parent = parent;
}
         
 /**
  * Fields are read in a fixed order. A present key whose value getInt cannot convert throws
  * JSONException, so every field after it in this order stays unset.
  */
 public void parseJson(JSONObject js) throws JSONException {
         if (js.has("parkingid")) 
                 parkingId = js.getInt("parkingid");
         if (js.has("price"))
                 price = js.getInt("price") ;
         if (js.has("carid"))
                 carId = js.getInt("carid");
         if (js.has("carurl"))
                 carUrl = js.getString("carurl");
         if (js.has("carprice"))
                 carPrice = js.getInt("carprice") ;                 
         if (js.has("carlog"))
                 carLog = js.getString("carlog") ;
         if (js.has("carname"))
                 carName = js.getString("carname") ;         
 }
 
 public void applyExtras(JSONObject json) {}
 }
