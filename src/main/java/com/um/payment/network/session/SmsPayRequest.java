/*
 * Gathers the device, app and fee fields for an SMS payment request. The constructor initializes
 * UMCommonNetworkParams and reads the model, ROM details, operator, screen size, IMSI, IMEI, app
 * ID and SDK version from it, then fills the remaining fields with constants. setExtra is the only
 * way to change a field after construction. toJson writes the stored values.
 */
package com.um.payment.network.session;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.model.CommonJsonParams;

public final class SmsPayRequest {
	private String model;
	private String subVersion;
	private String brand;
	private String platform;
	private String romBuild;
	private int operator;
	private String serviceCode;
	private int screenWidth;
	private int screenHeight;
	private String imsi;
	private String imei;
	private String timi;
	private String reserved;
	private String appId;
	private String sdkVersion;
	private String encVersion;
	private String channelType;
	private String cpVersion;
	private int cMode;
	private String cpStr;
	private int cpAmount;
	private String cpName;
	private int cpFlag;
	private int appFlag;
	private String appName;
	private int maxFee;
	private int minFee;
	private String commUrlParams;
	private String extra;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public SmsPayRequest(Context context) {
		UMCommonNetworkParams.init(context);
		this.model = UMCommonNetworkParams.getMd();
		this.subVersion = UMCommonNetworkParams.getRhv();
		this.brand = UMCommonNetworkParams.getBrand();
		this.platform = UMCommonNetworkParams.getPf();
		this.romBuild = UMCommonNetworkParams.getRbd();
		this.operator = UMCommonNetworkParams.getOp();
		this.serviceCode = UMCommonNetworkParams.getSc();
		// Screen width and height are read once here, so a request that has already been built
		// does not follow later changes to them.
		this.screenWidth = UMCommonNetworkParams.getScreenWidth();
		this.screenHeight = UMCommonNetworkParams.getScreenHeight();
		this.imsi = UMCommonNetworkParams.getImsi();
		this.imei = UMCommonNetworkParams.getImei();
		this.timi = UMCommonNetworkParams.getNimei();
		this.reserved = "";
		this.appId = UMCommonNetworkParams.getAid();
		this.sdkVersion = UMCommonNetworkParams.getVer();
		// The values from here to minFee are constants, so every request carries the same cpAmount
		// of 200 and the same fee bounds of 100 and 10000, whatever device it runs on.
		this.encVersion = "uenc_1|v_3.00.01";
		this.channelType = "sms";
		this.cpVersion = "11001";
		this.cMode = 1;
		this.cpStr = "";
		this.cpAmount = 200;
		this.cpName = "";
		this.cpFlag = 1;
		this.appFlag = 1;
		this.appName = "UMMarket";
		this.maxFee = 10000;
		this.minFee = 100;

		this.commUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		// extra starts empty until setExtra replaces it.
		this.extra = "";
	}

	/**
	 * toJson reads the field when it is called, so this must run before toJson for the value to
	 * appear.
	 */
	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String toJson() {
		CommonJsonParams obj = new CommonJsonParams();
		// Any exception while putting fields is caught and printed, and the partly filled object
		// is still returned as a string.
		try {
			obj.put("", model);
			obj.put("fsub", subVersion);
			obj.put("brand", brand);
			obj.put("", platform);
			obj.put("", romBuild);
			obj.put("", operator);
			obj.put("", serviceCode);
			obj.put("", screenWidth);
			obj.put("", screenHeight);
			obj.put("imsi", imsi);
			obj.put("imei", imei);
			obj.put("timi", timi);
			obj.put("", reserved);
			obj.put("", appId);
			obj.put("sver", sdkVersion);
			obj.put("", encVersion);
			obj.put("", channelType);
			obj.put("cpver", cpVersion);
			obj.put("cmode", cMode);
			obj.put("", cpStr);
			obj.put("camt", cpAmount);
			obj.put("cpname", cpName);
			obj.put("", cpFlag);
			obj.put("", appFlag);
			obj.put("apname", appName);
			obj.put("maxfee", maxFee);
			obj.put("minfee", minFee);
			obj.put("commUrlParam", commUrlParams);
			obj.put("", extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
