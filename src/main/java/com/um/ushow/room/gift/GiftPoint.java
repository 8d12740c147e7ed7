/*
 * Holds an x, y integer pair tied to a gift popup.
 */
package com.um.ushow.room.gift;

public class GiftPoint {
	
	final GiftPopupWindow popupWindow;
	
	int x;
	int y;
	public GiftPoint(GiftPopupWindow popup,int x, int y) {
		
		popupWindow = popup;
		this.x = x;
		this.y = y;
	}
}
