/*
 * Holds the state of one live room as public fields with setters, so callers can write a field
 * directly or through its setter. Most setters only assign. setOptions also chooses
 * selectedOption, and getBannerUrl guards banner lookups against bad pages. mode starts at 1, and
 * every other field starts at its Java default.
 */
package com.um.ushow.data;

import android.text.TextUtils;

/**
 * 直播间信息
 */
public class LiveInfo2 {

	public long roomId;
	public long hostId;
	public long uid;
	public String roomTitle;
	public String fmsUrl;
	public LiveOption[] options;
	public LiveOption selectedOption;
	public int flag;
	public String poster;
	public String picUrl;
	public String name;
	public String note;
	public boolean followed;
	public int userCount;
	public ImageSpec[] banners;
	public String announcement;
	public String announcementUrl;
	public GameInfo gameInfo;
	public int tag;
	public int lv;
	public long playTime;
	public boolean living;
	public String sysNotice;
	public boolean pkOpen;
	public String iconUrl;
	public boolean hidden;
	
	public int type;
	public String subtitle;
	public int status;
	public String title;
	public String extra;
	public int level;
	public int mode = 1;
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setPlayTime(long playTime){
	    this.playTime = playTime;
	}
	
	public void setPoster(String poster){
		this.poster = poster;
	}
    
    public void setLiving(boolean living){
        this.living = living;
    }
    
	public void setBanners(ImageSpec[] banners){
		this.banners = banners;
	}
	
	/**
	 * Chooses selectedOption in two passes. The first option whose isDefault() is true wins.
	 * Failing that, the first option with a non-empty url is chosen and marked default. For
	 * example, options A (no url), B (url) and C (url), none default, select B and set it default.
	 * A null or empty array leaves selectedOption as it was.
	 */
	public void setOptions(LiveOption[] options){
        this.options = options;
        if(this.options != null && this.options.length > 0){
            for(LiveOption option : this.options){
                if(option.isDefault()){
                    selectedOption = option;
                    break;
                }
            }
            // selectedOption is not reset before the first pass, so an option kept from an earlier
            // call also skips this fallback.
            if(selectedOption == null) {
                for (LiveOption option : this.options) {
                    if (!TextUtils.isEmpty(option.url)) {
                        selectedOption = option;
                        selectedOption.setDefault(true);
                        break;
            		}
                }
            }
        }
    }
	
	/**
	 * Returns null for a null or empty banner array and for any page outside 0..length-1. With
	 * three banners, page 2 gives the last url and page 3 gives null.
	 */
	public String getBannerUrl(int page) {
		return (banners != null && banners.length > 0 && page >= 0 && page < banners.length) ? banners[page].url : null;
	}
	
	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}
	
	public void setFollowed(boolean followed)
	{
		this.followed = followed;
	}
	
	public ImageSpec[] getBanners()
	{
		return banners;
	}

	public void setUserCount(int userCount){
		this.userCount = userCount;
	}
	
	public void setAnnouncement(String announcement){
		this.announcement = announcement;
	}
	
	public void setPkOpen(boolean open)
	{
		pkOpen = open;
	}
	
	public LiveOption[] getOptions()
	{
		return options;
	}
    
    public long getPlayTime(){
        return this.playTime;
    }
	
	public void setLv(int lv)
	{
		this.lv = lv;
	}
	
	public void setSysNotice(String notice)
	{
		sysNotice = notice;
	}
	
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	public void setIconUrl(String url){
		iconUrl = url;
	}

    public boolean isLiving() {
        return living;
    }

    /** 车位只在主播开播时可抢 */
    public boolean canSnatchParking() {
        return living;
    }

    public int getLevel() {
        return level;
    }

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setAnnouncementUrl(String announcementUrl) {
		this.announcementUrl = announcementUrl;
	}
}
