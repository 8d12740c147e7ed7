/*
 * Runs one payment in two stages: the public pay() submits an order request to the business server
 * through TaskRegistry, and onSuccessful (TOKEN_PAY) receives the order, copies its fields into a
 * PayHandler and posts PAY so the private pay() runs from the handler queue. The private pay()
 * checks the cancel flag, the plugin and the required fields, builds and signs the order string,
 * and passes it to RoomInputPopup together with mHandler. mHandler reads the result code, verifies
 * the reply with the stored public key, maps the code to a message, reports it through
 * sendStatistics as a TOKEN_STATISTICS task, and tells PayListener. alipaySysOrderId,
 * innerServerOrderId and publicKey are filled by the earlier stages and read by mHandler, so a
 * result message assumes an order has already arrived.
 */
package com.um.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.model.alipay.AlipayResult;
import com.um.payment.network.model.alipay.PayResponse;
import com.um.payment.network.model.alipay.ResultCodeResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.alipay.AlipayQueryResponseHandler;
import com.um.payment.network.packet.alipay.AlipayRequestPacket;
import com.um.payment.network.packet.alipay.AlipayResponseHandler;
import com.um.payment.network.packet.alipay.AlipaySdkMsgPacket;
import com.um.payment.network.apn.PaymentCallback;
import com.um.payment.network.apn.TaskRegistry;

import java.net.URLEncoder;

// 支付工具入口，入参为Activity和支付结果的监听器
public class AliPay implements PaymentCallback {
	private static AliPay mInstance;
	/**
	 * The response handlers carry these tokens back, and onSuccessful and onNetError branch on
	 * them to tell the order request apart from the statistics report.
	 */
	public static final int TOKEN_PAY = 1100;
	public static final int TOKEN_STATISTICS = 1101;
	private Activity mActivity;
	private String mSubject;
	private String mBody;
	private PayListener mPayListener;
	private Handler mRequstOrderInfoResultHandler;
	/**
	 * Message codes for PayHandler and mStaticticsHandler, kept apart from the TOKEN_ values.
	 */
	private static final int PAY = 1000;
	private static final int SEND_STATISTICS = 1001;
	/**
	 * cancelRequestOrderInfoFromInnerServer sets this and the public pay() clears it. If the
	 * private pay() finds it set, it clears it and gives up, so an order reply that arrives after
	 * a cancel never starts a payment.
	 */
	private boolean mIsRequestOrderInfoFromInnerServerCancelled = false;
	// 商户私钥
	private String privateKey;
	// 用于验签的公钥
	private String publicKey;
	//系统订单ID
	private String alipaySysOrderId;
	//业务服务器的订单ID
	private String innerServerOrderId;

	// 入参：activity，paylistener
	public AliPay(Activity activity, PayListener payListener) {
		mActivity = activity;
		mPayListener = payListener;
	}

	/**
	 * Keeps subject and body for the PayHandler built later. It returns the TaskRegistry tag,
	 * which a caller needs for cancelRequestOrderInfoFromInnerServer.
	 */
	public int pay(Context context, String subject, String body, int orderType, int orderCount, 
			int orderAmount, int orderCurrency) {
		mSubject = subject;
		mBody = body;
		mIsRequestOrderInfoFromInnerServerCancelled = false;
		mPayListener.requestOrderInfoFromInnerServerStarted();
		return TaskRegistry.submitTask(new AlipayRequestPacket(context,
				orderType, orderCount, orderAmount, orderCurrency),
				new AlipayResponseHandler(context, this, TOKEN_PAY),
				context);
	}

	public void cancelRequestOrderInfoFromInnerServer(Context context,
			int tag) {
		// The flag is set as well as the task cancelled, because a reply already queued to
		// PayHandler would otherwise still start the payment.
		mIsRequestOrderInfoFromInnerServerCancelled = true;
		TaskRegistry.cancelTask(tag, false);
	}

	/**
	 * build the order info. 拼接订单信息
	 * 
	 * @param subject
	 *            标题
	 * @param body
	 *            内容
	 * @param price
	 *            总价
	 * @param partner
	 *            partner
	 * @param seller
	 *            seller
	 * @param orderId
	 *            order id
	 * @param notify_url
	 *            notify url
	 * @return
	 */
	private String getOrderInfo(String subject, String body, String price,
			String partner, String seller, String orderId, String notify_url) {
		// Produces, for example,
		// partner="P"&seller="S"&out_trade_no="O"&subject="T"&body="B"&total_fee="6.0"&notify_url="U".
		// Values go in as given between double quotes, and this exact string is what gets signed.
		String orderInfo = "";
		// 签约合作者身份ID
		orderInfo += "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&";
		orderInfo += "seller=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&";
		orderInfo += "out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&";
		orderInfo += "subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&";
		orderInfo += "body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&";
		orderInfo += "total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&";
		orderInfo += "notify_url=" + "\"" + notify_url + "\"";

		return orderInfo;
	}

