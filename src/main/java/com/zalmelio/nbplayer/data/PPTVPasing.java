/*
 * Turns responses from one video service into the app's beans. Each IData method fetches a URL
 * taken from the QueryParam with HttpUtil, parses the XML or JSON text with org.json, and copies
 * fields into beans, using an empty string, zero or a loop index when a key is absent.
 * getVideoAddrBeans joins three parts of one XML document into per-segment play URLs. The listing,
 * episode and detail methods map JSON objects field by field. Exceptions are caught inside each
 * method, so callers get partly filled or empty results instead of an exception. The auth field is
 * the only instance state, and getVideoAddrBeans rewrites it.
 */
package com.zalmelio.nbplayer.data;

import android.text.TextUtils;

import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.SearchParam;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoAddrListBean;
import com.zalmelio.nbplayer.bean.VideoDataBean;
import com.zalmelio.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.zalmelio.nbplayer.bean.VideoDownLoadBean;
import com.zalmelio.nbplayer.bean.VideoMessageBean;
import com.zalmelio.nbplayer.bean.VideoMessageListBean;
import com.zalmelio.nbplayer.bean.VideoSearchBean;
import com.zalmelio.nbplayer.utils.HttpUtil;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * 
 * @function PPTV解析类
 * 
 * 
 */
public class PPTVPasing extends VideoBaseParsing implements IData {
	/**
	 * Credential placed in every play URL. getVideoAddrBeans reassigns it with
	 * TextUtil.changeString on each short-vid call before use, so each call starts from the value
	 * the previous call left.
	 */
	private String auth = "YOUR_PPTV_AUTH";

