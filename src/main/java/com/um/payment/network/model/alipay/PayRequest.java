/*
 * Collects the fields of an Alipay order request through setters and writes them as JSON on top of
 * the common parameters and uid.
 */
package com.um.payment.network.model.alipay;

import android.content.Context;

import com.um.payment.network.model.CommonJsonParams;

/**
 * Desc: 支付宝出生订单请求参数 
 */
public final class PayRequest {
	
	/**
	 * Any field whose setter was never called is sent as 0.
	 */
	private int uid;
	private int payId;
	private int amount;
	
	private int agentUid;
	
	// 充值类型
	private int chargeType	 = 3;
		
	public final void setUid(int uid) {
		this.uid = uid;
	}
	
	public final void setPayId(int payId) {
		this.payId = payId;
	}
	
	public final void setAmount(int amount) {
		this.amount = amount;
	}
	
	public final void setAgentUid(int agentUid) {
		this.agentUid = agentUid;
	}
	
	public final String toJsonString(Context context) {
		// The int uid is widened to long for the "uid" key.
		CommonJsonParams params = new CommonJsonParams(context, uid);
		
		try {
			params.put("payid", payId);
			params.put("rmb", amount);
			params.put("chagertype", chargeType);
			params.put("agentuid", agentUid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return params.toString();
	}
	
}
