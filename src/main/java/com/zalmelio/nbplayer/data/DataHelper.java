/*
 * Routes video-data requests by platform string to one of four source parsers, or to the single
 * live-stream parser, and forwards each call. A second set of tv-style methods reads the platform
 * from the QueryParam, builds the parser-specific query and flattens parser results into tv
 * VideoDataListBean items with defaults from newListBean. The instance is a lazily created
 * singleton whose parsers live as long as it does, and the download folder setting is kept in the
 * "PlayerConfig" preferences.
 */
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
import com.zalmelio.nbplayer.bean.SlidingBean;
import com.zalmelio.nbplayer.bean.Table;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoDataBean;
import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.zalmelio.nbplayer.bean.VideoMessageBean;
import com.zalmelio.nbplayer.bean.VideoMessageListBean;
import com.zalmelio.nbplayer.bean.VideoSearchBean;
import com.zalmelio.nbplayer.bean.YoukuPindao;
import com.tv.nbplayer.bean.VideoDataListBean;

import java.util.ArrayList;
import java.util.List;

public class DataHelper implements IData {

	/**
	 * One parser per source, created with the singleton and reused by every call until
	 * ReleaseDataHelper drops the instance.
	 */
	private QQVideoParsing qqParsing = new QQVideoParsing();

	private CNTVLiveParsing iCntvLive = new CNTVLiveParsing();

	private YoukuParsing youkuParsing = new YoukuParsing();

	private LeshiParsing leshiParsing = new LeshiParsing();
	
	private PPTVPasing pptvPasing = new PPTVPasing();

	private DataHelper() {

	}

	private static DataHelper dataHelper;

