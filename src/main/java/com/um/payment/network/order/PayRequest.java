/*
 * Assembles the JSON body for a payment request. The constructor initializes UMCommonNetworkParams
 * with the context, then copies device and app identifiers from it together with the caller's
 * amount, description, user ID, notify URL and app data. It also stamps an order time and builds a
 * session string. toJson later writes these stored values, so the request reflects the moment of
 * construction rather than the moment of serialization.
 */
package com.um.payment.network.order;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.alipay.AlipayUtils;
import com.um.payment.network.model.CommonJsonParams;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PayRequest {
	private int amount;
	private String orderDesc;
	private String imei;
	private String imsi;
	private String serviceCode;
	private String platform;
	private String model;
	private String romVersion;
	private String brand;
	private String corpId;
	private String appId;
	private String userId;
	private String notifyUrl;
	private String appData;
	private String orderTime;
	private String commUrlParams;
	private String session;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param amount 金额
	 * @param orderDesc 订单描述
	 * @param userId 用户ID
	 * @param notifyUrl 回调地址
	 * @param appData 扩展数据
	 * @param payPlatform 计费通道
	 */
	public PayRequest(Context context, int amount, String orderDesc, String userId, String notifyUrl, String appData, int payPlatform) {
		// Initialization comes before every UMCommonNetworkParams getter used below.
		UMCommonNetworkParams.init(context);
		this.amount = amount;
		this.orderDesc = orderDesc;
		this.imei = UMCommonNetworkParams.getImei(); 
		this.imsi = UMCommonNetworkParams.getImsi();
		this.serviceCode = UMCommonNetworkParams.getSc();
		this.platform = UMCommonNetworkParams.getPf();
		this.model = UMCommonNetworkParams.getMd();
		this.romVersion = UMCommonNetworkParams.getRhv();
		this.brand = UMCommonNetworkParams.getBrand(); 
		if (payPlatform == 0) {
			this.corpId = "";
		} else {
			this.corpId = "";
		}
		this.appId = UMCommonNetworkParams.getAid();
		this.userId = userId;
		this.notifyUrl = notifyUrl;
		this.appData = appData;
		SimpleDateFormat formatter = new SimpleDateFormat("");
		// The order time is taken from the clock here, so a request serialized later still carries
		// the time it was created.
		this.orderTime = formatter.format(new Date(System.currentTimeMillis()));
		this.commUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		// The session string is built once per request, with an empty argument array.
		this.session = AlipayUtils.buildSession(new String[0]);
	}

	/**
	 * 将请求转换成json字符串
	 * 
	 * @return json字符串
	 */
	public final String toJson() {
		CommonJsonParams obj = new CommonJsonParams();
		// Any exception while putting fields is caught and printed, and the fields added before it
		// are still returned as the JSON string.
		try {
			obj.put("amount", amount);
			obj.put("rderdec", orderDesc);
			obj.put("imei", imei);
			obj.put("imsi", imsi);
			obj.put("", serviceCode);
			obj.put("", platform);
			obj.put("", model);
			obj.put("", romVersion);
			obj.put("brand", brand);
			obj.put("corpid", corpId);
			obj.put("appid", appId);
			obj.put("userid", userId);
			obj.put("notifyurl", notifyUrl);
			obj.put("appdata", appData);
			obj.put("ordertime", orderTime);
			obj.put("commUrlParam", commUrlParams);
			obj.put("session", session);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
