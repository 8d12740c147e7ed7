/*
 * Names a gift kind with a fixed id, name and count, plus a description and position that callers
 * set later.
 */
package com.um.ushow.data;

public class GiftType {

	public final int id;
	public final String name;
	public final int count;
	
	private String desc; // 礼物描述
	public int hashValue;
	public int position;
	
	public GiftType(int id, String name, int count){
		this.id = id;
		this.name = name;
		this.count = count;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	@Override
	public int hashCode() {
		return hashValue;
	}
	
	@Override
	public String toString() {
		return String.format("GiftType id %d, name %s, count %d", id, name, count);
	}
}
