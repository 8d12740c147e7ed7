/*
 * Builds the JSON body for a session request from a user ID, a fixed charge type of 2 and the
 * common URL parameters read at construction.
 */
package com.um.payment.network.session;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.model.CommonJsonParams;

public final class SessionRequest {
	private int chargeType = 2;
	private int userId;
	private String commParams;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param uid 用户ID
	 */
	public SessionRequest(Context context, int uid) {
		this.chargeType = 2;
		this.userId = uid;

		// init runs before getCommonUrlParams, the same order the other requests use.
		UMCommonNetworkParams.init(context);
		this.commParams = UMCommonNetworkParams.getCommonUrlParams(context);
	}

	/**
	 * 将会话数据转换为json串
	 * 
	 * @return json字符串
	 */
	public final String toJson() {
		CommonJsonParams obj = new CommonJsonParams();
		try {
			obj.put("commparam", commParams);
			obj.put("uid", userId);
			obj.put("chagertype", chargeType);
		} catch (Exception e) {
			// On failure the fields put so far are still returned.
			e.printStackTrace();
		}
		return obj.toString();
	}

}
