/*
 * Creates one shared instance on first use. That instance gets an ILaunchUtil from UmEcl and
 * passes user info and launch calls on to it. Only the cp id from the first successful GetInstance
 * call configures it; later calls return the same instance whatever their cp id.
 */
package com.ys.youshow;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.um.umecl.UmEcl;
import com.ys.youshow.Int.ILaunchUtil;

public class LaunchUtil {

    private static LaunchUtil mInstance = null;
    private ILaunchUtil mLaunchUtilInt = null;

    public static LaunchUtil GetInstance(Context context, String cpid) {
        // A null or empty cp id returns null and creates nothing.
        if (null == cpid || cpid.length() <= 0) {
            return null;
        }

        // If loading fails, the instance is still kept, and later calls never try to load again.
        if (null == mInstance) {
            mInstance = new LaunchUtil();
            if (null != mInstance) {
                mInstance.SetCpid(context, cpid);
            }
        }

        return mInstance;
    }

    private void SetCpid(Context c, String cpid) {
        if (null == cpid || cpid.length() <= 0) {
            return;
        }

        if (null == mLaunchUtilInt) {
            // Any exception while loading is printed and leaves the implementation null, so later
            // forwarding calls do nothing.
            try {
                Log.v("LaunchUtil", "SetCpid");
                UmEcl umEclCtrl = new UmEcl(c, "ushowlaunchutil.dat", "com.ys.youshow.Imp.LaunchUtilLoaderImp");
                if (null != umEclCtrl) {
                    mLaunchUtilInt = (ILaunchUtil) umEclCtrl.LoadClassObject("LaunchUtil");
                    if (null != mLaunchUtilInt) {
                        mLaunchUtilInt.SetCpId(c, cpid);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void SetUserInfo(String nickname, String uid, int sex, String avatar_url, String user_token) {
        if (null != mLaunchUtilInt) {
            mLaunchUtilInt.SetUserInfo(nickname, uid, sex, avatar_url, user_token);
        }
    }

    public int Launch(Intent intent, int nCtrlType, String strChannelId, boolean bIsFromUi) {
        if (null != mLaunchUtilInt) {
            return mLaunchUtilInt.Launch(intent, nCtrlType, strChannelId, bIsFromUi);
        }
        // Returns 0 when no implementation was loaded.
        return 0;
    }
}