	/**
	 * pay the order. 支付订单
	 *
	 */
	private void pay(final Context context, String subject, String body,
			String price, final String partner, String seller, String orderId,
			String notify_url, String public_key, String private_key) {

		// This returns before the keys are stored, and the reset lets the next order go through
		// normally.
		if (mIsRequestOrderInfoFromInnerServerCancelled) {
			mIsRequestOrderInfoFromInnerServerCancelled = false;
			return;
		}

		publicKey = public_key;
		privateKey = private_key;

		// 检查是否安装了插件
		AlipayUtils alipayUtils = new AlipayUtils(mPayListener, mActivity);
		// Without the plugin this method stops here and makes no further listener call itself.
		if (!alipayUtils.isPluginInstalled()) {
			return;
		}

		// 通知
		mPayListener.pluginStateNofify(PayListener.PLUGIN_STATE_ALREADY_INSTALLED);

		// 解析订单信息
		if (TextUtils.isEmpty(partner) // 没有合作者身份ID的情况下
				|| TextUtils.isEmpty(privateKey) // 没有私钥内容的情况下
				|| TextUtils.isEmpty(publicKey) // 没有公钥的情况下
				|| TextUtils.isEmpty(seller)
				|| TextUtils.isEmpty(notify_url)
				|| TextUtils.isEmpty(orderId)
				|| TextUtils.isEmpty(price)
				// 以上是检查
		) {

			if (PayListener.ENABLE_LOG) {
				Log.e("UMAlipay", "从业务服务器获取的订单信息不合法");
			}
			return;
		}

		try {

			// The signature covers only orderInfo. The URL-encoded sign and sign_type are appended
			// afterwards, giving orderInfo&sign="…"&sign_type="RSA".
			String orderInfo = getOrderInfo(subject, body, price, partner,
					seller, orderId, notify_url);
			String signType = "RSA";
			String encodeSign = URLEncoder.encode(AlipayUtils.sign(
					orderInfo, this.privateKey));

			String info = orderInfo + "&sign=" + "\"" + encodeSign + "\"" + "&"
					+ "sign_type=" + "\"" + signType + "\"";

			// start the pay.
			Log.v("______pay_orderInfo:", info);
			RoomInputPopup ri = new RoomInputPopup();
			// The what value 1 passed here is the value mHandler handles in case 1. A true return
			// reports payStarted; false is only logged.
			if (ri.pay(info, mHandler, 1, mActivity)) {
				mPayListener.payStarted(mActivity);
			} else {
				if (PayListener.ENABLE_LOG) {
					Log.i("msp.pay_ret", "false");
				}
			}
			// end the pay
		} catch (Exception ez) {
			// Any exception from building, signing or starting the payment ends here. The listener
			// is not told, and the toast shows only when logging is enabled.
			if (PayListener.ENABLE_LOG) {
				Toast.makeText(context, "远程调用出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 发送统计信息
	private void sendStatistics(int sysOrder, String resultStatusCode,
			String exMessage) {
		// The report is posted as a message so that the packet is submitted from
		// mStaticticsHandler rather than from inside mHandler's processing.
		Message msg = new Message();
		msg.what = SEND_STATISTICS;
		AlipayResult alipayResult = new AlipayResult();
		UMCommonNetworkParams
				.getCommonUrlParams(mActivity);
		alipayResult.setSysOrder(sysOrder);
		alipayResult.setResultStatus(resultStatusCode);
		alipayResult.setMemo(exMessage);
		msg.obj = alipayResult;
		mStaticticsHandler.sendMessage(msg);
	}

	private Handler mStaticticsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SEND_STATISTICS) {
				AlipayResult alipayResult = (AlipayResult) msg.obj;
				// 发送通知
				AlipaySdkMsgPacket alipaySdkMsgPacket = new AlipaySdkMsgPacket(
						mActivity ,alipayResult);
				// The server's reply returns to onSuccessful or onNetError under TOKEN_STATISTICS,
				// and both of those only log it.
				TaskRegistry.submitTask(alipaySdkMsgPacket,
						new AlipayQueryResponseHandler(mActivity ,
								AliPay.this, TOKEN_STATISTICS),
						mActivity);
			}
			super.handleMessage(msg);
		}
	};

	// 支付插件返回的Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("Alipay", strRet);
				switch (msg.what) {
				case 1: {
					try {
						// 以下的参数是写死了。
						String resultStatusCode = "-1";
						String startStr = "resultStatus=";
						String endStr = "};memo=";
						// For "resultStatus={9000};memo={…}", startPos points at "resultStatus="
						// and adding the length of "resultStatus={" (14) skips the brace. The
						// substring up to "};memo=" is then "9000". If either marker is missing,
						// the code stays "-1".
						int startPos = strRet.indexOf(startStr);
						int endPos = strRet.indexOf(endStr);
						if (startPos != -1 && endPos != -1) {
							// 跳过 resultStatus={ 本身
							startStr = "resultStatus={";
							int startLen = startStr.length();
							resultStatusCode = strRet.substring(startPos + startLen,
									endPos);
						}

						Log.i("publicKey=", publicKey);
						// publicKey was stored by the private pay() for this order.
						AlipayResponseVerifier verifier = new AlipayResponseVerifier(strRet ,publicKey);

						//返回1表示验签失败
						if (verifier.verifyResponse(publicKey) == 1) {
							String message = "您的订单信息已被非法篡改";
							sendStatistics(
									Integer.valueOf(alipaySysOrderId), resultStatusCode,
									message);
							mPayListener.payFailed(mActivity,message, resultStatusCode);
							break;
						}


						// 判断resultStatus 为“9000”则代表支付成功
						if (resultStatusCode.equals("9000")) {
							// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

							String message = "支付成功。";
							// On success, innerServerOrderId goes out as the listener's orderId
							// and alipaySysOrderId as its sysOrderId.
							sendStatistics(Integer.valueOf(alipaySysOrderId), resultStatusCode,
									message);
							mPayListener.paySucceeded(mActivity, innerServerOrderId,message,alipaySysOrderId);
						} else {
							String message;
							// 判断resultStatus 为非“9000”则代表支付失败，包括用户主动取消支付，或者系统返回的错误
							if (resultStatusCode.equals("4000")) {
								message = "支付失败:用户取消或者系统异常";
							} else if (resultStatusCode.equals("4001")) {
								message = "支付失败:数据格式不正确";
							} else if (resultStatusCode.equals("4003")) {
								message = "支付失败:该用户绑定的支付宝帐户被冻结或不允许支付";
							} else if (resultStatusCode.equals("4004")) {
								message = "支付失败:该用户已解除绑定";
							} else if (resultStatusCode.equals("4005")) {
								message = "支付失败:绑定失败或者没有绑定";
							} else if (resultStatusCode.equals("4006")) {
								message = "支付失败:订单支付失败";
							} else if (resultStatusCode.equals("4010")) {
								message = "支付失败:需要重新绑定帐户";
							} else if (resultStatusCode.equals("6000")) {
								message = "支付失败:支付服务正在进行升级操作";
							} else if (resultStatusCode.equals("6001")) {
								message = "支付失败:用户中途取消支付操作";
							} else if (resultStatusCode.equals("6002")) {
								message = "支付失败:网络连接异常";
							}
							else {
								// Any code not listed, including the "-1" left by a failed parse,
								// lands here.
								message = "支付失败:未知错误";
							}

							sendStatistics(
								Integer.valueOf(alipaySysOrderId), resultStatusCode,
								message);
							mPayListener.payFailed(mActivity,message, resultStatusCode);
						}
					} catch (Exception e) {
						if (PayListener.ENABLE_LOG) {
							e.printStackTrace();
						}
						// Parsing, verification and listener errors all report "-1". If this call
						// throws too, the outer catch only prints the stack trace, and the
						// listener gets no callback.
						sendStatistics(
								Integer.valueOf(alipaySysOrderId), "-1",
								"内部代码错误");
						mPayListener.payFailed(mActivity,"内部代码错误", "-1");
					}
				}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 拿到订单信息后发起支付
	public static final class PayHandler extends Handler {
		/**
		 * Snapshot of one order's fields. It is static, so it reaches the private pay() through
		 * the aliPay reference it is given.
		 */
		private Activity activity;
		private String subject;
		private String body;
		private String amount;
		private String partner;
		private String seller;
		private String orderId;
		private String notifyUrl;
		private String publicKey;
		private String privateKey;
		private AliPay aliPay;

		public PayHandler(AliPay aliPay,PayListener paylisteneax, Activity activityx, String subjectx,
				String bodyx, String amountx, String partnerx, String sellerx,
				String orderIdx, String notifyUrlx, String publicKeyx,
				String privateKeyx) {
			this.aliPay = aliPay;
			activity = activityx;
			subject = subjectx;
			body = bodyx;
			amount = amountx;
			partner = partnerx;
			seller = sellerx;
			orderId = orderIdx;
			notifyUrl = notifyUrlx;
			publicKey = publicKeyx;
			privateKey = privateKeyx;
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only PAY triggers a payment; other message codes are ignored.
			if (msg.what == PAY) {
				aliPay.pay(activity, subject, body, amount, partner, seller, orderId,
						notifyUrl, publicKey, privateKey);
			}
		}
	};

	@Override
	public void onCacel(OutPacket outPacket, int tokenType) {//向业务服务器请求订单信息的请求被取消
		mPayListener.requestOrderInfoFromInnerServerCancelled( tokenType);
	}

	@Override
	public void onSuccessful(Object data, int tokenType) {
		// A null body is treated as an HTTP 500 error. For TOKEN_PAY this means a failure
		// callback; for statistics it is only logged.
		if (data == null) {
			onNetError(500, "未下发正确订单", null, tokenType);
			return;
		}
		if (tokenType == TOKEN_PAY) {
			PayResponse response = (PayResponse) data;

			// An errCode of 0 is the only success case; every other value reports
			// requestOrderInfoFromInnerServerFailed.
			if (response.getErrCode() == 0) {
				if (response.getOrder() == null) {
					if (PayListener.ENABLE_LOG) {
						Log.e("UMAlipay", "获取订单号失败");
					}
					mPayListener.requestOrderInfoFromInnerServerFailed();
					return;
				}
				
				String orderId = response.getOrder().orderId;
				String innerServerOrderId = response.getOrder().alipaySysOrder;
				String partner = response.getOrder().partner;
				String seller = response.getOrder().seller;
				String notified = response.getOrder().notifyUrl;
				String publicKey = response.getOrder().rsaPublicKey;
				String privateKey = response.getOrder().rsaPrivateKey;
				String payAmount = response.getOrder().payAmount;

				alipaySysOrderId = orderId;
				this.innerServerOrderId = innerServerOrderId;
				// 获取价格数据字符串
				String price = Float.valueOf(payAmount).toString();
				if (PayListener.ENABLE_LOG) {
					Log.i("UMAlipay", "orderId:" + orderId);
					Log.i("UMAlipay", "partner:" + partner);
					Log.i("UMAlipay", "seller:" + seller);
					Log.i("UMAlipay", "notifyUrl:" + notified);
					Log.i("UMAlipay", "payAmount:" + payAmount);
				}
				mPayListener.requestOrderInfoFromInnerServerSucceeded();
				// 开始调用支付宝
				mRequstOrderInfoResultHandler = new PayHandler(
						this, 
						mPayListener, 
						mActivity, 
						mSubject, 
						mBody, 
						price,
						partner, 
						seller, 
						orderId,
						notified, 
						publicKey, 
						privateKey);
				// PayHandler is bound to the current thread's Looper, so the private pay() runs
				// after this callback returns.
				mRequstOrderInfoResultHandler.sendEmptyMessage(PAY);

			} else {
				if (PayListener.ENABLE_LOG) {
					Log.e("UMAlipay", "获取订单号失败");
				}
				mPayListener.requestOrderInfoFromInnerServerFailed();
				return;
			}
		}else if (tokenType == TOKEN_STATISTICS) {
			ResultCodeResponse resultCodeResponse = (ResultCodeResponse) data;
			if (PayListener.ENABLE_LOG) {
				Log.e("UMAlipay", "上报支付成功, ResultCode" + resultCodeResponse.getResultCode());
			}
		}
	}

	@Override
	public void onNetError(int httpCode, String httpMessage,OutPacket packet, int tokenType) {
		// Only the order request reaches the listener; a failed statistics report is only logged.
		if (tokenType == TOKEN_PAY){
			mPayListener.requestOrderInfoFromInnerServerFailed();
			if (PayListener.ENABLE_LOG) {
				Log.e("UMAlipay", "取订单失败  HTTP code:" + httpCode);
			}
		}else if (tokenType == TOKEN_STATISTICS){
			if (PayListener.ENABLE_LOG) {
				Log.e("UMAlipay", "上报支付失败 HTTP code:" + httpCode);
			}
		}
	}
}
