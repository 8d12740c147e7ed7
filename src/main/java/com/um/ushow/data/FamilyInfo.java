package com.um.ushow.data;

/**
 * Holds one family's details, filled in through setters. Only id, status and badgeUrl can be read
 * back directly, and toString formats name, chief, member count, both image urls and the notice
 * into one string.
 */
public class FamilyInfo {

	private long id;
	private String name;
	private String description;
	private String notice;
	private String badgeUrl;//徽记图
	private String posterUrl;//海报图
	private String chiefName;//族长名字
	private int memberCount;//成员数量
	private int rank;
	/**
	 * Stores the given array reference itself; no copy is made here.
	 */
	private FamilyMember[] members;
	private int status = 1;
	public long getId() {
		return id;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public void setMembers(FamilyMember[] members) {
		this.members = members;
	}
	public int getStatus() {
		return status;
	}
	public void setMemberCount(int count){
		memberCount = count;
	}
	public void setChiefName(String name){
		this.chiefName = name;
	}
	
	public String getBadgeUrl(){
		return badgeUrl;
	}
	public void setRank(int rank){
		this.rank = rank;
	}
	public void setPosterUrl(String url){
		posterUrl = url;
	}
	
	public void setBadgeUrl(String badge){
		this.badgeUrl = badge;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setDescription(String desc){
		this.description = desc;
	}
	
	/**
	 * Leaves out id, description, rank, members and status.
	 */
	@Override
	public String toString() {
		return String.format("家族名称: %s, 族长  %s,成员 %d, 徽记图: %s, 海报图: %s, 公告  %s",
				name, 
				chiefName, 
				memberCount, 
				badgeUrl, posterUrl, notice);
	}
}