	/**
	 * The unlocked check skips the lock once the instance exists; the second check inside the lock
	 * stops two threads from each building one.
	 */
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
		// Only the static reference is cleared, so callers that kept the old instance keep using
		// it and its parsers; the context is not used.
		dataHelper = null;
	}

	/**
	 * Exact match on the platform string; null or any unlisted value goes to the QQ parser. The
	 * four forwarding methods below follow the same order and fallback.
	 */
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

	/** tv 版的调用形式: 平台在 QueryParam 里, 按清晰度(AppConfig.qingxiduArray 的序号, 1 起)取地址 */
	public VideoAddrBean getVideoAddrBeans(Context context, QueryParam parma, String qingxidu) {
		// The quality is written into the caller's QueryParam, so it stays set there after this
		// returns.
		parma.setQingxidu(qingxidu);
		return getVideoAddrBeans(parma, parma.getPlatform());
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

	/**
	 * Only two sources are handled here; any other platform, QQ and PPTV included, goes to the
	 * Youku parser's getTabls.
	 */
	public List<Table> getTables(QueryParam param, String platform) {
		if ("PLATFORM_YOUKU".equals(platform)) {
			return youkuParsing.getTabls(param);
		}
		if ("PLATFORM_LESHI".equals(platform)) {
			return leshiParsing.getTables(param);
		}
		
		return youkuParsing.getTabls(param);
	}

	/**
	 * Live-stream calls skip the platform switch and go to the single live parser.
	 */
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

	/**
	 * Reads key "DownLoadDir", falling back to the IData default, and appends a slash when missing
	 * so a file name can be added directly: a stored "/sdcard/video" comes back as
	 * "/sdcard/video/".
	 */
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

		// The value is stored as given, with no slash added; getDownloadDir adds it on read.
		// commit writes synchronously on the calling thread.
		preferences.edit().putString("DownLoadDir", dir).commit();
	}
	/* tv 版的调用形式: 平台在 QueryParam 里, 列表项为 tv 的 VideoDataListBean */

	public List<SlidingBean> getsSlidingBeans(String platform) {
		return Data.getsSlidingBeans(platform);
	}

	/** 分类下的表格: 腾讯/PPTV 为该分类的排序(最新/最热/好评), 优酷/乐视为接口给出的子频道 */
	public List<Table> getTables(QueryParam param) {
		String platform = param.getPlatform();
		List<Table> tables = new ArrayList<Table>();
		// Each category whose id equals auto_id becomes one tab per title, with pageId set to the
		// sort code from getSort; no match or null titles leaves the list empty.
		if ("PLATFORM_QQ".equals(platform) || "PLATFORM_PPTV".equals(platform)) {
			for (SlidingBean bean : Data.getsSlidingBeans(platform)) {
				if (bean.getId().equals(param.getAuto_id()) && bean.getTitles() != null) {
					for (String title : bean.getTitles()) {
						Table table = new Table();
						table.setTitle(title);
						table.setPageId(getSort(title, platform));
						tables.add(table);
					}
				}
			}
			return tables;
		}
		// For other sources a new query carries auto_id as both cid and auto_id to the
		// two-argument getTables, and any tab with an empty pageId takes its sub_channel_id
		// instead.
		QueryParam tabs = new QueryParam();
		tabs.setCid(param.getAuto_id());
		tabs.setAuto_id(param.getAuto_id());
		tables.addAll(getTables(tabs, platform));
		for (Table table : tables) {
			if (table.getPageId().length() == 0) {
				table.setPageId(table.getSub_channel_id());
			}
		}
		return tables;
	}

	/**
	 * "最新" gives "1" for QQ and "n" otherwise, "好评" gives "3" or "g", and every other title, "最热"
	 * included, gives "2" or "t".
	 */
	private static String getSort(String title, String platform) {
		boolean qq = "PLATFORM_QQ".equals(platform);
		if ("最新".equals(title)) {
			return qq ? "1" : "n";
		}
		if ("好评".equals(title)) {
			return qq ? "3" : "g";
		}
		return qq ? "2" : "t";
	}

	/** 一页节目: page 从 0 起(优酷接口的页码从 1 起) */
	public List<VideoDataListBean> getVideoDataBeans(QueryParam param) {
		String platform = param.getPlatform();
		// Without a filter bean the page id and filter are empty strings; with one, its page id is
		// also used as sub_channel_id.
		String pageId = param.getFilterBean() == null ? "" : param.getFilterBean().getPageId();
		QueryParam query = new QueryParam(param.getAuto_id(), param.getPage(), DEFAULT_PN, pageId);
		query.setCid(param.getAuto_id());
		query.setSub_channel_id(pageId);
		query.setSub_channel_type("");
		query.setFilter(param.getFilterBean() == null ? "" : param.getFilterBean().getFilter());
		if ("PLATFORM_YOUKU".equals(platform)) {
			// The 0-based page becomes Youku's 1-based one, so "0" turns into "1"; a non-numeric
			// page makes parseInt throw NumberFormatException.
			query.setPage(String.valueOf(Integer.parseInt(param.getPage()) + 1));
		}
		List<VideoDataListBean> list = new ArrayList<VideoDataListBean>();
		// Covers from every returned VideoDataBean are flattened, in order, into one list.
		for (VideoDataBean data : getVideoDataBeans(query, platform)) {
			for (com.zalmelio.nbplayer.bean.VideoDataListBean item : data.getCover()) {
				VideoDataListBean bean = newListBean(item.getC_cover_id(), item.getC_vid(), item.getC_title(), platform);
				bean.setThumbnail(item.getC_pic_url());
				bean.setBigThumbnail(item.getC_pic2_url());
				bean.setCategory(item.getC_type());
				bean.setEpisode_updated(item.getC_second_title());
				// A positive scal overrides only the small scale; otherwise the 1.2 default from
				// newListBean stays.
				if (param.getScal() > 0) {
					bean.setScal_small(param.getScal());
				}
				list.add(bean);
			}
		}
		return list;
	}

	/** 节目的剧集 */
	public List<VideoDataListBean> getVideoMessageBeans(QueryParam param) {
		List<VideoDataListBean> list = new ArrayList<VideoDataListBean>();
		VideoMessageBean message = getVideoMessageBeans(param, param.getPlatform());
		if (message != null && message.getVideos() != null) {
			for (VideoMessageListBean item : message.getVideos()) {
				// Each episode takes the program cid from the query and an index equal to its
				// 0-based position, read from the list size before it is added.
				VideoDataListBean bean = newListBean(param.getCid(), item.getVid(), item.getTitle(), param.getPlatform());
				bean.setIndex(list.size());
				list.add(bean);
			}
		}
		return list;
	}

	/** 精品搜索: 节目 */
	public List<VideoDataListBean> getProgramSearchBeans(QueryParam param) {
		return search(param, "1");
	}

	/** 综合搜索: 节目与单个视频 */
	public List<VideoDataListBean> getVideoSearchBeans(QueryParam param) {
		return search(param, "0");
	}

	private List<VideoDataListBean> search(QueryParam param, String comment) {
		String platform = param.getPlatform();
		// page_no is clamped to at least 1, so "0" and "1" both ask for the first page.
		int page = Math.max(1, Integer.parseInt(param.getPage_no()));
		// Youku gets the page number as a string; other sources get (page - 1) * 10 and page * 10,
		// so page 3 gives 20 and 30.
		SearchParam search = "PLATFORM_YOUKU".equals(platform)
				? new SearchParam(param.getQuery(), String.valueOf(page), comment)
				: new SearchParam(param.getQuery(), (page - 1) * 10, page * 10, comment);
		List<VideoSearchBean> beans = getVideoSearchBeans(search, platform);
		// A null result from the parser is passed on as null rather than turned into an empty
		// list.
		if (beans == null) {
			return null;
		}
		List<VideoDataListBean> list = new ArrayList<VideoDataListBean>();
		for (VideoSearchBean item : beans) {
			VideoDataListBean bean = newListBean(item.getCid(), item.getVid(), item.getTitle(), platform);
			bean.setThumbnail(item.getAU());
			bean.setBigThumbnail(item.getAU());
			bean.setCategory(item.getBC());
			// A BN of zero or less gives an empty episode count, and episode_updated copies
			// whatever count was set.
			bean.setEpisode_count(item.getBN() > 0 ? String.valueOf(item.getBN()) : "");
			bean.setEpisode_updated(bean.getEpisode_count());
			list.add(bean);
		}
		return list;
	}

	/**
	 * Every tv list item starts with both scales at 1.2; getVideoDataBeans may override the small
	 * one.
	 */
	private static VideoDataListBean newListBean(String cid, String vid, String name, String platform) {
		VideoDataListBean bean = new VideoDataListBean();
		bean.setCid(cid);
		bean.setVid(vid);
		bean.setName(name);
		bean.setPlatform(platform);
		bean.setScal_small(1.2f);
		bean.setScal_big(1.2f);
		return bean;
	}
}
