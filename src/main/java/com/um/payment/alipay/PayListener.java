/*
 * Callback contract through which AliPay reports the order-request phase, then plugin state, then
 * the payment result, plus the flag and plugin-state constants it uses. The fields of an interface
 * are implicitly public static final.
 */
package com.um.payment.alipay;

import android.content.Context;

public interface PayListener {
	/**
	 * AliPay checks this constant before its logs, its error toast and stack-trace printing.
	 */
	static boolean ENABLE_LOG=true;//是否打开日志,正式发布版需要关闭日志
	static int PLUGIN_STATE_NOT_INSTALLED=0; //插件没有安装
	/**
	 * These values are passed to pluginStateNofify; AliPay itself sends
	 * PLUGIN_STATE_ALREADY_INSTALLED once the plugin check passes.
	 */
	static int PLUGIN_STATE_ALREADY_INSTALLED=1; //插件已安装
	static int PLUGIN_STATE_NO_PLUGIN_APK_IN_ASSETS=2; //因为assets中没有包含安装包，放弃了安装
	static int PLUGIN_STATE_COPY_PLUGIN_APK_FROM_ASSETS_TO_DATA_CACHE_DIR_FAILED=3;//从assets中复制包到data目录下失败
	static int PLUGIN_STATE_USER_CLICK_PLUGIN_APK_INSTALL_OK_BUTTON=4;//用户点击了安装支付宝插件时的“确认”按钮
	static int PLUGIN_STATE_USER_CLICK_PLUGIN_APK_INSTALL_CANCEL_BUTTON=5;//用户点击了安装支付宝插件时的“取消”按钮
	static int PLUGIN_STATE_INSTALL_PROCESS_CANCELLED_BY_USER=6;//安装支付宝插件的过程中的用户取消了此次安装
	
	/**
	 * 请求订单开始的回调
	 */
	void requestOrderInfoFromInnerServerStarted();
	
	/**
	 * 请求订单失败的回调
	 */
	void requestOrderInfoFromInnerServerFailed();
	
	/**
	 * 请求订单成功的回调
	 */
	void requestOrderInfoFromInnerServerSucceeded();
	
	/**
	 * 请求订单被取消的回调
	 */
	void requestOrderInfoFromInnerServerCancelled(int tokenType);
	
	/**
	 * 插件状态的回调
	 */
	void pluginStateNofify(int what);
	
	/**
	 * 支付开始的回调
	 */
	void payStarted(Context context);
	
	/**
	 * 支付成功的回调
	 */
	void paySucceeded(Context context, String orderId , String message, String sysOrderId);
	
	/**
	 * 支付失败的回调
	 */
	void payFailed(Context context, String message , String resultStatusCode);
}
