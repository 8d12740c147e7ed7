/*
 * Pairs an order id with the caller's listener and the CardPayTask running it, so a finished task
 * can be traced back to its order and listener.
 */
package com.um.payment.cardpay;

//支付记录
public final class PayRecord {
    private String orderId;
    private OnCardPayListener listener;
    private CardPayTask task;

    /**
     * With a null task and order id, such a record is never selected by the dispatcher's task
     * match or by isPayOrderExist.
     */
    public PayRecord() {
        this.orderId = null;
        this.listener = null;
        this.task = null;
    }

    public PayRecord(String orderId, OnCardPayListener listener, CardPayTask task) {
        this.orderId = orderId;
        this.listener = listener;
        this.task = task;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final OnCardPayListener getListener() {
        return listener;
    }
    
    public final CardPayTask getTask(){
        return task;
    }
}
