package com.um.payment.cardpay;

public interface OnCardPayListener {
    /**
     * 返回充值卡处理结果
     * 
     * @param businessOrderId 商家订单号
     * 
     * @param isSuccess 是否成功
     * 
     * @param errorType 错误类型
     * 
     * @param errMsg 错误信息
     */
    void onCardPay(String businessOrderId, Boolean isSuccess, int errorType, String errMsg);
}
