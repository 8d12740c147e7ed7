/*
 * Holds merchant code and name fields plus ipad and iphone stream addresses, and derives a
 * look-back address from whichever of the two addresses is set.
 */
package com.zalmelio.nbplayer.bean;

import android.text.TextUtils;

import com.zalmelio.nbplayer.data.IData;

import java.io.Serializable;

/**
 * IOS 直播。
 */
public class LiveIosAddrBean implements Serializable, IData {

	private static final long serialVersionUID = 1_13216540;
	private String operations_merchant_code = "";
	private String operations_merchant_name = "";
	private String ipad = "";
	private String iphone = "";

	public String getOperations_merchant_code() {
		return operations_merchant_code;
	}

	public void setOperations_merchant_code(String operations_merchant_code) {
		this.operations_merchant_code = operations_merchant_code;
	}

	public String getOperations_merchant_name() {
		return operations_merchant_name;
	}

	public void setOperations_merchant_name(String operations_merchant_name) {
		this.operations_merchant_name = operations_merchant_name;
	}

	public String getIpad() {
		return ipad;
	}

	public void setIpad(String ipad) {
		this.ipad = ipad;
	}

	public String getIphone() {
		return iphone;
	}

	public void setIphone(String iphone) {
		this.iphone = iphone;
	}

	/**
	 * 获取回看地址
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return 回看地址
	 */
	public String lookBackUrl(int startTime, int endTime) {
		// iphone is checked second, so it wins when both are non-empty. TextUtils.isEmpty treats
		// null and "" alike, and when both are empty the result begins with "&start=".
		String re = "";
		if (!TextUtils.isEmpty(ipad)) {
			re = ipad;
		}
		if (!TextUtils.isEmpty(iphone)) {
			re = iphone;
		}

		// No "&" is added after a trailing "?": iphone "h/x?" with 100 and 200 gives
		// "h/x?start=100&end=200".
		return re + (re.endsWith("?") ? "" : "&") + "start=" + startTime + "&end=" + endTime;
	}

}
