/*
 * Holds device and app fields for a charge-detail request, filled in the constructor from
 * UMCommonNetworkParams and from fixed defaults, plus an optional ReceiptItem. The fields are
 * public, so callers can change them before toJson. ChargeSubmitRequest reads the same fields to
 * build its own body.
 */
package com.um.payment.network.session;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.model.CommonJsonParams;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChargeDetailRequest {
	public String model;
	public String romVersion;
	public String brand;
	public String romBuild;
	public int operator;
	public String serviceCode;
	public String imsi;
	public String imei;
	public String nimei;
	public String extra;
	public String cpName;
	public String appId;
	public String pid;
	public int cMode;
	public String reserved;
	public int cpAmount;
	public String appName;
	public String corpId;

	/**
	 * Optional; when null, toJson writes an empty curlst array.
	 */
	public ReceiptItem item;

	/**
	 * One row of the curlst array; listName starts with a fixed value and is written under lstnam.
	 */
	public final class ReceiptItem {
		public String listName = "reslst";
		public String listId;
		public int rowRef;
		public String rowValue;
		public String rowExtra;
		public String rowExtra2;
	}

	/**
	 * pid and item are not set here and stay null until a caller assigns them; cMode starts at 1,
	 * cpAmount at 200 and corpId at 10001.
	 */
	public ChargeDetailRequest(Context context) {
		UMCommonNetworkParams.init(context);
		this.model = UMCommonNetworkParams.getMd();
		this.romVersion = UMCommonNetworkParams.getRhv();
		this.brand = UMCommonNetworkParams.getBrand(); 
		this.romBuild = UMCommonNetworkParams.getRbd();
		this.operator = UMCommonNetworkParams.getOp();
		this.serviceCode = UMCommonNetworkParams.getSc();
		this.imsi = UMCommonNetworkParams.getImsi();
		this.imei = UMCommonNetworkParams.getImei();
		this.nimei = UMCommonNetworkParams.getNimei();
		this.extra = "";
		this.appId = UMCommonNetworkParams.getAid(); 
		this.cMode = 1;
		this.reserved = "";
		this.cpAmount = 200;
		this.cpName = "";
		this.appName = "UMMarket";
		this.corpId = "10001";
	}

	public final String toJson() {
		CommonJsonParams obj = new CommonJsonParams();
		try {
			obj.put("", model);
			obj.put("fsub", romVersion);
			obj.put("", romBuild);
			obj.put("brand", brand);
			obj.put("", operator);
			obj.put("", serviceCode);
			obj.put("imsi", imsi);
			obj.put("imei", imei);
			obj.put("timi", nimei);
			obj.put("", extra);
			obj.put("cpname", cpName);
			obj.put("", appId);
			obj.put("pid", pid);
			obj.put("cmode", cMode);
			obj.put("", reserved);
			obj.put("camt", cpAmount);
			obj.put("apname", appName);
			obj.put("corpId", corpId);
			// commUrlParam is given a null value instead of the common URL parameters the order
			// and pay requests send.
			obj.put("commUrlParam", (Object) null);

			// At most one row is added, so curlst holds zero or one object.
			JSONArray array = new JSONArray();
			if (item != null) {
				JSONObject sobj = new JSONObject();

				sobj.put("lstnam", item.listName);
				sobj.put("", item.listId);
				sobj.put("", 0);
				sobj.put("rr", item.rowRef);
				sobj.put("", item.rowValue);
				sobj.put("", item.rowExtra);
				sobj.put("", item.rowExtra2);
				array.put(sobj);
			}
			obj.put("curlst", array);
		} catch (Exception e) {
			// A failure while building is printed, and whatever was put before it is still
			// returned.
			e.printStackTrace();
		}
		return obj.toString();
	}

}
