/*
 * Builds the JSON body for an order request: the constructor captures the user, billing point,
 * data and agent IDs, maps the caller's charge type to a wire code and reads the common URL
 * parameters, and toJson writes them out. UMCommonNetworkParams.init is called before those
 * parameters are read.
 */
package com.um.payment.network.order;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.model.CommonJsonParams;

public final class OrderRequest {

	private int userId;
	private int payId;
	private int dataId;
	private int chargeType;
	private int agentUid;
	private String commParams;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param uid 用户ID
	 * @param payId 计费点ID
	 * @param data 业务数据
	 * @param chargeType 计费类型
	 * @param agentUid 代理用户ID
	 */
	public OrderRequest(Context context, int uid, int payId, int data,
			int chargeType, int agentUid) {
		// Charge type 0 becomes 17; any other input, e.g. 1 or -1, becomes 18.
		if (chargeType == 0) {
			this.chargeType = 17;
		} else {
			this.chargeType = 18;
		}
		this.userId = uid;
		this.dataId = data;
		this.payId = payId;
		this.agentUid = agentUid;

		UMCommonNetworkParams.init(context);
		commParams = UMCommonNetworkParams.getCommonUrlParams(context);
	}

	/**
	 * 将订单请求数据转换为json
	 * 
	 * @return json字符串
	 */
	public final String toJson() {
		CommonJsonParams obj = new CommonJsonParams();
		try {
			obj.put("uid", userId);
			obj.put("payid", payId);
			obj.put("", dataId);
			obj.put("chagertype", chargeType);
			obj.put("agentuid", agentUid);
			obj.put("commparam", commParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
