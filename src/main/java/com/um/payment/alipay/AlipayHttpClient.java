/*
 * Wraps HttpURLConnection for two kinds of request and pairs them with static helpers that encrypt
 * or decode payment payloads through UmEnDec. post sends one form field and returns the response
 * body as a string. downloadFile streams a response into a local file. Both apply the instance
 * timeouts and report failure through their return value rather than by throwing. encodePayInfo
 * and decodePayInfo are inverses: outgoing data is encrypted, Base64-encoded and URL-encoded, and
 * incoming data goes through the same steps in reverse.
 */
package com.um.payment.alipay;

import android.content.Context;
import android.util.Base64;

import com.um.UmUtilTools.UmEnDec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AlipayHttpClient {

    /**
     * Both timeouts are in milliseconds, so the connect phase and each read wait up to 30 seconds;
     * post and downloadFile apply them on every call.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private Proxy proxy = null;

    public AlipayHttpClient(Context context){
    }
    /**
     * 自定义post方法: 控制请求超时时间及关闭请求寿命
     */
    public final String post(String dataStr, String url){
        HttpURLConnection urlConnection = null;
        String str = "";

        // The whole payload travels as the single form field requestData, and UrlEncodedFormEntity
        // escapes it, so a dataStr of "a b&c" is sent as the body requestData=a+b%26c.
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("requestData", dataStr));

        try {
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(paramList, "utf-8");
            URL urlNet = new URL(url);
            urlConnection = (HttpURLConnection) urlNet.openConnection();
            urlConnection.setConnectTimeout(this.connectTimeout);
            urlConnection.setReadTimeout(this.readTimeout);
            // Enabling output makes HttpURLConnection send a POST instead of its default GET.
            urlConnection.setDoOutput(true);
            urlConnection.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");

            urlConnection.connect();

            OutputStream os = urlConnection.getOutputStream();
            reqEntity.writeTo(os);
            os.flush();

            // getInputStream throws IOException for an error status such as 404, so that response
            // takes the null path below instead of being returned as a body.
            InputStream is = urlConnection.getInputStream();
            str = AlipayUtils.readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            // null signals failure, as distinct from any body that readStream returns.
            return null;
        } finally {
            // Runs on both the success and the failure path, so the connection is released even
            // when null is returned.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return str;
    }

    /**
     * 下载文件方法
     */
    public final boolean downloadFile(String url, String fileName){
        boolean ret = true;
        HttpURLConnection conn;
        try {
            URLconnection: {
                URL _url = new URL(url);
                conn = (HttpURLConnection) _url.openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setDoInput(true);
                conn.connect();
            }

            InputStream in = conn.getInputStream();
            File file = new File(fileName);

            // createNewFile only creates the file when it is absent; an existing file is then
            // truncated by the FileOutputStream, so the download replaces its old contents.
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);

            byte[] bits = new byte[1024];
            int read;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((read = in.read(bits)) > 0) {
                out.write(bits, 0, read);
            }

            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * 加密支付信息，再进行Base64和URL编码
     */
    public static String encodePayInfo(final Context context, final String dataStr) {
        // The output buffer is sized to the plain bytes plus 64; encLen is the count EncData
        // actually wrote, and only that prefix is copied into result. getBytes uses the platform
        // default charset.
        byte[] bMiPayInfo = new byte[dataStr.getBytes().length + 64];
        int encLen = UmEnDec.EncData(context, dataStr.getBytes(), "".getBytes(),  bMiPayInfo);
        byte result[] = new byte[encLen];
        System.arraycopy(bMiPayInfo, 0, result, 0, encLen);
        // Base64.DEFAULT inserts newlines into long output; URL encoding then escapes those along
        // with '+', '/' and '=' so the text can be sent as a query or form value.
        String strMiPayResult = Base64.encodeToString(result, Base64.DEFAULT);
        String strMiPayInfo = null;
        try{
            strMiPayInfo = URLEncoder.encode(strMiPayResult, "UTF-8");
        }catch(UnsupportedEncodingException e){
            new StringBuilder("[ChargeUtil]-->encodePayInfo-->LogInfo:the exception is ").append(e.getMessage());
        }
        return strMiPayInfo;
    }

    /**
     * URL解码、Base64解码后解密支付信息
     * @return null表示解密失败
     */
    public static String decodePayInfo(final Context context, final String dataStr) {
        String strMiPayInfo = null;

        try{
            strMiPayInfo = URLDecoder.decode(dataStr, "UTF-8");
        }catch(UnsupportedEncodingException e){
            new StringBuilder("[ChargeUtil]-->decodePayInfo-->LogInfo:the exception is ").append(e.getMessage());
        }

        // Reverses encodePayInfo: the URL-decoded text is Base64-decoded, then decrypted into a
        // buffer sized to the input length plus 64 bytes.
        byte[] enData = Base64.decode(strMiPayInfo, Base64.DEFAULT);
        byte[] mipayinfodec_buf = new byte[enData.length + 64];
        int dec_result = UmEnDec.DecData(context, enData, "".getBytes(), mipayinfodec_buf);

        String ret;
        // A DecData result of 0 is treated as failure and gives null; any other value is the
        // plaintext length, which is trimmed out and turned into a String with the platform
        // default charset.
        if (0 == dec_result){
            ret = null;
        }else{
            byte dec_buf[] = new byte[dec_result];
            System.arraycopy(mipayinfodec_buf, 0 , dec_buf, 0, dec_result);
            ret = new String(dec_buf);
        }

        return ret;
    }

    public static String formatCurrentDate(){
        SimpleDateFormat formatter = new SimpleDateFormat("");
        Date currentTime = new Date(System.currentTimeMillis());
        return formatter.format(currentTime);
    }
}
