package com.zalmelio.nbplayer.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.LiveAndroidAddrBean;
import com.zalmelio.nbplayer.bean.LiveBean;
import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.bean.LiveIosAddrBean;
import com.zalmelio.nbplayer.bean.QueryLiveParam;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.SearchParam;
import com.zalmelio.nbplayer.bean.Table;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoDataBean;
import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.zalmelio.nbplayer.bean.VideoMessageBean;
import com.zalmelio.nbplayer.bean.VideoSearchBean;
import com.zalmelio.nbplayer.bean.YoukuPindao;

import java.util.List;

public class DataHelper implements IData {

	private QQVideoParsing qqParsing = new QQVideoParsing();

	private CNTVLiveParsing iCntvLive = new CNTVLiveParsing();

	private YoukuParsing youkuParsing = new YoukuParsing();

	private LeshiParsing leshiParsing = new LeshiParsing();
	
	private PPTVPasing pptvPasing = new PPTVPasing();

	private DataHelper() {

	}

	private static DataHelper dataHelper;

	public static DataHelper getInstance() {
		if (dataHelper == null) {
			synchronized (DataHelper.class) {
				if (dataHelper == null) {
					dataHelper = new DataHelper();
				}
			}
		}

		return dataHelper;
	}

	/** tv 版的调用形式: 解析器不需要 Context */
	public static DataHelper getInstance(Context context) {
		return getInstance();
	}

	/** 释放单例, 下次 getInstance 时重新创建 */
	public static void ReleaseDataHelper(Context context) {
		dataHelper = null;
	}

	public VideoAddrBean getVideoAddrBeans(QueryParam parma, String platform) {
		if ("PLATFORM_QQ".equals(platform)) {
			return qqParsing.getVideoAddrBeans(parma);
		}

		if ("PLATFORM_YOUKU".equals(platform)) {
			return youkuParsing.getVideoAddrBeans(parma);
		}

		if ("PLATFORM_LESHI".equals(platform)) {
			return leshiParsing.getVideoAddrBeans(parma);
		}
		
		if ("PLATFORM_PPTV".equals(platform)) {
			return pptvPasing.getVideoAddrBeans(parma);
		}

		return qqParsing.getVideoAddrBeans(parma);
	}

	public List<VideoDataBean> getVideoDataBeans(QueryParam parma,
			String platform) {
		if ("PLATFORM_QQ".equals(platform)) {
			return qqParsing.getVideoDataBeans(parma);
		}

		if ("PLATFORM_YOUKU".equals(platform)) {
			return youkuParsing.getVideoDataBeans(parma);
		}

		if ("PLATFORM_LESHI".equals(platform)) {
			return leshiParsing.getVideoDataBeans(parma);
		}
		
		if ("PLATFORM_PPTV".equals(platform)) {
			return pptvPasing.getVideoDataBeans(parma);
		}
		return qqParsing.getVideoDataBeans(parma);
	}

	public VideoMessageBean getVideoMessageBeans(QueryParam parma,
			String platform) {
		if ("PLATFORM_QQ".equals(platform)) {
			return qqParsing.getVideoMessageBeans(parma);
		}

		if ("PLATFORM_YOUKU".equals(platform)) {
			return youkuParsing.getVideoMessageBeans(parma);
		}

		if ("PLATFORM_LESHI".equals(platform)) {
			return leshiParsing.getVideoMessageBeans(parma);
		}
		
		if ("PLATFORM_PPTV".equals(platform)) {
			return pptvPasing.getVideoMessageBeans(parma);
		}
		return qqParsing.getVideoMessageBeans(parma);
	}

	public VideoDetailsBean getVideoDetailsBeans(QueryParam parma,
			String platform) {
		if ("PLATFORM_QQ".equals(platform)) {
			return qqParsing.getVideoDetailsBeans(parma);
		}

		if ("PLATFORM_YOUKU".equals(platform)) {
			return youkuParsing.getVideoDetailsBeans(parma);
		}

		if ("PLATFORM_LESHI".equals(platform)) {
			return leshiParsing.getVideoDetailsBeans(parma);
		}
		
		if ("PLATFORM_PPTV".equals(platform)) {
			return pptvPasing.getVideoDetailsBeans(parma);
		}
		return qqParsing.getVideoDetailsBeans(parma);
	}

	public List<VideoSearchBean> getVideoSearchBeans(SearchParam parma,
			String platform) {
		if ("PLATFORM_QQ".equals(platform)) {
			return qqParsing.getVideoSearchBeans(parma);
		}

		if ("PLATFORM_YOUKU".equals(platform)) {
			return youkuParsing.getVideoSearchBeans(parma);
		}

		if ("PLATFORM_LESHI".equals(platform)) {
			return leshiParsing.getVideoSearchBeans(parma);
		}

		if ("PLATFORM_PPTV".equals(platform)) {
			return pptvPasing.getVideoSearchBeans(parma);
		}
		return qqParsing.getVideoSearchBeans(parma);
	}

	public List<YoukuPindao> getYoukuPindaos() {
		return youkuParsing.getYoukuPindaos();
	}

	public List<Table> getTables(QueryParam param, String platform) {
		if ("PLATFORM_YOUKU".equals(platform)) {
			return youkuParsing.getTabls(param);
		}
		if ("PLATFORM_LESHI".equals(platform)) {
			return leshiParsing.getTables(param);
		}
		
		return youkuParsing.getTabls(param);
	}

	public List<LiveBean> getLiveBeans(String url) {
		return iCntvLive.getLiveBeans(url);
	}

	public LiveIosAddrBean getlIphoneLiveAddrBean(QueryLiveParam parma) {
		return iCntvLive.getlIphoneLiveAddrBean(parma);
	}

	public LiveAndroidAddrBean getlAndroidLiveAddrBean(QueryLiveParam parma) {
		return iCntvLive.getlAndroidLiveAddrBean(parma);
	}

	public List<LiveInfo> getLiveInfos(QueryLiveParam param) {

		return iCntvLive.getLiveInfos(param);
	}

	public VideoAddrBean getLiveBackUrl(LiveInfo info) {
		return iCntvLive.getLiveBackUrl(info);
	}

	public void displayText(TextView tv, LiveBean liveBean) {
		iCntvLive.displayText(tv, liveBean);
	}

	public String getDownloadDir(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"PlayerConfig", Context.MODE_PRIVATE);
		String defaultDir = DEFAULT_DOWNLOADE_FOLDER;
		String dir = preferences.getString("DownLoadDir", defaultDir);
		if (!dir.endsWith("/")) {
			dir = dir + "/";
		}
		return dir;
	}

	public void setDownloadDir(Context context, String dir) {
		SharedPreferences preferences = context.getSharedPreferences(
				"PlayerConfig", Context.MODE_PRIVATE);

		preferences.edit().putString("DownLoadDir", dir).commit();
	}
}
