/*
 * Operations for setting the cp id, storing user details, and launching with an intent, control
 * type and channel.
 */
package com.ys.youshow.Int;

import android.content.Context;
import android.content.Intent;

public interface ILaunchUtil {

    void SetCpId(Context serv, String strCpid);

    void SetUserInfo(String nickName, String uid, int nSex, String avatar_url, String user_token);

    int Launch(Intent intent, int nCtrlType, String strChannelId, boolean bIsEmbed);

}
