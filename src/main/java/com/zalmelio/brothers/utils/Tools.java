/*
 * Opens a market details page for a package through PackageUtil; the context passed in must be an
 * Activity, because it is cast to one.
 */
package com.zalmelio.brothers.utils;

import android.app.Activity;
import android.content.Context;

import com.tv.nbplayer.utils.PackageUtil;

public class Tools {

	/** 打开应用市场中该应用的详情页 */
	public static void startMarket(Context context, String packageName) {
		PackageUtil.qidongLiulanqi((Activity) context, "market://details?id=" + packageName);
	}
}
