/*
 * Starts prepaid-card payments and routes their results back to callers. cardPay validates its
 * arguments and rejects an order id already in the shared static list. It then builds the request
 * query through AlipayUtils.buildPayUrl, records the order with its listener and a new
 * CardPayTask, and runs the task. The single static ResultDispatcher later finds that record by
 * its task and calls the record's listener.
 */
package com.um.payment.cardpay;

import android.content.Context;

import com.um.payment.alipay.AlipayUtils;

import java.util.ArrayList;

public class CardPay {
    public final static int CARD_TYPE_SZX = 0;
    public final static int CARD_TYPE_TELECOM = 1;
    public final static int CARD_TYPE_UNICOM = 2;

    /**
     * Error types reach OnCardPayListener.onCardPay as errorType; CardPayTask sets them on its
     * failure paths.
     */
    public final static int PAY_ERROR_TYPE_NET = 0;
    public final static int PAY_ERROR_TYPE_SEVER = 1;
    public final static int PAY_ERROR_TYPE_INTERAL = 2;
    public final static int PAY_ERROR_TYPE_CANNCEL = 3;
    public final static int PAY_ERROR_TYPE_OTHER = 4;

    private static final String PAY_APP = "29";
    private static final String PAY_URL = "http://pay.example/pmc/commoncharge.aspx";

    //记录当前的支付订单号对应的listener表
    static ArrayList<PayRecord>mPayList = new ArrayList<PayRecord>(10);

    private static CardPayTask.ResultDispatcher mNetConnectListener = new CardPayTask.ResultDispatcher();

    /**
     * 充值卡支付：参数合法且订单号不在列表中时，发起异步支付请求
     * 
     * @param context 上下文
     * 
     * @param listener 支付结果回调
     * 
     * @param sessionId 用户会话
     * 
     * @param orderId 订单号
     * 
     * @param subject 描述
     * 
     * @param password 充值卡密码
     * 
     * @param cardNumber 充值卡卡号
     * 
     * @param totalFee 总花费
     * 
     * @return 是否已发起请求
     */
    public static boolean cardPay(Context context, OnCardPayListener listener, String sessionId, String orderId,
            String subject, String password, String cardNumber, int totalFee) {
        // Invalid arguments return false and record nothing; subject is not checked and may be
        // null.
        if (context == null || listener == null || sessionId == null 
                || orderId == null || password == null || cardNumber == null) {
            return false;
        }
        if (sessionId.length() <= 0 || orderId.length() <= 0 || password.length() <= 0 || cardNumber.length() <= 0) {
            return false;
        }

        boolean result = true;
        //不能添加相同的订单号
        if (isPayOrderExist(orderId)) {
            result = false;
        }

        // A zero or negative fee is rejected, so a totalFee of 0 returns false and no task starts.
        if (result && totalFee <= 0) {
            result = false;
        }
        
        if(result){
            String[] params = new String[2];
            params[0] = PAY_URL;
            params[1] = AlipayUtils.buildPayUrl(context, "", orderId, subject, String.valueOf(totalFee), 
                    password, cardNumber);
            CardPayTask task = new CardPayTask(context, mNetConnectListener);
            PayRecord record = new PayRecord(orderId, listener, task);
            // The record is added before execute so that the dispatcher, which matches records by
            // task, can find it when the task reports.
            mPayList.add(record);
            // params[0] is the endpoint and params[1] the query string; CardPayTask joins them
            // with "?" and sends a GET.
            record.getTask().execute(params);
        }
        return result;
    }

    /**
     * Description: 判断该订单是否已存在
     */
    private static boolean isPayOrderExist(String orderId) {
    	boolean ret = false;
        if (null != orderId && orderId.length() > 0) {
            for (int i = 0; i < mPayList.size(); i++) {
                PayRecord record = mPayList.get(i);
                if (record == null) {
                    continue;
                }
                String cmpOrder = record.getOrderId();
                if (cmpOrder != null) {
                    // A compareTo result of 0 means an exact, case-sensitive match; null records
                    // and records without an order id are skipped.
                    if (cmpOrder.compareTo(orderId) == 0) {
                    	ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }
}
