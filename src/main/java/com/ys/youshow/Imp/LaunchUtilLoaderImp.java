/*
 * Forwards the ILaunchUtil calls to the AuthIntentBuilder returned for the cp id. SetCpId has to
 * come first: until then SetUserInfo is ignored and Launch returns 0 without opening anything.
 */
package com.ys.youshow.Imp;

import android.content.Context;
import android.content.Intent;

import com.um.ushow.util.AuthIntentBuilder;
import com.ys.youshow.Int.ILaunchUtil;

/**
 * LaunchUtil 按名装载的实现：宿主应用的用户信息交给 AuthIntentBuilder，
 * 由它加密成启动参数打开秀场(bIsEmbed 为 true 时直接用宿主给的 intent 打开)。
 */
public class LaunchUtilLoaderImp implements ILaunchUtil {

    private AuthIntentBuilder builder;

    @Override
    public void SetCpId(Context serv, String strCpid) {
        // Each call replaces the builder with whatever getInstance returns for this context and cp
        // id.
        builder = AuthIntentBuilder.getInstance(serv, strCpid);
    }

    @Override
    public void SetUserInfo(String nickName, String uid, int nSex, String avatar_url, String user_token) {
        if (builder != null) {
            builder.setUserInfo(nickName, uid, nSex, avatar_url, user_token);
        }
    }

    @Override
    public int Launch(Intent intent, int nCtrlType, String strChannelId, boolean bIsEmbed) {
        if (builder == null) {
            return 0;
        }
        return builder.launch(intent, nCtrlType, strChannelId, bIsEmbed);
    }
}
