/*
 * Holds one push_message row together with the DAO that built it.
 */
package com.um.ushow.database;

public class PushMessage {
	final PushMessageDao owner;
	public int id;	//主鍵
	public int pushId;	//推送id
	public String pushDate;	//哪天
	public int dispNum;	//显示次数
	
	public PushMessage(PushMessageDao owner){
		this.owner = owner;
	}
}
