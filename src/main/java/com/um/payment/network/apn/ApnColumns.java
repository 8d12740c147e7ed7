package com.um.payment.network.apn;

/**
 * These names are the column names of the telephony carriers provider; ApnReader lists them in
 * this order in its projection and reads them back by position.
 */
public final class ApnColumns {
	// 索引列名称
	public static String colId = "_id";
	// 名称
	public static String colName = "name";
	// 运营商提供的apn配置字符串
	public static String colApn = "apn";
	// 代理地址
	public static String colProxy = "proxy";
	// 代理端口
	public static String colPort = "port";
	// 用户名
	public static String colUser = "user";
	public static String colServer = "server";
	// 密码
	public static String colPassword = "password";
	// Mms SC
	public static String colMmsc = "mmsc";
	public static String colMmsProxy = "mmsproxy";
	public static String colMmsPort = "mmsport";
	// MCC: Mobile Country Code 移动国家码
	public static String colMcc = "mcc";
	// MNC: Mobile Network Code 移动网络码
	public static String colMnc = "mnc";
	// MCC+MNC
	public static String colNumeric = "numeric";
	// 接入点类型
	public static String colType = "type";
}
