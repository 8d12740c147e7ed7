/*
 * Holds the outcome of an Alipay payment and turns it into a JSON string built on top of the
 * common parameters.
 */
package com.um.payment.network.model.alipay;

import android.content.Context;

import com.um.payment.network.model.CommonJsonParams;

public final class AlipayResult {

	// 支付宝系统订单号
	private int sysOrder;

	public final int getSysOrder() {
		return sysOrder;
	}

	public final void setSysOrder(int sysOrder) {
		this.sysOrder = sysOrder;
	}
	
	// 结果状态
	private String resultStatus;

	public final String getResultStatus() {
		return resultStatus;
	}

	public final void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	// 结果
	private String memo;

	public final String getMemo() {
		return memo;
	}

	public final void setMemo(String memo) {
		this.memo = memo;
	}

	public final String toJsonString(Context context) {

		CommonJsonParams params = new CommonJsonParams(context);

		try {
			// org.json's put with a null value removes the key, so a null resultStatus or memo is
			// simply left out of the JSON.
			params.put("AlipaySysOrder", sysOrder);
			params.put("ResultStatus", resultStatus);
			params.put("Memo", memo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return params.toString();
	}

}
