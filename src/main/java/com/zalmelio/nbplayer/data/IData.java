/*
 * Shared constants for the player: image-location prefixes, a date pattern, platform and type
 * tags, key and action strings, URL templates whose %s slots are filled in order by String.format,
 * and storage folders built from the external storage directory. Interface fields are implicitly
 * public static final, so any implementing class reads them unqualified. SDCARD and DATA_HELPER
 * are not compile-time constants, so they are computed once, when the interface is first
 * initialized.
 */
package com.zalmelio.nbplayer.data;

import android.os.Environment;

public interface IData {

	/**
	 * Both prefixes end in "://", so a path or id can be appended directly to form the full
	 * location string.
	 */
	String FIX_IMG_FILE = "file://";
	String FIX_IMG_MEDIA = "media://";
	/**
	 * SimpleDateFormat pattern using the 24-hour HH field; a formatted value is always 19
	 * characters long, with the date before the time.
	 */
	String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Each tag's value equals its own name, so tags compare with plain string equality and stay
	 * readable when passed between components.
	 */
	String PLATFORM_YOUKU = "PLATFORM_YOUKU";
	String PLATFORM_LESHI = "PLATFORM_LESHI";
	String PLATFORM_QQ = "PLATFORM_QQ";
	String PLATFORM_PPTV = "PLATFORM_PPTV";
	String PLATFORM_LIVE = "PLATFORM_LIVE";

	String TYPE_YUYUE = "TYPE_YUYUE";
	String TYPE_HUIKAN = "TYPE_HUIKAN";
	String TYPE_LOCAL = "TYPE_LOCAL";
	String TYPE_ONLINE = "TYPE_ONLINE";
	String TYPE_LIVE = "TYPE_LIVE";

	/**
	 * Key strings; each value is identical to the constant's name, so a sender and a receiver must
	 * use the same constant to match.
	 */
	String EXTRA_PLATFORM = "EXTRA_PLATFORM";
	String EXTRA_TYPE = "EXTRA_TYPE";
	String EXTRA_DIR = "EXTRA_DIR";
	String EXTRA_CVID = "EXTRA_CVID";
	String EXTRA_VID = "EXTRA_VID";
	String EXTRA_SHOW = "EXTRA_SHOW";
	String EXTRA_DATA = "EXTRA_DATA";
	String EXTRA_SEARCH = "EXTRA_SEARCH";
	String EXTRA_PROGRESS = "EXTRA_PROGRESS";
	String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
	String EXTRA_TITLE = "EXTRA_TITLE";
	String EXTRA_DOWNINFO = "EXTRA_DOWNINFO";

	/**
	 * Action names are prefixed with the package name so they cannot collide with action strings
	 * used by other apps.
	 */
	String ACTION_SEARCH = "com.zalmelio.nbplayer.ACTION_SEARCH";
	String ACTION_TYPE = "com.zalmelio.nbplayer.ACTION_TYPE";
	String ACTION_DOWNLOAD = "com.zalmelio.nbplayer.ACTION_DOWNLOAD";
	String ACTION_DOWNLOAD_TUIJIAN = "com.zalmelio.nbplayer.ACTION_DOWNLOAD_TUIJIAN";
	String ACTION_IMAGE_CHANGED = "com.zalmelio.nbplayer.ACTION_IMAGE_CHANGED";

