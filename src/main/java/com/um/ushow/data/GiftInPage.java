/*
 * Gift entry that does the usual gift parsing and then takes its count from the "nums" key.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInPage extends GiftInfo {


    @Override
    public void parser(JSONObject rJSONObject) throws JSONException {
        super.parser(rJSONObject);
        // If "nums" is missing, the error is printed and mCount keeps whatever the parent parser
        // left.
        try {
            mCount = rJSONObject.getInt("nums");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
