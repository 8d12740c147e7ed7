/*
 * Checks the signature carried inside a payment response string and offers password-based buffer
 * encryption. The constructor keeps the response body. verifyResponse pulls the signed part and
 * the sign fields out of that body and hands them to AlipayUtils.verifySign. The two static
 * helpers encrypt or decrypt a ByteBuffer's backing array through UmEnDec.
 */
package com.um.payment.alipay;

import android.content.Context;
import android.util.Log;

import com.um.UmUtilTools.UmEnDec;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class AlipayResponseVerifier {
	private String responseBody;

	public AlipayResponseVerifier(String response, String sessionID) {
		this.responseBody = response;
	}

	/**
	 *	校验返回结果的签名
	 *
	 *	返回0：解析异常
	 *	返回1：RSA签名校验失败
	 *	返回2：其他情况
	 */
	 final int verifyResponse( String sAlipayPublicRsaKey){
		try{
			String sSignedContent;
			JSONObject objAryxx = AlipayUtils.parseParams(responseBody, ";");
			String strOldResult = objAryxx.getString("result");
			// Drops one character from each end of the result value, so a result shorter than two
			// characters throws and the method returns 0.
			String strNewResult = strOldResult.substring(1, strOldResult.length() - 1);
				int nsingPos = strNewResult.indexOf("&sign_type=");
				// sSignedContent holds only the log tag until the line after the log call
				// overwrites it.
				sSignedContent = "signContent";
				Log.i(sSignedContent, "publicKey=" + sAlipayPublicRsaKey);
				// The signed content is everything before "&sign_type=", so for
				// a=1&b=2&sign_type="RSA"&sign="xyz" it is a=1&b=2. If the marker is missing,
				// indexOf gives -1, substring throws, and 0 is returned.
				sSignedContent = strNewResult.substring(0, nsingPos);
		
				JSONObject objAry = AlipayUtils.parseParams(strNewResult, "&");
				String sSignTypeObj = objAry.getString("sign_type");
				String strSignType = sSignTypeObj.replace("\"", "");
		
				String sSignObj = objAry.getString("sign");
				String strSign = sSignObj.replace("\"","");
				// Only a sign type equal to RSA, ignoring case, is verified; any other type
				// returns 2, the same code as a passing RSA signature.
				if (strSignType.equalsIgnoreCase("RSA")){
					if (!AlipayUtils.verifySign(sSignedContent, strSign, sAlipayPublicRsaKey)) {
						return 1;
					}else{
						return 2;
					}
				}else{
					return 2;
				}
		}catch (Exception e){
    		e.printStackTrace();
			return 0;
		}
    }
	
    /**
     * 使用密码加密缓冲区数据
     */
    public static ByteBuffer encryptBuffer(final Context context, ByteBuffer data, String  password){
        // array() exposes the whole backing array regardless of position and limit, so the buffer
        // must be array-backed and its full array is encrypted. The output is sized to the input
        // plus 64 bytes, then trimmed to the length EncData returns.
        byte[] bufferData = new byte[data.array().length + 64];
        int iLenData = UmEnDec.EncData(context, data.array(), password.getBytes(), bufferData);
        byte bufferDataResult[] = new byte[iLenData];
        System.arraycopy(bufferData, 0, bufferDataResult, 0, iLenData);
        return ByteBuffer.wrap(bufferDataResult);
    }
    /**
     * 使用密码解密缓冲区数据
     * @return null表示解密失败
     */
    public static ByteBuffer decryptBuffer(final Context context, ByteBuffer data, String  password){
    	data.position(0);
        byte[] bufferData = new byte[data.array().length + 64];
        int iLenData = UmEnDec.DecData(context, data.array(), password.getBytes(), bufferData);

        ByteBuffer ret;
        // A DecData result of 0 means failure and yields null.
        if (0 == iLenData){
            ret = null;
        }else{
            byte dec_buf[] = new byte[iLenData];
            System.arraycopy(bufferData, 0 , dec_buf, 0, iLenData);
            ret = ByteBuffer.wrap(dec_buf);
        }

        return ret;
    }
}
