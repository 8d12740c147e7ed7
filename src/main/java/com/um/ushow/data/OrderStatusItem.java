/*
 * Pairs an order id with its numeric status; the constructor sets both.
 */
package com.um.ushow.data;

/** 订单状态 */
public class OrderStatusItem {
    public String orderId;
    public int status;

    public OrderStatusItem(String orderId, int status) {
        this.orderId = orderId;
        this.status = status;
    }
}
