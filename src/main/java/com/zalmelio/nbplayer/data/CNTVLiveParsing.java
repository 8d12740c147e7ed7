/*
 * Turns JSON from remote live-TV endpoints into channel lists, stream addresses, program guides
 * and replay chapters. Each public method fetches one URL with HttpUtil, reads only the keys it
 * needs through haveKey, fills empty strings or zeros for absent or null values, and catches every
 * exception so that callers always get a bean or list, possibly empty or partly filled.
 * displayText is the one asynchronous path: it fetches on SERVICE and posts the text update
 * through HANDLER. The static filter set is read by isContinue to drop channels by title while
 * listing.
 */
package com.zalmelio.nbplayer.data;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.LiveAndroidAddrBean;
import com.zalmelio.nbplayer.bean.LiveBean;
import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.bean.LiveIosAddrBean;
import com.zalmelio.nbplayer.bean.QueryLiveParam;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoAddrListBean;
import com.zalmelio.nbplayer.utils.ADControl;
import com.zalmelio.nbplayer.utils.HttpUtil;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CNTVLiveParsing implements ILive ,IData {
	/**
	 * Title fragments that exclude a channel from getLiveBeans; with this array empty, the set is
	 * empty and no channel is dropped.
	 */
	private static String[] filter = {  };
	private static HashSet<String> set = new HashSet<String>(
			Arrays.asList(filter));

	/**
	 * Returns the items under data.items, prefixed with two fixed channels for one listing URL; a
	 * missing data or items key, or any parse or network failure, yields the beans built so far,
	 * which can be an empty list.
	 */
	@Override
	public List<LiveBean> getLiveBeans(String url) {
		List<LiveBean> beans = new ArrayList<LiveBean>();
		try {
			String json = new HttpUtil().getJson(url);
			JSONObject jo = new JSONObject(json);

			if (haveKey(jo, "data")) {
				JSONObject data = jo.getJSONObject("data");

				if (haveKey(data, "items")) {
					JSONArray items = data.getJSONArray("items");

					// Only this exact listing URL gets the two hand-built channels, and they are
					// added before the parsed items, so they come first in the result.
					if (url.equals("http://serv.cbox.cntv.cn/json/zhibo/weishipindao/wsmc/index.json")) {
						LiveBean hunanBean = new LiveBean();
						hunanBean.setChannelImg("");
						hunanBean.setBigImgUrl("");
						hunanBean.setImgUrl("");
						hunanBean.setTitle("湖南卫视");
						hunanBean.setInitial("h");
						hunanBean.setChannelId("hunan");
						hunanBean.setP2pUrl("pa://cctv_p2p_hdhunan");
						hunanBean.setShareUrl("http://tv.cntv.cn/live/hunan");
						hunanBean.setLiveUrl("http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel=pa://cctv_p2p_hdhunan&type=iphone");
						hunanBean.setAutoImg("");
						hunanBean.setIsShow("");
						hunanBean.setNewChannelImg("");
						hunanBean.setOrder("");
						// The image URL is derived from the channel id, so "hunan" gives a path
						// ending in hunan_03.png.
						hunanBean.setLiveImage("http://t.live.cntv.cn/imagehd/"
								+ hunanBean.getChannelId() + "_03.png");

						beans.add(hunanBean);

						LiveBean jiangsuBean = new LiveBean();
						jiangsuBean.setChannelImg("");
						jiangsuBean.setBigImgUrl("");
						jiangsuBean.setImgUrl("");
						jiangsuBean.setTitle("江苏卫视");
						jiangsuBean.setInitial("j");
						jiangsuBean.setChannelId("jiangsu");
						jiangsuBean.setP2pUrl("pa://cctv_p2p_hdjiangsu");
						jiangsuBean.setShareUrl("http://tv.cntv.cn/live/jiangsu");
						jiangsuBean.setLiveUrl("http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel=pa://cctv_p2p_hdjiangsu&type=iphone");
						jiangsuBean.setAutoImg("");
						jiangsuBean.setIsShow("");
						jiangsuBean.setNewChannelImg("");
						jiangsuBean.setOrder("");
						// This entry uses the _01 suffix, unlike the _03 used for every other
						// channel.
						jiangsuBean.setLiveImage("http://t.live.cntv.cn/imagehd/"
								+ jiangsuBean.getChannelId() + "_01.png");

						beans.add(jiangsuBean);

					}

					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);

						LiveBean bean = new LiveBean();
						bean.setChannelImg(haveKey(item, "channelImg") ? item
								.getString("channelImg") : "");
						bean.setBigImgUrl(haveKey(item, "bigImgUrl") ? item
								.getString("bigImgUrl") : "");
						bean.setImgUrl(haveKey(item, "imgUrl") ? item
								.getString("imgUrl") : "");
						bean.setTitle(haveKey(item, "title") ? item
								.getString("title") : "");

						// Filtering runs once the title is set and before the remaining fields are
						// read, so skipped items cost no further parsing.
						if (isContinue(bean.getTitle())) {
							continue;
						}

						bean.setInitial(haveKey(item, "initial") ? item
								.getString("initial") : "");
						bean.setChannelId(haveKey(item, "channelId") ? item
								.getString("channelId") : "");
						bean.setP2pUrl(haveKey(item, "p2pUrl") ? item
								.getString("p2pUrl") : "");
						bean.setShareUrl(haveKey(item, "shareUrl") ? item
								.getString("shareUrl") : "");
						bean.setLiveUrl(haveKey(item, "liveUrl") ? item
								.getString("liveUrl") : "");
						bean.setAutoImg(haveKey(item, "autoImg") ? item
								.getString("autoImg") : "");
						bean.setIsShow(haveKey(item, "isShow") ? item
								.getString("isShow") : "");
						bean.setNewChannelImg(haveKey(item, "newChannelImg") ? item
								.getString("newChannelImg") : "");
						bean.setOrder(haveKey(item, "order") ? item
								.getString("order") : "");

						// Built from channelId, so an item with no channelId gets a path ending in
						// just _03.png.
						bean.setLiveImage("http://t.live.cntv.cn/imagehd/"
								+ bean.getChannelId() + "_03.png");

						beans.add(bean);
					}
					return beans;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}

		return beans;
	}

	/**
	 * Returns true at the first filter entry contained in the title; titles are never null here
	 * because a missing title becomes "".
	 */
	private boolean isContinue(String title) {
		boolean found = false;
		for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
			String key = iter.next();
			if (title.contains(key)) {
				found = true;
				return found;
			}
		}
		return found;
	}

	/**
	 * Fills the four fields from the top level of the response; on failure the bean is returned
	 * with whatever fields were set before the exception.
	 */
	@Override
	public LiveIosAddrBean getlIphoneLiveAddrBean(QueryLiveParam param) {
		String url = param.getIphoneLiveUrl();
		LiveIosAddrBean addrBean = new LiveIosAddrBean();
		try {
			String json = new HttpUtil().getJson(url);
			JSONObject jo = new JSONObject(json);
			addrBean.setOperations_merchant_code(haveKey(jo,
					"operations_merchant_code") ? jo
					.getString("operations_merchant_code") : "");
			addrBean.setOperations_merchant_name(haveKey(jo,
					"operations_merchant_name") ? jo
					.getString("operations_merchant_name") : "");
			addrBean.setIpad(haveKey(jo, "ipad") ? jo.getString("ipad") : "");
			addrBean.setIphone(haveKey(jo, "iphone") ? jo.getString("iphone")
					: "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}
		return addrBean;
	}

	/**
	 * getP2pUrl must be non-null, because it is checked before the try block and an exception
	 * there is not caught.
	 */
	@Override
	public LiveAndroidAddrBean getlAndroidLiveAddrBean(QueryLiveParam param) {
		String url = param.getAndroidLiveUrl();

		Logger.debug("URL:" + url);
		
		// The two fixed channels skip the network and use the same ADControl URL for all three
		// formats, e.g. a p2p URL containing "hunan" gets getHunanTVUrl three times.
		if(param.getP2pUrl().contains("hunan")){
			LiveAndroidAddrBean addrBean1 = new LiveAndroidAddrBean();
			addrBean1.setHls_url(ADControl.getHunanTVUrl());
			addrBean1.setHds_url(ADControl.getHunanTVUrl());
			addrBean1.setFlv_url(ADControl.getHunanTVUrl());
			return addrBean1;
		}else if(param.getP2pUrl().contains("jiangsu")){
			LiveAndroidAddrBean addrBean1 = new LiveAndroidAddrBean();
			addrBean1.setHls_url(ADControl.getJiangsuTVUrl());
			addrBean1.setHds_url(ADControl.getJiangsuTVUrl());
			addrBean1.setFlv_url(ADControl.getJiangsuTVUrl());
			return addrBean1;
		}
		
		LiveAndroidAddrBean addrBean = new LiveAndroidAddrBean();
		try {
			String json = new HttpUtil().getJson(url);
			JSONObject jo = new JSONObject(json);
			// For each format the first value in the object's key iteration order that passes the
			// test wins, and the field stays unset if none does.
			if (haveKey(jo, "hls_url")) {
				JSONObject hls_url = jo.getJSONObject("hls_url");
				Iterator<String> hlkeys = hls_url.keys();

				while (hlkeys.hasNext()) {
					String hlkey = hlkeys.next();
					// An HLS address is accepted only if it contains both ".m3u8?AUTH=" and
					// "channel".
					if (hls_url.getString(hlkey).contains(".m3u8?AUTH=") && hls_url.getString(hlkey).contains("channel")) {
						addrBean.setHls_url(hls_url.getString(hlkey));
						break;
					}					
				}
			}
			if (haveKey(jo, "hds_url")) {
				JSONObject hds_url = jo.getJSONObject("hds_url");
				Iterator<String> hlkeys = hds_url.keys();
				while (hlkeys.hasNext()) {
					String hlkey = hlkeys.next();
					// HDS and FLV addresses need "AUTH=" and must end with "==".
					if (hds_url.getString(hlkey).contains("AUTH=")
							&& hds_url.getString(hlkey).endsWith("==")) {
						addrBean.setHds_url(hds_url.getString(hlkey));
						break;
					}
				}
			}

			if (haveKey(jo, "flv_url")) {
				JSONObject flv_url = jo.getJSONObject("flv_url");
				Iterator<String> hlkeys = flv_url.keys();
				while (hlkeys.hasNext()) {
					String hlkey = hlkeys.next();
					if (flv_url.getString(hlkey).contains("AUTH=")
							&& flv_url.getString(hlkey).endsWith("==")) {
						addrBean.setFlv_url(flv_url.getString(hlkey));
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return addrBean;
	}

	/**
	 * Reads the schedule of the channel in param; every returned entry carries param's channel id
	 * and the same liveSt value.
	 */
	@Override
	public List<LiveInfo> getLiveInfos(QueryLiveParam param) {

		String urli = param.getLiveInfoUrl();
		List<LiveInfo> infos = new ArrayList<LiveInfo>();
		try {

			String json = new HttpUtil().getJson(urli);
			
			JSONObject jo = new JSONObject(json);
			Iterator<String> keys = jo.keys();
			// Only the first key of the response object is read, so any further channels in the
			// response are ignored.
			if (keys.hasNext()) {

				String key = keys.next();
				JSONObject tv = jo.getJSONObject(key);

				// Defaults to 0 when the response has no liveSt.
				int liveSt = 0;

				if (haveKey(tv, "liveSt")) {
					liveSt = tv.getInt("liveSt");
				}

				if (haveKey(tv, "program")) {
					JSONArray program = tv.getJSONArray("program");
					for (int i = 0; i < program.length(); i++) {
						LiveInfo info = new LiveInfo();
						info.setChannelId(param.getChannelId());
						JSONObject jp = program.getJSONObject(i);
						info.setLiveSt(liveSt);
						info.setTitle(haveKey(jp, "t") ? jp.getString("t") : "");
						info.setShowTime(haveKey(jp, "showTime") ? jp
								.getString("showTime") : "");
						// Start, end and duration are read as ints and default to 0, which
						// getLiveBackUrl later passes to TimeUtil.getBackTime.
						info.setStartTime(haveKey(jp, "st") ? jp.getInt("st")
								: 0);
						info.setEndTime(haveKey(jp, "et") ? jp.getInt("et") : 0);
						info.setDuration(haveKey(jp, "duration") ? jp
								.getInt("duration") : 0);
						infos.add(info);
					}
					return infos;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}
		return infos;
	}

	/**
	 * True only when the key exists and its value is not JSON null, so callers can call the
	 * getters without a null check.
	 */
	private boolean haveKey(final JSONObject jo, String key) {
		return jo.has(key) && !jo.isNull(key);
	}

	/**
	 * Returns at once; the fetch runs on SERVICE, and the text view and bean are updated later, or
	 * not at all if the request fails.
	 */
	@Override
	public void displayText(final TextView textView, final LiveBean bean) {
		final String url = "http://api.cntv.cn/epg/nowepg?serviceId=cbox&c="
				+ bean.getChannelId();
		SERVICE.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String json = new HttpUtil().getJson(url);
					final JSONObject jo = new JSONObject(json);

					Logger.debug("json", json);

					if (haveKey(jo, "t")) {

						// The view update is posted with a 50 ms delay through HANDLER rather than
						// made on the worker thread; the bean's live content is set in the same
						// step, after the text.
						HANDLER.postDelayed(new Runnable() {

							@Override
							public void run() {
								try {
									textView.setText(jo.getString("t"));
									 bean.setLiveContent(jo.getString("t"));
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}, 50L);
					}
					// The refresh time is the day string from TimeUtil.getDayTime(0) followed by
					// the "e" value, parsed with the pattern below, so the two parts together must
					// match yyyyMMddHH:mm:ss or parsing throws and no refresh time is set.
					if (haveKey(jo, "e")) {
						String stime = new StringBuilder().append(
								TimeUtil.getDayTime(0)).append(
								jo.getString("e")).toString();
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyyMMddHH:mm:ss");
						Date dat;
						
						dat = format.parse(stime);
					
						long time = dat.getTime();					
						bean.setRefreshTime(time);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Asks the replay endpoint for the span between the program's start and end times and turns
	 * each chapter into a play URL with its duration.
	 */
	public VideoAddrBean getLiveBackUrl(LiveInfo info) {
		VideoAddrBean bean = new VideoAddrBean();
		// The title is set before the request, so it is present even when the fetch or parse
		// fails.
		bean.setTi(info.getTitle());
		List<VideoAddrListBean> VideoAddrListBeans = new ArrayList<VideoAddrListBean>();
		String url = String
				.format("http://vdn.apps.cntv.cn/api/liveback.do?channel=%s&starttime=%s&endtime=%s",
						info.getChannelId(), TimeUtil.getBackTime(info
								.getStartTime()), TimeUtil.getBackTime(info
								.getEndTime()));
		Logger.debug(url);
		try {
			String json = new HttpUtil().getJson(url);
			JSONObject jo = new JSONObject(json);
			if (haveKey(jo, "video")) {
				JSONObject video = jo.getJSONObject("video");

				if (haveKey(video, "chapters")) {
					JSONArray chapters = video.getJSONArray("chapters");
					for (int i = 0; i < chapters.length(); i++) {
						VideoAddrListBean addrListBean = new VideoAddrListBean();
						JSONObject chapter = chapters.getJSONObject(i);
						addrListBean.setPlayUrl(haveKey(chapter, "url") ? chapter
								.getString("url")
								: "");
						// Duration is kept as a string, "0" when missing, and the total length
						// below follows the same rule.
						addrListBean.setCd(haveKey(chapter, "duration") ? chapter
								.getString("duration") : "0");
						VideoAddrListBeans.add(addrListBean);
					}
				}
				bean.setTd(haveKey(video, "totalLength") ? video
						.getString("totalLength") : "0");
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		// Attached after the try block, so the result always has a list, empty when nothing was
		// parsed.
		bean.setVideoAddrListBeans(VideoAddrListBeans);
		return bean;
	}

}
