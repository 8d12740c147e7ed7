/*
 * Saves and restores an array of ExpressionData in the private preferences file "face_list_db". It
 * stores facecount plus, for each index i, the keys idi, marki and urli. saveFaces wipes the file
 * first, so each save replaces the stored list rather than merging with it.
 */
package com.um.ushow.data;

import android.content.Context;
import android.content.SharedPreferences;

public class FaceListStore {
	public static void saveFaces(Context context, ExpressionData[] faceList){
		final String DB_nAME = "face_list_db";
		SharedPreferences db = context.getSharedPreferences(DB_nAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = db.edit();
		editor.clear();
		// A null or empty list still commits the cleared editor, leaving nothing stored, so
		// loadFaces then returns null.
		if (faceList!=null && faceList.length>0) {
			editor.putInt("facecount", faceList.length);
			for (int i = 0; i < faceList.length; i++) {
				ExpressionData expressionData = faceList[i];
				if (expressionData!=null) {
					editor.putInt("id"+i, expressionData.id);
					editor.putString("mark"+i, expressionData.mark);
					editor.putString("url"+i, expressionData.url);
				}
			}
			editor.commit();
		}else {
			editor.commit();
		}
	}
	
	public static ExpressionData[] loadFaces(Context context){
		ExpressionData[] faceList = null;
		try {
			final String DB_nAME = "face_list_db";
			SharedPreferences db = context.getSharedPreferences(DB_nAME, Context.MODE_PRIVATE);
			int count = db.getInt("facecount", 0);
			// A count of 0 or any exception gives null rather than an empty array. Indices that
			// were null when saved come back with id -1 and empty strings.
			if (count>0) {
				ExpressionData[] loaded = new ExpressionData[count];
				for (int i = 0; i < loaded.length; i++) {
					ExpressionData expressionData = new ExpressionData();
					expressionData.id = db.getInt("id"+i, -1);
					expressionData.mark = db.getString("mark"+i, "");
					expressionData.url = db.getString("url"+i, "");
					loaded[i] = expressionData;
				}
				faceList = loaded;
			}
		} catch (Exception e) {
		}
		return faceList;
	}
	
}
