/*
 * Pairs one GiftType description with the raw, untyped list of gifts grouped under it.
 */
package com.um.ushow.room.gift;

import com.um.ushow.data.GiftType;

import java.util.ArrayList;

public class GiftCategory {
	public ArrayList gifts = null;
	public GiftType info = null;

	public GiftCategory(ArrayList gifts, GiftType info) {
		this.gifts = gifts;
		this.info = info;
	}
}
