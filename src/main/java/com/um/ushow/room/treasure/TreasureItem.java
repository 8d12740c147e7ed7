/*
 * Immutable treasure-box entry: a type code plus icon and text resource ids.
 */
package com.um.ushow.room.treasure;

/** 百宝箱的一项：类型、图标、文字 */
class TreasureItem {
	final int type;
	final int iconRes;
	final int textRes;

	TreasureItem(int type, int iconRes, int textRes) {
		this.type = type;
		this.iconRes = iconRes;
		this.textRes = textRes;
	}
}
