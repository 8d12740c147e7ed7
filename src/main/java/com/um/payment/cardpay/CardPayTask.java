/*
 * Runs one card-payment HTTP request off the main thread and reports the outcome through a
 * ResultDispatcher. doInBackground checks the context and the two string parameters, then fetchUrl
 * performs the GET. Any failure is stored in resultCode and errorMessage. onPostExecute or
 * onCancelled then passes either the response body or the stored error to the dispatcher. The
 * dispatcher looks up the matching PayRecord in CardPay.mPayList and turns the server's SXHRES
 * reply into the listener callback.
 */
package com.um.payment.cardpay;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class CardPayTask extends AsyncTask<Object, Integer, Object> {
    protected final Object doInBackground(Object... params) {
        String result = null;
        // CardPay passes a String[] as the varargs array itself, so this cast succeeds; an array
        // of any other element type would throw ClassCastException.
        String[] paramsArray = (String[]) params;
        if (context == null){
            resultCode = CardPay.PAY_ERROR_TYPE_INTERAL;
            errorMessage = "doInBackground but context is null!";
        }else if(paramsArray.length < 2 || paramsArray[0] == null || paramsArray[1] == null 
                || paramsArray[0].length() <= 0 || paramsArray[1].length() <= 0){
            resultCode = CardPay.PAY_ERROR_TYPE_INTERAL;
            errorMessage = "doInBackground but params is out of law!";
        }else{
            result = fetchUrl(paramsArray[0], paramsArray[1]);
        }
        return result;
    }

    protected final void onPostExecute(Object result) {
        String strResult = (String) result;
        // A non-empty body is passed with code -1 and no message, and the dispatcher decides
        // success from the body; a null or empty body passes the stored code and message instead.
        if (strResult != null && strResult.length() > 0) {
            dispatcher.dispatch(this, strResult, -1, null);
        } else {
            dispatcher.dispatch(this, strResult, resultCode, errorMessage);
        }
    }

    public CardPayTask(Context context,ResultDispatcher dispatch){
        this.context = null;
        this.dispatcher = null;
        // -1 marks no error; only the failure paths in doInBackground and fetchUrl replace it.
        resultCode = -1;
        errorMessage = null;
        
        this.context = context;
        this.dispatcher = dispatch;
    }
    
    /**
     * 以GET方式获取网页内容
     */
    private String fetchUrl(String strUrl, String strParams) {
        String strRet = null;
        try {
            String url = strUrl + "?" + strParams;
            // Only spaces are escaped here, so "subject=Gold Card" becomes "subject=Gold%20Card".
            url = url.replaceAll(" ", "%20");
            BasicHttpParams params = new BasicHttpParams();
            // The connection timeout is 15 seconds and the socket read timeout 30 seconds.
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpClient httpClient = new DefaultHttpClient(params);
            HttpRequestBase method = null;
            method = new HttpGet(url);
            HttpResponse res = httpClient.execute(method);
            HttpEntity entity = res.getEntity();
            strRet =  EntityUtils.toString(entity);
        } catch (ProtocolException e) {
            resultCode = CardPay.PAY_ERROR_TYPE_NET;
            errorMessage = "400: Bad Request";
        } catch (SocketTimeoutException e) {
            resultCode = CardPay.PAY_ERROR_TYPE_NET;
            errorMessage = "408: Client Timeout";
        } catch (IOException e) {
            resultCode = CardPay.PAY_ERROR_TYPE_NET;
            errorMessage = "404: Not found";
        } catch (Exception e){
            resultCode = CardPay.PAY_ERROR_TYPE_NET;
            errorMessage = "unknow exception!";
        }
        return strRet;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * A cancelled task reports through the same dispatcher; because the body is null, the listener
     * receives this message unchanged.
     */
    protected final void onCancelled() {
        dispatcher.dispatch(this, null, CardPay.PAY_ERROR_TYPE_CANNCEL,
                "Pay was canncelled!");
    }
    
    private Context context;
    private ResultDispatcher dispatcher;
    /**
     * Written on the background thread and read back in onPostExecute after doInBackground
     * returns.
     */
    private int resultCode;
    private String errorMessage;
    
    // CardPayTask结果发送类
    public static class ResultDispatcher {
        ResultDispatcher() {
        }

        public void dispatch(CardPayTask task, String innerRet, int errCode, String errMsg) {
            // 在对应列表中寻找出对应的Task
            PayRecord temp = null;
            for (int i = 0; i < CardPay.mPayList.size(); i++) {
                // The loop does not stop at a match, so if several records hold this task the last
                // one wins; with no match the result is dropped.
                temp = (CardPay.mPayList.get(i) != null && CardPay.mPayList.get(i).getTask() == task) ? CardPay.mPayList.get(i) : temp;
            }

            if(temp != null){
                boolean bRet = false;
                String strMsg = errMsg;
                // Only a body equal to SXHRES:1, ignoring case, counts as success. SXHRES:0 and
                // SXHRES:2 become the message, and any other body is reported as an unknown
                // response. In every case the caller's errCode is passed along.
                if(innerRet != null && innerRet.length() > 0){
                    String strTemp = innerRet.toUpperCase();
                    if (strTemp.compareTo("SXHRES:1") == 0) {
                        bRet = true;
                    } else if (strTemp.compareTo("SXHRES:0") == 0){
                        strMsg = "SXHRES:0";
                    } else if (strTemp.compareTo("SXHRES:2") == 0) {
                        strMsg = "SXHRES:2";
                    } else {
                        strMsg = "Server's Response is unknow!";
                    }
                }else{
                    // A missing error message is replaced by an empty string, so this branch hands
                    // the listener a non-null message.
                    strMsg = (strMsg == null) ? "" : strMsg;      
                }
                if(temp.getListener() != null){
                    temp.getListener().onCardPay(temp.getOrderId(),bRet,errCode,strMsg);
                }
            }
        }
    }
}
