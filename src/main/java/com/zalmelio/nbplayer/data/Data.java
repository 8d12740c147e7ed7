/*
 * Builds and caches the category lists for each video source and prepares disk state at startup.
 * Each of the four static lists is filled by its own init method, either from initAll or lazily
 * the first time getsSlidingBeans is asked for that source, and callers always receive a fresh
 * copy. initAll also creates three folders named by IData constants and, through initDiskData,
 * reads each download's info file under the configured download folder and inserts the results
 * into the database.
 */
package com.zalmelio.nbplayer.data;

import android.content.Context;

import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.bean.SlidingBean;
import com.zalmelio.nbplayer.cache.manager.VideoDiskCacheManager;
import com.zalmelio.nbplayer.db.DBHelper;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  数据初始化
 */
public class Data implements IData {

	/**
	 * Category entries for "PLATFORM_QQ", also served for any unrecognised platform; each entry
	 * holds an id, a display title and the sort titles that DataHelper.getTables turns into tabs.
	 */
	private static final List<SlidingBean> qqSlidingBeans = new ArrayList<SlidingBean>();

	private static final List<SlidingBean> youkuSlidingBeans = new ArrayList<SlidingBean>();

	/**
	 * The Leshi and PPTV lists are filled only on first request, since initAll skips them.
	 */
	private static final List<SlidingBean> leshiSlidingBeans = new ArrayList<SlidingBean>();
	
	private static final List<SlidingBean> pptvSlidingBeans = new ArrayList<SlidingBean>();

