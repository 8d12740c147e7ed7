/*
 * Demo activity that is its own PayListener. It starts one payment with fixed arguments in
 * onCreate and logs each callback it receives.
 */
package com.um.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.um.actionlog.R;

public class MainActivity extends Activity implements PayListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AliPay alipay=new AliPay(this,this);
		// The arguments are, in order, subject, body, orderType, orderCount, orderAmount and
		// orderCurrency. The returned tag is dropped, so this demo cannot cancel the request.
		alipay.pay(this, "ushow", "Audi", 204706249, 100, 6, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(be.ppareit.swiftp.R.menu.main, menu);
		return true;
	}

	@Override
	public void payStarted(Context context) {
		Log.i("UMAlipay","支付开始");
	}

	@Override
	public void paySucceeded(Context context, String orderId,
			String msg,String sysOrderId) {
		Log.i("UMAlipay","支付成功"+msg+" 订单号:"+orderId);
	}

	@Override
	public void payFailed(Context context, String msg,
			String resultStatusCode) {
		Log.i("UMAlipay","支付失败: "+msg);
	}

	/**
	 * The plugin state is ignored here, so no plugin state appears in this demo's log.
	 */
	@Override
	public void pluginStateNofify(int what) {
		
	}

	@Override
	public void requestOrderInfoFromInnerServerStarted() {
		Log.i("UMAlipay","请求订单开始");
	}

	@Override
	public void requestOrderInfoFromInnerServerFailed() {
		Log.i("UMAlipay","请求订单失败");
	}

	@Override
	public void requestOrderInfoFromInnerServerSucceeded() {
		Log.i("UMAlipay","请求订单成功");
		
	}

	@Override
	public void requestOrderInfoFromInnerServerCancelled(int tokenType) {
		Log.i("UMAlipay","请求订单被取消");
	}
}