	/**
	 * List types are kept as strings rather than ints; DEFAULT_LISTTYPE below holds "2", the same
	 * value as LISTTYPE_HOT.
	 */
	String LISTTYPE_NEW = "1";
	String LISTTYPE_HOT = "2";
	String LISTTYPE_FEN = "3";
	/**
	 * Four %s slots, filled in order: auth, s, order and type; passing arguments in another order
	 * silently builds a wrong query.
	 */
	String URL_PPTV_DATA = "http://epg.api.pptv.com/list.api"
			+ "?auth=%s&appver=4.1.0&canal=82&userLevel=0&virtual=1&platform=android3&s=%s&order=%s&c=15&vt=3,21&ver=2&type=%s&appid=com.pplive.androidphone&appplt=aph&format=json";
	/**
	 * The same endpoint as URL_PPTV_VIDEOINFO, but the slots are ordered infoid, pagesize, nowpage
	 * here and pagesize, infoid, nowpage there, so the two templates are not interchangeable.
	 */
	String URL_PPTV_MESSAGE = "http://epg.api.pptv.com/getvchannel"
			+ "?platform=android3&infoid=%s&siteid=3&pagesize=%s&nowpage=%s&format=json";
	String URL_PPTV_VIDEOINFO = "http://epg.api.pptv.com/getvchannel"
			+ "?platform=android3&pagesize=%s&infoid=%s&siteid=3&nowpage=%s&format=json";
	String URL_PPTV_DETAIL = "http://epg.api.pptv.com/detail.api"
			+ "?auth=%s&canal=82&userLevel=0&appid=com.pplive.androidphone&appver=4.1.0&appplt=aph&vid=%s&series=1&virtual=1&ver=2&platform=android3&format=json";
	String URL_PPTV_VIDEOADDR = "http://play.api.pptv.com/boxplay.api?" +
			"auth=%s&userLevel=1&content=need_drag&id=%s&platform=android3&param=userType=0&k_ver=1.1.0.8442&sv=4.1.0&ver=1&type=phone.android&gslbversion=2";
	/**
	 * Six slots: host, two path segments, then auth, k and vvid.
	 */
	String URL_PPTV_PLAYADDR = "http://%s/%s/" +
			"%s?platform=android3&type=phone.android&sv=4.1.0&sdk=1&channel=161&content=need_drag&auth=%s&k=%s&agent=ppap&vvid=%s";
	/**
	 * Two slots, c then d.
	 */
	String URL_LIVE_INFO = "http://api.cntv.cn/epg/epginfo?serviceId=cbox"
			+ "&c=%s&d=%s";
	String URL_LIVE_IMAGE = "http://t.live.cntv.cn/imagehd/";
	/**
	 * These end in "?" so a query string can be concatenated on.
	 */
	String URL_LIVE_ADDR_A="http://vdn.live.cntv.cn/api2/live.do?";
	String URL_LIVE_ADDR_I="http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?";
	/**
	 * No %s slot: the channel is appended by concatenation after "c=".
	 */
	String URL_LIVE_MESSAGE = "http://api.cntv.cn/epg/nowepg?serviceId=cbox&c=";
	/**
	 * Three slots: a channel part followed by the two parts of the file name, joined by "-".
	 */
	String URL_LIVE_BACK = "http://vod.cntv.lxdns.com/flash/live_back/nettv_%s/%s-%s.mp4";
	String URL_LIVE_BACK1="http://vdn.apps.cntv.cn/api/liveback.do?channel=%s&starttime=%s&endtime=%s";
	String URL_LIVE_DIFANG = "http://serv.cbox.cntv.cn/json/zhibo/difangpindao/dfmc/index.json";
	String URL_LIVE_WEISHI = "http://serv.cbox.cntv.cn/json/zhibo/weishipindao/wsmc/index.json";
	String URL_LIVE_YANGSHI = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
	String URL_LIVE_JIANGSUTV = "http://live.togic.com/live/pptv_ipad/238baa4ac12f427896cecf12234159ef?type=m3u8.web.pad";
	String URL_LIVE_HUNANTV = "http://live.togic.com/live/pptv_ipad/e9301e073cf94732a380b765c8b9573d?type=m3u8.web.pad";
	String URL_LIVE_MYADDR = "http://m3u8-service.example/getlivem3u8/GetLiveM3u8?type=%s";

	String REFERER = "http://imgcache.qq.com/tencentvideo_v1/player/TencentPlayer.swf?max_age=86400&v=20140917";
	/**
	 * The query prefixes below end in "?" for concatenation; URL_QQVIDEO_PLAY and
	 * URL_QQVIDEO_PLAY_ADDR hold the same value.
	 */
	String URL_QQSEARCH = "http://s.video.qq.com/srh_portal?";
	String URL_QQDATA_OUT = "http://mobile.video.qq.com/fcgi-bin/dout_aphone?";
	String URL_QQVIDEO_MESSAGE = "http://data.video.qq.com/fcgi-bin/cover/video_list?";
	String URL_QQVIDEO_VKEY = "http://vv.video.qq.com/getclip?";
	String URL_QQVIDEO_DOWNLOAD = "http://vv.video.qq.com/geturl?";
	String URL_QQVIDEO_PLAY = "http://video.dispatch.tc.qq.com/";
	String URL_QQVIDEO_PLAY_ADDR = "http://video.dispatch.tc.qq.com/";
	String URL_QQVIDEO_THML = "http://v.qq.com/cover/";
	String URL_QQVIDEO_CACHE = "http://cache.tv.qq.com/qqplayerout.swf?";
	String URL_QQVIDEO_DETAILS = "http://data.video.qq.com/fcgi-bin/data?";
	String URL_QQVIDEO_ADDR = "http://vv.video.qq.com/getinfo?";