	private static void initQQSliding() {
		// Clearing first keeps the list from doubling when initAll runs after a lazy fill has
		// already happened; each init method does the same.
		qqSlidingBeans.clear();
		// The id is matched against QueryParam.getAuto_id() in DataHelper.getTables; three-title
		// entries yield three tabs, two-title ones only "最新" and "最热".
		qqSlidingBeans.add(new SlidingBean("15", "电视剧", new String[] { "最新", "最热", "好评" }));
		qqSlidingBeans.add(new SlidingBean("14", "电    影", new String[] { "最新", "最热", "好评" }));
		qqSlidingBeans.add(new SlidingBean("17", "综    艺", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("48", "美    剧", new String[] { "最新", "最热", "好评" }));
		qqSlidingBeans.add(new SlidingBean("57", "英    剧", new String[] { "最新", "最热", "好评" }));
		qqSlidingBeans.add(new SlidingBean("75", "韩    剧", new String[] { "最新", "最热", "好评" }));
		qqSlidingBeans.add(new SlidingBean("16", "动    漫", new String[] { "最新", "最热", "好评" }));
		qqSlidingBeans.add(new SlidingBean("52", "纪录片", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("37", "微讲堂", new String[] { "最新", "最热", "好评" }));
		qqSlidingBeans.add(new SlidingBean("39", "游    戏", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("22", "新    闻", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("23", "财    经", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("21", "娱    乐", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("54", "体    育", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("69", "搞    笑", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("43", "汽    车", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("41", "时    尚", new String[] { "最新", "最热" }));
		qqSlidingBeans.add(new SlidingBean("67", "母    婴", new String[] { "最新", "最热" }));
	}

	private static void initYoukuSliding() {
		youkuSlidingBeans.clear();
		// Null titles are never read, because DataHelper.getTables only walks titles for QQ and
		// PPTV.
		youkuSlidingBeans.add(new SlidingBean("97", "电视剧", null));
		youkuSlidingBeans.add(new SlidingBean("96", "电    影", null));
		youkuSlidingBeans.add(new SlidingBean("85", "综    艺", null));
		youkuSlidingBeans.add(new SlidingBean("100", "动    漫", null));
		youkuSlidingBeans.add(new SlidingBean("84", "纪录片", null));
		youkuSlidingBeans.add(new SlidingBean("88", "旅    游", null));
		youkuSlidingBeans.add(new SlidingBean("99", "游    戏", null));
		youkuSlidingBeans.add(new SlidingBean("98", "体    育", null));
		youkuSlidingBeans.add(new SlidingBean("86", "娱    乐", null));
		youkuSlidingBeans.add(new SlidingBean("103", "生    活", null));
		youkuSlidingBeans.add(new SlidingBean("89", "时    尚", null));
		youkuSlidingBeans.add(new SlidingBean("90", "亲    子", null));
	}

	private static void initLeshiSliding() {
		leshiSlidingBeans.clear();
		leshiSlidingBeans.add(new SlidingBean("1002696317", "电视剧", null));
		leshiSlidingBeans.add(new SlidingBean("1002697474", "电    影", null));
		leshiSlidingBeans.add(new SlidingBean("1002696762", "动    漫", null));
		leshiSlidingBeans.add(new SlidingBean("1002696813", "综    艺", null));
		leshiSlidingBeans.add(new SlidingBean("1002697475", "娱    乐", null));
		leshiSlidingBeans.add(new SlidingBean("1002697542", "纪录片", null));
		leshiSlidingBeans.add(new SlidingBean("1002766123", "游    戏", null));
		leshiSlidingBeans.add(new SlidingBean("1002696794", "体    育", null));
		leshiSlidingBeans.add(new SlidingBean("1002698457", "资    讯", null));
		leshiSlidingBeans.add(new SlidingBean("1002697460", "亲    子", null));
		leshiSlidingBeans.add(new SlidingBean("1002697461", "财    经", null));
	}

	private static void initPPTVSliding() {
		pptvSlidingBeans.clear();
		pptvSlidingBeans.add(new SlidingBean("2", "电视剧", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("1", "电    影", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("3", "动    漫", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("4", "综    艺", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("75374", "娱    乐", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("6", "热    点", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("5", "体    育", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("75400", "旅    游", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("75099", "时    尚", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("210602", "财    经", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("75340", "搞    笑", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("210548", "纪录片", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("7", "游   戏", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("210784", "亲    子", new String[] { "最新", "最热", "好评" }));
		pptvSlidingBeans.add(new SlidingBean("75289", "汽    车", new String[] { "最新", "最热", "好评" }));
	}

	/**
	 * Matches the platform string exactly, and null or any other value falls through to the QQ
	 * list. Each branch fills its list if still empty and returns a new ArrayList, so callers may
	 * add or remove entries without touching the cache, though the SlidingBean objects are shared.
	 */
	public static List<SlidingBean> getsSlidingBeans(String platform) {
		if ("PLATFORM_QQ".equals(platform)) {
			if (qqSlidingBeans.isEmpty()) {
				initQQSliding();
			}
			return new ArrayList<SlidingBean>(qqSlidingBeans);
		}

		if ("PLATFORM_YOUKU".equals(platform)) {
			if (youkuSlidingBeans.isEmpty()) {
				initYoukuSliding();
			}
			return new ArrayList<SlidingBean>(youkuSlidingBeans);
		}

		if ("PLATFORM_LESHI".equals(platform)) {
			if (leshiSlidingBeans.isEmpty()) {
				initLeshiSliding();
			}
			return new ArrayList<SlidingBean>(leshiSlidingBeans);
		}
		if ("PLATFORM_PPTV".equals(platform)) {
			if (pptvSlidingBeans.isEmpty()) {
				initPPTVSliding();
			}
			return new ArrayList<SlidingBean>(pptvSlidingBeans);
		}
		if (qqSlidingBeans.isEmpty()) {
			initQQSliding();
		}
		return new ArrayList<SlidingBean>(qqSlidingBeans);
	}

	/**
	 * The folders are created before the scan, so the default download folder exists when
	 * initDiskData lists it.
	 */
	public static void initAll(Context context) {
		initQQSliding();
		initYoukuSliding();
		PlayerFileUtil.creatFolder(DEFAULT_DISK_CACHE);
		PlayerFileUtil.creatFolder(DEFAULT_DOWNLOADE_FOLDER);
		PlayerFileUtil.creatFolder(DEFAULT_FILES_CACHE);
		// All info files found are passed to insertDownloadInfo in one list, which is empty when
		// the folder is missing or holds none.
		DBHelper.getInstance(context).insertDownloadInfo(initDiskData(context));
	}

	/**
	 * Treats each entry of the download folder as one download whose metadata sits in a file named
	 * "info" inside it, returning one DownloadInfo per such file in listing order.
	 */
	public static List<DownloadInfo> initDiskData(Context context) {
		String cache = DataHelper.getInstance().getDownloadDir(context);
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		File file = new File(cache);
		if (file.exists()) {
			// listFiles returns null when the path is not a readable directory, which also yields
			// an empty result.
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					String path = f.getPath();
					// getPath does not normally end with a slash, so one is added: entry "/dl/abc"
					// becomes "/dl/abc/info". Plain files among the entries give a path that does
					// not exist and are skipped.
					if (!path.endsWith("/")) {
						path = path + "/";
					}
					path = path + "info";
					File infoFile = new File(path);
					if (infoFile.exists()) {
						// The disk cache turns the info file back into an object, which is cast to
						// DownloadInfo and added as returned.
						DownloadInfo info = (DownloadInfo) VideoDiskCacheManager.getDownloadInfoDiskCache().get(infoFile);
						infos.add(info);
					}
				}
			}
		}
		return infos;
	}
}
