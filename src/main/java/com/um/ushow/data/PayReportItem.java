/*
 * Holds one recharge order that still has to be reported again. It keeps the order id, the
 * partner's order id and code, the pay type and the amount, all taken unchanged from the
 * constructor.
 */
package com.um.ushow.data;

/** 待补报的充值订单 */
public class PayReportItem {
    public String orderId;
    public String cooperOrderId;
    public String cooperCode;
    public int payType;
    public int money;

    public PayReportItem(String orderId, String cooperOrderId, String cooperCode, int payType, int money) {
        this.orderId = orderId;
        this.cooperOrderId = cooperOrderId;
        this.cooperCode = cooperCode;
        this.payType = payType;
        this.money = money;
    }
}