	/**
	 * Three slots: devid, markid, pageid.
	 */
	String URL_LESHI_DATA = "http://dynamic.meizi.app.m.letv.com/android/dynamic.php"
			+ "?history=&uid=&devid=%s&mod=mob&ctl=channelindex55&pcode=010110106&act=index&version=5.5.4&markid=%s&pageid=%s";
	/**
	 * Three slots: id, b, s.
	 */
	String URL_LESHI_MESSAGE = "http://static.meizi.app.m.letv.com/android/mod/mob/ctl/albumvlist/act/detail/id/%s/vid/0/b/%s/s/%s/pcode/010110106/version/5.5.4.mindex.html";

	/**
	 * Five slots: pid, guid, mac, imei, cid.
	 */
	String URL_YOUKU_TABS = "http://api.mobile.youku.com/layout/android/channel/subtabs"
			+ "?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&network=WIFI&cid=%s";

	/**
	 * Nine slots in order: pid, guid, mac, imei, cid, sub_channel_id, sub_channel_type, filter,
	 * pg.
	 */
	String URL_YOUKU_DATA = "http://api.mobile.youku.com/layout/android/channel/subpage"
			+ "?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&network=WIFI&cid=%s&sub_channel_id=%s&sub_channel_type=%s&filter=%s&ob=2&show_game_information=1&pg=%s";

	/**
	 * Seven slots: the show id in the path first, then pid, guid, mac, imei, pg and pz.
	 */
	String URL_YOUKU_MESSAGE = "http://api.mobile.youku.com/shows/%s/reverse/videos"
			+ "?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&network=WIFI&fields=vid|titl|lim|is_new&pg=%s&pz=%s&area_code=1";

	String URL_YOUKU_DETAIL = "http://api.mobile.youku.com/layout/android3_0/play/detail"
			+ "?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&network=WIFI&format=&id=%s&area_code=1";

	/**
	 * Eight slots: the search term in the path, then pid, guid, mac, imei, brand, btype and pg.
	 */
	String URL_YOUKU_SEARCH_ZHONGHE = "http://search.api.3g.youku.com/videos/search/%s"
			+ "?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&&network=WIFI&format=&cid=&seconds=0&seconds_end=0&ob=0&brand=%s&btype=%s&pg=%s&kref=???";

	String URL_YOUKU_SEARCH_JINGPIN = "http://search.api.3g.youku.com/layout/android/v4/search/direct_all/%s"
			+ "?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&network=WIFI&format=&brand=%s&btype=%s&kref=???&area_code=1";

	String URL_YOUKU_PINDAO = "http://user.api.3g.youku.com/layout/android3_0/user/tags?"
			+ "pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&network=WIFI";
	String YOUKU_PID = "YOUR_YOUKU_PID";

	String URL_QQ_VIDEO_ERROR = "http://v.qq.com/cover/%s/%s/%s.html";
	String URL_LESHI_VIDEO_ERROR = "http://www.letv.com/ptv/vplay/%s.html";
	String URL_YOUKU_VIDEO_ERROR = "http://v.youku.com/v_show/id_%s.html";
	/**
	 * URL_PARSING_VID takes site then vid; URL_PARSING_URL takes one slot.
	 */
	String URL_PARSING_VID = "http://dszb.fei.lv/site/%s/vid/%s/hd/2/mp/1/jsonp/f/ftype/mp4";
	String URL_PARSING_URL = "http://dszb.fei.lv/url/%s/hd/2/mp/1/jsonp/f/ftype/mp4";

	String HTTP = "http://";

	/**
	 * Page-size default kept as a string so it can be dropped into a URL without conversion.
	 */
	String DEFAULT_PN = "18";
	String DEFAULT_LISTTYPE = "2";
	/**
	 * Resolved once, at interface initialization; each folder below ends in "/", so a file name
	 * can be appended without a separator.
	 */
	String SDCARD = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	String DEFAULT_DOWNLOADE_FOLDER = SDCARD + "/jjvod/player/download/";
	String DEFAULT_DISK_CACHE = SDCARD + "/jjvod/player/cache/";
	String DEFAULT_FILES_CACHE = SDCARD + "/jjvod/player/files/";
	String DEFAULT_GZH_CACHE = SDCARD + "/jjvod/player/gzh/";
	/**
	 * DataHelper.getInstance() runs when IData is first initialized, for example on the first read
	 * of this field.
	 */
	DataHelper DATA_HELPER = DataHelper.getInstance();
}
