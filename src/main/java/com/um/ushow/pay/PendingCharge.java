/*
 * Pairs an order id with the channelType that ChargeOrderQueue uses to choose which pay screen
 * receives the order's result.
 */
package com.um.ushow.pay;

public class PendingCharge {
	
	public String orderId;
	
	public int channelType;
	
	public PendingCharge(String orderId, int channelType) {
		this.orderId = orderId;
		this.channelType = channelType;
	}
}
