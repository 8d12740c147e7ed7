/*
 * Plain holder of one recommended app. The string fields start as "", so getters return null only
 * if a setter was given null. haveApp starts as "0" and icon stays null until set.
 */
package com.zalmelio.brothers.bean;

import android.graphics.drawable.Drawable;

/** 推荐应用: 在线参数 league 的一项, 以及本机是否已安装(haveApp "1") 和已安装时的图标 */
public class LeagueInfo {
	private String nextPage = "";
	private String imgUrl = "";
	private String appName = "";
	private String packageName = "";
	private String describe = "";
	private String haveApp = "0";
	private Drawable icon;

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getHaveApp() {
		return haveApp;
	}

	public void setHaveApp(String haveApp) {
		this.haveApp = haveApp;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
