/*
 * Holds the charge orders still waiting for a result and polls the server for them one at a time.
 * addOrder starts a ChargeOrderPollTask thread when none is running. queryNextOrder asks for the
 * result of the order at a round-robin cursor, tagged 2003, with this queue as listener. onSuccess
 * removes a settled order, credits the balance on success, and sends a 2003 message to the open
 * pay screen matching the order's channelType; with no such screen it shows a toast and a
 * notification. When the list becomes empty, removeOrder interrupts the poll thread.
 */
package com.um.ushow.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.PayResultParser;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeOrderQueue implements ResultListener {

	private Context context;
	
	/**
	 * Pending orders in the order they were added; guarded by this object's lock in the
	 * synchronized methods.
	 */
	private List orders = new ArrayList();
	
	/**
	 * True while a poll thread has been started and not yet stopped by removeOrder.
	 */
	boolean polling = false;
	
	/**
	 * Index of the next order to query. With three orders it goes 0, 1, 2, then at 3 it resets to
	 * 0, and it also resets when removals shrink the list below it.
	 */
	private int cursor = 0;
	
	private Thread pollThread = null;
	
	public ChargeOrderQueue(Context context) {
		this.context = context;
	}

	/**
	 * Starts at most one poll thread at a time. A second order added while polling reuses the
	 * running thread.
	 */
	private synchronized void startPolling() {
		if (!polling) {
			polling = true;
			pollThread = new Thread(new ChargeOrderPollTask(this));
			pollThread.start();
		}
	}
	
	/**
	 * Linear search by order id that returns the first match. It returns null for a null id, an
	 * empty list or no match, and it skips entries whose own id is null.
	 */
	public synchronized PendingCharge findOrder(String orderId) {
		PendingCharge result = null;
		if (null != orderId) {
			if (null != orders && orders.size() > 0) {
				for (int i = 0, count = orders.size(); i < count; i++) {
					if (null != ((PendingCharge)orders.get(i)).orderId
							&& orderId.equals(((PendingCharge)orders.get(i)).orderId)) {
						result = (PendingCharge) orders.get(i);
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Does nothing on an empty list. The reply arrives later through onSuccess or onError with tag
	 * 2003.
	 */
	public synchronized void queryNextOrder() {
		if (orders.size() > 0) {
			if (cursor >= orders.size()) {
				cursor = 0;
			}
			PendingCharge order = (PendingCharge) orders.get(cursor);
			// Uses the user id of the current UserInfo, so a user must be set before orders are
			// polled.
			UShowApp.getInstance().getNetworkManager().getThirdPayResult(this, UShowApp.getInstance().getUserInfo().getUserId(), order.orderId, 2003);
			cursor++;
		}
	}
	
	/**
	 * Null orders are ignored. Duplicate ids are not checked, so the same id can be queued twice.
	 */
	public synchronized void addOrder(PendingCharge order) {
		if (null != order) {
			orders.add(order);
			startPolling();
		}
	}
	
	/**
	 * Returns the removed order, or null if the id was not found. Even when nothing was removed,
	 * an empty list still stops polling.
	 */
	public synchronized PendingCharge removeOrder(String orderId) {
		PendingCharge order = findOrder(orderId);
		if (null != order) {
			orders.remove(order);
		}
		
		// 如果没有订单了就停止查询
		if (orders.size() <= 0 && null != pollThread) {
			// Interrupt signals the running thread. Clearing polling and pollThread lets the next
			// addOrder start a new one.
			pollThread.interrupt();
			polling = false;
			pollThread = null;
		}
		
		return order;
	}

	/**
	 * Errors are ignored, so the order stays in the list and a later queryNextOrder asks for it
	 * again.
	 */
	@Override
	public void onError(int errorid, String errorMsg, int tag) {
		
	}

	@Override
	public void onSuccess(Response response, int tag) {
		// Runs without this queue's lock, but removeOrder takes it, so only one callback removes a
		// given order.
		if (2003 == tag && null != response) {
			PayResultParser parser = response.getPayResult();
			// Only resultCode 2 removes the order; any other code leaves it in the list for a
			// later query.
			if (null != parser && 2 == response.resultCode) {
				PendingCharge order = removeOrder(parser.orderId);
				// A null result means the id was unknown or already handled, so no message or
				// notification is produced.
				if (null != order) {
					boolean success = false;
					String message;
					// Success needs payResult 1 and a positive amount. amount is added to the
					// local balance and action_update_userinfo is broadcast, while the tip shows
					// currAmount.
					if (1 == parser.payResult && parser.amount > 0) {
						success = true;
						UserInfo user = UShowApp.getInstance().getUserInfo();
						user.setBalance(user.getBalance() + parser.amount);
						Intent intent = new Intent();
						intent.setAction("action_update_userinfo");
						context.sendBroadcast(intent);
						message = String.format(context.getString(R.string.charge_success_tip), parser.currAmount);
					} else {
						message = new StringBuilder(context.getString(R.string.order_no)).append(":")
							.append(parser.orderId).append(",")
							.append(context.getString(R.string.charge_fail)).toString();
					}
					
					// Picks the handler of the screen that matches channelType and is showing: 0
					// and 5 check BasePayActivity.resumed, while 1, 2 and 3 check their own active
					// flag. The first match wins, and any other channelType always falls through
					// to the toast.
					Handler handler = null;
					if (null != ChargeCardActivity.handler && 0 == order.channelType 
							&& BasePayActivity.resumed) {
						handler = ChargeCardActivity.handler;
					} else if (null != FastchargeActivity.resultHandler && 1 == order.channelType
							&& FastchargeActivity.active) {
						handler = FastchargeActivity.resultHandler;
					} else if (null != EasyPayActivity.resultHandler && 2 == order.channelType
							&& EasyPayActivity.active) {
						handler = EasyPayActivity.resultHandler;
					} else if (null != AlipayActivity.resultHandler && 3 == order.channelType
							&& AlipayActivity.active) {
						handler = AlipayActivity.resultHandler;
					} else if (null != AllCardActivity.handler && 5 == order.channelType
							&& BasePayActivity.resumed) {
						handler = AllCardActivity.handler;
					}
					
					if (null != handler) {
						// 有支付窗口开着，通知窗口刷新
						Message msg = new Message();
						msg.what = 2003;
						msg.obj = parser.orderId;
						msg.arg1 = parser.payResult;
						// currAmount is cast to int to fit arg2, which BasePayHandler reads as the
						// amount for the success tip.
						msg.arg2 = (int) parser.currAmount;
						handler.sendMessage(msg);
					} else {
						// 没有支付窗口，显示toast和通知栏
						UiUtils.showToast(message, 1);
						AppUtils.showNotification(context, message, success, parser.currAmount);
					}
				}
			}
		}
	}
}