	/**
	 * Vids longer than 20 characters go to the base class with the "url" key, and the bean built
	 * above is replaced. Shorter vids are resolved from the XML play-info response. The segment
	 * list is set only when parsing reaches its end without an exception; after a failure the bean
	 * keeps its vid and possibly its title, but has no list.
	 */
	@Override
	public VideoAddrBean getVideoAddrBeans(QueryParam parma) {
		VideoAddrBean bean = new VideoAddrBean();
		bean.setVid(parma.getVid());
		List<VideoAddrListBean> videoAddrListBeans = new ArrayList<VideoAddrListBean>();
		if (parma.getVid().length() > 20) {
			bean = super.getVideoAddrBeans(parma, "url");
		} else {
			try {
				String host = "";
				String name = "";
				String key = "";
				// ji picks the stream: index 1 when item has two or more entries, else 0 (three
				// items give 1, one item gives 0). The same number is matched against each dt and
				// drag entry's ft, so host, key and segments all come from one stream.
				int ji = 0;
				String vvid = "720246019";
				auth = TextUtil.changeString(auth);
				// vvid starts from a fixed number and is passed through TextUtil.changeNumber
				// before it goes into each URL.
				vvid = TextUtil.changeNumber(vvid);
				String xml = new HttpUtil().getJson(parma.getPPTVAddrUrl());
				// XML.toJSONObject turns attributes and child elements into keys and repeated
				// siblings into arrays, while a single child stays an object; optArray covers both
				// shapes for item, dt, drag and sgm.
				JSONObject jo = XML.toJSONObject(xml);
				if (haveKey(jo, "root")) {
					JSONObject root = jo.getJSONObject("root");
					if (haveKey(root, "channel")) {
						JSONObject channel = root.getJSONObject("channel");
						if (haveKey(channel, "file")) {
							JSONObject file = channel.getJSONObject("file");
							if (haveKey(file, "item")) {
								JSONArray item = optArray(file, "item");
								if (item != null) {
									// An empty item array makes getJSONObject(0) throw, which ends
									// parsing in the catch block.
									ji = item.length() > 1 ? 1 : 0;
									JSONObject obName = item.getJSONObject(ji);
									// The rid of the chosen item becomes the last path segment of
									// every play URL.
									name = haveKey(obName, "rid") ? obName
											.getString("rid") : "";
								}
							}
						}
						bean.setTi(haveKey(channel, "nm") ? channel
								.getString("nm") : "");
					}
					if (haveKey(root, "dt")) {
						JSONArray dt = optArray(root, "dt");
						for (int i = 0; i < dt.length(); i++) {
							JSONObject dtObject = dt.getJSONObject(i);
							// getInt throws when ft is missing or not numeric, which aborts the
							// whole parse. When several dt entries match ji, the last one supplies
							// host and key.
							if (dtObject.getInt("ft") == ji) {
								host = haveKey(dtObject, "bh") ? dtObject
										.getString("bh") : haveKey(dtObject,
										"sh") ? dtObject.getString("sh") : "";
								if (haveKey(dtObject, "key")) {
									JSONObject objKey = dtObject
											.getJSONObject("key");
									if (haveKey(objKey, "content")) {
										// org.json stores an element's text under "content" when
										// the element also has attributes, which is why the key is
										// read from there.
										key = objKey.getString("content");
									}
								}
							}
						}
					}
					if (haveKey(root, "drag")) {
						JSONArray drag = optArray(root, "drag");
						for (int i = 0; i < drag.length(); i++) {
							JSONObject dragObject = drag.getJSONObject(i);
							if (dragObject.getInt("ft") == ji) {
								if (haveKey(dragObject, "sgm")) {
									JSONArray sgm = optArray(dragObject, "sgm");
									for (int j = 0; j < sgm.length(); j++) {
										JSONObject sgmObject = sgm
												.getJSONObject(j);
										VideoAddrListBean addrListBean = new VideoAddrListBean();
										// Missing duration defaults to "0" and missing size to 0.
										addrListBean
												.setCd(haveKey(sgmObject, "dur") ? sgmObject
														.getString("dur") : "0");
										addrListBean.setCs(haveKey(sgmObject,
												"fs") ? sgmObject.getInt("fs")
												: 0);
										// Without "no", the loop position j is used as the index,
										// and that index becomes the first URL path segment.
										addrListBean.setIdx(haveKey(sgmObject,
												"no") ? sgmObject.getInt("no")
												: j);
										addrListBean
												.setPlayUrl(String
														.format("http://%s/%s/%s?platform=android3&type=phone.android&sv=4.1.0&sdk=1&channel=161&content=need_drag&auth=%s&k=%s&agent=ppap&vvid=%s",
																host,
																addrListBean
																		.getIdx(),
																name, auth,
																key, vvid));
										videoAddrListBeans.add(addrListBean);
									}
								}
							}
						}
					}
				}
				bean.setVideoAddrListBeans(videoAddrListBeans);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	/** XML 转来的元素只有一个时是对象不是数组: 都当数组取 */
	private JSONArray optArray(JSONObject jo, String key) {
		// A JSONArray value is returned as it is. A missing key or a non-object value yields a new
		// empty array, so callers never receive null.
		JSONArray array = jo.optJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			if (jo.optJSONObject(key) != null) {
				array.put(jo.optJSONObject(key));
			}
		}
		return array;
	}

	/**
	 * Yields at most one VideoDataBean, built from the vlist object after formatStr preprocesses
	 * the text. The bean is added only when vlist has a "v" array; otherwise, or after any
	 * exception, the returned list is empty.
	 */
	@Override
	public List<VideoDataBean> getVideoDataBeans(QueryParam parma) {
		List<VideoDataBean> beans = new ArrayList<VideoDataBean>();
		List<VideoDataListBean> listBeans = new ArrayList<VideoDataListBean>();
		try {
			HttpUtil httpUtil = new HttpUtil();
			String json = httpUtil.getJson(parma.getPPTVDatatUrl());
			json = formatStr(json);
			JSONObject joObject = new JSONObject(json);
			if (haveKey(joObject, "vlist")) {
				JSONObject jo = joObject.getJSONObject("vlist");
				VideoDataBean bean = new VideoDataBean();
				bean.setCosttime(haveKey(jo, "costtime") ? jo
						.getLong("costtime") : 0);
				bean.setPnum(haveKey(jo, "page") ? jo.getInt("page") : 0);
				bean.setPsize(haveKey(jo, "page_count") ? jo
						.getInt("page_count") : 0);
				bean.setReturncode(haveKey(jo, "returncode") ? jo
						.getInt("returncode") : 0);
				bean.setReturnmsg(haveKey(jo, "returnmsg") ? jo
						.getString("returnmsg") : "");
				bean
						.setTotal(haveKey(jo, "count") ? jo.getInt("count") : 0);
				if (haveKey(jo, "v")) {
					JSONArray ja = jo.getJSONArray("v");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject ob = ja.getJSONObject(i);
						VideoDataListBean listBean = new VideoDataListBean();
						listBean
								.setC_actor(haveKey(ob, "act") ? ob
										.getString("act") : "");
						String pay;
						// Entries whose pay is anything but "0" are skipped, and the actor already
						// set on the skipped bean is discarded with it. Entries with no pay key
						// are kept.
						if (haveKey(ob, "pay")
								&& !(pay = ob.getString("pay")).equals("0")) {
							continue;
						}
						listBean.setC_area(haveKey(ob, "area") ? ob
								.getString("area") : "");
						listBean.setC_checkup_time(haveKey(ob,
								"c_checkup_time") ? ob
								.getString("c_checkup_time") : "");
						listBean.setC_cover_id(haveKey(ob, "vid") ? ob
								.getString("vid") : "");
						// subtitle feeds both the douban score here and c_score below.
						listBean.setC_douban_score(haveKey(ob, "subtitle") ? ob
								.getString("subtitle") : "");
						listBean.setC_downright(haveKey(ob, "c_downright") ? ob
								.getInt("c_downright") : 0);
						listBean.setC_oplast(haveKey(ob, "c_oplast") ? ob
								.getString("c_oplast") : "");
						listBean.setC_opscore(haveKey(ob, "c_opscore") ? ob
								.getString("c_opscore") : "");
						listBean
								.setC_pic2_url(haveKey(ob, "imgurl") ? ob
										.getString("imgurl") : "");
						String img;
						// The same imgurl value fills the second picture, the main picture and the
						// screenshot.
						img = haveKey(ob, "imgurl") ? ob.getString("imgurl")
								: "";
						listBean.setC_pic_url(img);
						listBean.setC_screenshot(img);
						listBean
								.setC_score(haveKey(ob, "subtitle") ? ob
										.getString("subtitle") : "");
						listBean.setC_second_title(haveKey(ob,
								"c_second_title") ? ob
								.getString("c_second_title") : "");
						// The label is set only when both keys exist, and it compares them as
						// strings. Total "24" and state "24" give 全24集; total "24" and state "10"
						// give 更新至10集.
						if (haveKey(ob, "total_state")
								&& haveKey(ob, "state")) {
							String timelong;
							if (ob.getString("total_state").equals(
									ob.getString("state"))) {
								timelong = "全" + ob.getString("state") + "集";
							} else {
								timelong = "更新至" + ob.getString("state")
										+ "集";
							}
							listBean.setC_timelong(timelong);
						}
						listBean.setC_title(haveKey(ob, "title") ? ob
								.getString("title") : "");
						listBean.setC_total_view(haveKey(ob, "c_total_view") ? ob
								.getInt("c_total_view")
								: 0);
						listBean
								.setC_type(haveKey(ob, "c_type") ? ob
										.getString("c_type") : "");
						listBeans.add(listBean);
					}
					// Every kept entry goes into the single bean's cover list, in response order.
					bean.setCover(listBeans);
					beans.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}
		return beans;
	}

	/**
	 * Reads the episode response first. If root.site is an object or an array, it returns early
	 * with episodes built from it. Otherwise it falls back to the details response and its
	 * playlink2 entries, and also writes infoId into parma as a side effect.
	 */
	@Override
	public VideoMessageBean getVideoMessageBeans(QueryParam parma) {
		VideoMessageBean bean = new VideoMessageBean();
		List<VideoMessageListBean> listBeans = new ArrayList<VideoMessageListBean>();
		try {
			HttpUtil httpUtil = new HttpUtil();
			String json = httpUtil.getJson(parma.getPPTVMessageUrl());
			Logger.debug("getVideoMessageBeans:" + json);
			json = formatStr(json);
			JSONObject jo = new JSONObject(json);
			if (haveKey(jo, "root")) {
				JSONObject root = jo.getJSONObject("root");
				if (haveKey(root, "site")) {
					// The site's shape decides the branch. A site that is neither an object nor an
					// array falls through to the details fallback.
					if (root.get("site") instanceof JSONObject) {
						JSONObject site = root.getJSONObject("site");
						if (haveKey(site, "episode")) {
							// getJSONArray needs episode to be an array; any other shape throws,
							// and the bean is returned with no videos and without trying the
							// fallback.
							JSONArray results = site.getJSONArray("episode");
							for (int i = 0; i < results.length(); i++) {
								JSONObject va = results.getJSONObject(i);
								if (haveKey(va, "_attributes")) {
									JSONObject video = va
											.getJSONObject("_attributes");
									VideoMessageListBean listBean = new VideoMessageListBean();
									listBean
											.setEpisode(haveKey(video,
													"show_videoseq") ? video
													.getString("show_videoseq")
													: "");
									// The title is the caller's title with the episode title
									// appended; secondtitle holds the episode title alone.
									listBean
											.setTitle(haveKey(video, "title") ? parma
													.getTitle()
													+ video.getString("title")
													: "");

									listBean
											.setSecondtitle(haveKey(video,
													"title") ? video
													.getString("title") : "");
									String url;
									url = haveKey(video, "url") ? video
											.getString("url") : "";
									// strip the query part, if any
									if (!TextUtils.isEmpty(url)
											&& url.indexOf("?") >= 0) {
										// For example, "a/b.html?x=1" becomes "a/b.html", and that
										// path is stored as the vid.
										url = url.substring(0, url
												.indexOf("?"));
									}
									listBean.setVid(url);
									listBeans.add(listBean);
								}
							}

						}
						bean.setVideos(listBeans);
						return bean;
					} else if (root.get("site") instanceof JSONArray) {
						JSONArray site = root.getJSONArray("site");
						// Episodes from all sites are appended to one list in site order.
						for (int i = 0; i < site.length(); i++) {
							JSONObject s = site.getJSONObject(i);
							if (haveKey(s, "episode")) {
								JSONArray results = s.getJSONArray("episode");
								for (int j = 0; j < results.length(); j++) {
									JSONObject va = results.getJSONObject(j);
									if (haveKey(va, "_attributes")) {
										JSONObject video = va
												.getJSONObject("_attributes");
										VideoMessageListBean listBean = new VideoMessageListBean();
										listBean
												.setEpisode(haveKey(video,
														"show_videoseq") ? video
														.getString("show_videoseq")
														: "");
										listBean
												.setTitle(haveKey(video,
														"title") ? parma
														.getTitle()
														+ video
																.getString("title")
														: "");

										listBean
												.setSecondtitle(haveKey(video,
														"title") ? video
														.getString("title")
														: "");
										String url;
										url = haveKey(video, "url") ? video
												.getString("url") : "";
										// strip the query part, if any
										if (!TextUtils.isEmpty(url)
												&& url.indexOf("?") >= 0) {
											url = url.substring(0, url
													.indexOf("?"));
										}
										listBean.setVid(url);
										listBeans.add(listBean);
									}
								}
							}
						}
						bean.setVideos(listBeans);
						return bean;
					}
				}
			}
			// Reached only when the first response gave no usable site. This response is parsed
			// without formatStr.
			String json2 = new HttpUtil().getJson(parma.getPPTVDetailsUrl());
			JSONObject object = new JSONObject(json2);
			if (haveKey(object, "v")) {
				JSONObject v = object.getJSONObject("v");
				// parma is mutated here and gets "" when infoId is absent, so later users of the
				// same QueryParam see this value.
				parma.setInfoid(haveKey(v, "infoId") ? v.getString("infoId")
						: "");
				if (haveKey(v, "video_list2")) {
					JSONObject video_list2 = v.getJSONObject("video_list2");
					if (haveKey(video_list2, "playlink2")) {
						// An array holds many playlinks; an object is the single-playlink form
						// produced by the XML-to-JSON shape.
						if (video_list2.get("playlink2") instanceof JSONArray) {
							JSONArray playlink2 = video_list2
									.getJSONArray("playlink2");
							for (int i = 0; i < playlink2.length(); i++) {
								JSONObject link = playlink2.getJSONObject(i);
								if (haveKey(link, "_attributes")) {
									JSONObject attr = link
											.getJSONObject("_attributes");
									VideoMessageListBean bean2 = new VideoMessageListBean();
									// Here the vid comes from the id attribute, and the attribute
									// title fills both the episode and, after the caller's title,
									// the title.
									bean2
											.setVid(haveKey(attr, "id") ? attr
													.getString("id") : "");
									bean2
											.setEpisode(haveKey(attr, "title") ? attr
													.getString("title")
													: "");
									bean2
											.setTitle(haveKey(attr, "title") ? parma
													.getTitle()
													+ attr.getString("title")
													: "");
									listBeans.add(bean2);
								}
							}
							bean.setVideos(listBeans);
						} else if (video_list2.get("playlink2") instanceof JSONObject) {
							JSONObject playlink2 = video_list2
									.getJSONObject("playlink2");
							if (haveKey(playlink2, "_attributes")) {
								JSONObject attr = playlink2
										.getJSONObject("_attributes");
								VideoMessageListBean bean2 = new VideoMessageListBean();
								bean2
										.setVid(haveKey(attr, "id") ? attr
												.getString("id") : "");
								bean2
										.setEpisode(haveKey(attr, "title") ? attr
												.getString("title")
												: "");
								bean2.setTitle(haveKey(attr, "title") ? parma
										.getTitle()
										+ attr.getString("title") : "");
								listBeans.add(bean2);
							}
							bean.setVideos(listBeans);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return bean;
	}

	/**
	 * Maps the "v" object of the details response after formatStr. Missing fields get defaults,
	 * and after an exception the bean keeps whatever was set before it.
	 */
	@Override
	public VideoDetailsBean getVideoDetailsBeans(QueryParam parma) {
		VideoDetailsBean bean = new VideoDetailsBean();
		try {
			HttpUtil httpUtil = new HttpUtil();
			String json = httpUtil.getJson(parma.getPPTVDetailsUrl());
			json = formatStr(json);
			JSONObject jo = new JSONObject(json);
			if (haveKey(jo, "v")) {
				JSONObject fields = jo.getJSONObject("v");
				bean.setId(haveKey(fields, "vid") ? fields.getString("vid")
						: "");
				bean.setInfoid(haveKey(fields, "infoId") ? fields
						.getString("infoId") : "");
				bean
						.setArea_name(haveKey(fields, "area") ? fields
								.getString("area") : "");
				bean.setBrief(haveKey(fields, "brief") ? fields
						.getString("brief") : "");
				bean.setC_area_name(haveKey(fields, "area") ? fields
						.getString("area") : "");
				bean.setC_second_title(haveKey(fields, "title") ? fields
						.getString("title") : "");
				bean.setC_title(haveKey(fields, "title") ? fields
						.getString("title") : "");
				bean.setColumn_id(haveKey(fields, "column_id") ? fields
						.getInt("column_id") : 0);
				bean.setDescription(haveKey(fields, "content") ? fields
						.getString("content") : "");
				bean.setDirector(haveKey(fields, "director") ? fields
						.getString("director") : "");
				// mark fills both the douban score and the score; the score is written again below
				// with the same value.
				bean.setDouban_score(haveKey(fields, "mark") ? fields
						.getString("mark") : "");
				bean.setScore(haveKey(fields, "mark") ? fields
						.getString("mark") : "");
				// episode_all always reads 全total_state集, while episode_updated compares
				// total_state with video_list_count. Total "30" with count "12" gives 全30集 and
				// 更新至12集.
				if (haveKey(fields, "total_state")
						&& haveKey(fields, "video_list_count")) {
					boolean b = fields.getString("total_state").equals(
							fields.getString("video_list_count"));
					bean.setEpisode_all("全" + fields.getString("total_state")
							+ "集");
					String timelong;
					if (b) {
						timelong = "全" + fields.getString("video_list_count")
								+ "集";
					} else {
						timelong = "更新至"
								+ fields.getString("video_list_count") + "集";
					}
					bean.setEpisode_updated(timelong);
				}
				bean.setKanshenma1(haveKey(fields, "kanshenma1") ? fields
						.getString("kanshenma1") : "");
				bean.setKanshenma2(haveKey(fields, "kanshenma2") ? fields
						.getString("kanshenma2") : "");
				bean.setKanshenma3(haveKey(fields, "kanshenma3") ? fields
						.getString("kanshenma3") : "");
				bean.setKanshenma4(haveKey(fields, "kanshenma4") ? fields
						.getString("kanshenma4") : "");
				bean.setLeading_actor(haveKey(fields, "act") ? fields
						.getString("act") : "");
				bean.setPay_status(haveKey(fields, "pay_status") ? fields
						.getInt("pay_status") : 0);
				bean
						.setScore(haveKey(fields, "mark") ? fields
								.getString("mark") : "");
				bean.setSecond_title(haveKey(fields, "second_title") ? fields
						.getString("second_title") : "");
				String subtype = "";
				if (haveKey(fields, "genre")) {
					// genre must be an array or getJSONArray throws. Its items are joined with
					// commas, so ["a","b"] gives "a,b" and an empty array gives "".
					JSONArray jsubtype = fields.getJSONArray("genre");
					for (int i = 0; i < jsubtype.length(); i++) {
						subtype = subtype + jsubtype.getString(i)
								+ (i == jsubtype.length() - 1 ? "" : ",");
					}
					bean.setSubtype(subtype);
				}
				bean.setTitle(haveKey(fields, "title") ? fields
						.getString("title") : "");
				bean.setType(haveKey(fields, "type") ? fields.getInt("type")
						: 0);
				bean.setUpdate_desc(haveKey(fields, "update_desc") ? fields
						.getString("update_desc") : "");
				bean.setVertical_pic_url(haveKey(fields, "vertical_pic_url") ? fields
						.getString("vertical_pic_url")
						: "");
				bean.setYear(haveKey(fields, "year") ? fields
						.getString("year") : "");
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return bean;
	}

	@Override
	@Deprecated
	public VideoDownLoadBean getVideoDownLoadBean(String vid) {
		return null;
	}

	@Override
	public List<VideoSearchBean> getVideoSearchBeans(SearchParam parma) {
		// Returns null for any SearchParam, so a caller that iterates the result must check for
		// null first.
		return null;
	}

	@Override
	public String getVkey(String vid, int idx) {
		// Returns null for every vid and index.
		return null;
	}

	@Override
	protected String[] filters() {
		// Returns null to the base class.
		return null;
	}
}
