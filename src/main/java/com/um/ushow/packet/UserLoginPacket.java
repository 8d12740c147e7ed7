/*
 * Builds the user login request, command 0x00. The body carries uid, password, a fixed client type
 * of 2, the account type, the shared encryption flag and a parameter string built from the
 * application.
 */
package com.um.ushow.packet;

import com.um.ushow.UShowApp;
import com.um.ushow.util.AppUtils;

import org.json.JSONException;

public class UserLoginPacket extends OutPacket2 {

    private long uid;
    private String passwd;


    /**
     * 账号类型
     */
    private int accountType;

    public UserLoginPacket(long userId, long sessionId) {
        super(0x00, userId, sessionId);
    }

    @Override
    protected void writeBody() throws JSONException {
        // A JSONException from any put is caught here, so the fields after the failing one are
        // left out and the packet is still built.
        try {
            put("uid", uid);
            put("passwd", passwd);
            put("clienttype", 2);
            put("accounttype", accountType);
            // Sends the current shared encryption flag so both sides agree on whether bodies are
            // encrypted.
            put("encryflag", encryptFlag);// 是否加密 1打开 0关闭
            put("commpara", AppUtils.buildUrlWithPackage(UShowApp.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAccountType(int type) {
        this.accountType = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
