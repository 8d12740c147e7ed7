/*
 * Contract for live-channel data: channel lists, program info, Android and iPhone stream
 * addresses, and writing a LiveBean's text into a TextView. Implementers share one HANDLER,
 * created by the no-argument constructor on the initializing thread's Looper, and SERVICE, a
 * cached thread pool for background work.
 */
package com.zalmelio.nbplayer.data;

import android.os.Handler;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.LiveAndroidAddrBean;
import com.zalmelio.nbplayer.bean.LiveBean;
import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.bean.LiveIosAddrBean;
import com.zalmelio.nbplayer.bean.QueryLiveParam;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface ILive {
    Handler HANDLER = new Handler();
    public static ExecutorService SERVICE = Executors.newCachedThreadPool();

    public abstract List<LiveBean> getLiveBeans(String channel);

    public abstract List<LiveInfo> getLiveInfos(QueryLiveParam params);

    public abstract LiveAndroidAddrBean getlAndroidLiveAddrBean(QueryLiveParam params);

    public abstract LiveIosAddrBean getlIphoneLiveAddrBean(QueryLiveParam params);

    public abstract void displayText(TextView tvTime, LiveBean data);
}
