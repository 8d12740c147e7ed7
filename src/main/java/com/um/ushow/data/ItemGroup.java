/*
 * Collects price entries under a fixed integer id, building one PriceItem per addItem call, with
 * an optional group time.
 */
package com.um.ushow.data;

import java.util.ArrayList;

public class ItemGroup {
	
	public final int id;
	public ArrayList items;
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private long time;
	
	public ItemGroup(int id){
		this.id = id;
		items = new ArrayList();
	}
	
	public ItemGroup(int id, long time) {
		this.id = id;
		this.time = time;
		items = new ArrayList();
	}
	
	/**
	 * Returns the list itself, so changes made by callers change this group.
	 */
	public ArrayList getItems(){
		return items;
	}
	
	public void addItem(int price, int coin, int charm, long time){
		items.add(new PriceItem(price, coin, charm, time));
	}
	
	public long getTime(){
		return time;
	}
}
