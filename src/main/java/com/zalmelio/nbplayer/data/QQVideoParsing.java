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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QQVideoParsing implements DataParsing {


    @Override
    public VideoAddrBean getVideoAddrBeans(QueryParam parma) {
        VideoAddrBean beans = new VideoAddrBean();
        List<String> urlList = new ArrayList<>();
        List<VideoAddrListBean> videoAddrListBeans = new ArrayList<>();
        try {
            HttpUtil httpUtil = new HttpUtil();
            String json = httpUtil.getJson(parma.getQQVideoAddrUrl());
            json = formatStr(json);
            Logger.debug(" Addr json:\n" + json);
            JSONObject jo = new JSONObject(json);

            if (!haveKey(jo, "vl")) {
                Logger.debug("getVideoAddrBeans no vl");
                return null;
            }
            JSONObject vl = jo.getJSONObject("vl");
            if (!haveKey(vl, "vi")) {
                Logger.debug("getVideoAddrBeans no vi");
                return null;
            }

            JSONArray vi = vl.getJSONArray("vi");
            if (vi.length() > 0) {
                JSONObject object = vi.getJSONObject(0);
                if (haveKey(object, "cl")) {
                    JSONObject cl = object.getJSONObject("cl");
                    if (haveKey(cl, "ci")) {
                        JSONArray ci = cl.getJSONArray("ci");
                        for (int i = 0; i < ci.length(); i++) {
                            JSONObject jci = ci.getJSONObject(i);
                            VideoAddrListBean addrListBean = new VideoAddrListBean();
                            addrListBean.setCd(haveKey(jci, "cd") ? jci.getString("cd") : "");
                            addrListBean.setCmd5(haveKey(jci, "cmd5") ? jci.getString("cmd5") : "");
                            addrListBean.setCs(haveKey(jci, "cs") ? jci.getInt("cs") : 0);
                            addrListBean.setIdx(haveKey(jci, "idx") ? jci.getInt("idx") : 0);
                            addrListBean.setKeyid(haveKey(jci, "keyid") ? jci.getString("keyid") : "");
                            addrListBean.setVkey(getVkey(object.getString("vid"),i+1));
                            videoAddrListBeans.add(addrListBean);
                        }
                    }
                }

                beans.setFn(haveKey(object, "fn") ? object.getString("fn") : "");
                beans.setFs(haveKey(object, "fs") ? object.getInt("fs") : 0);
                beans.setFvkey(haveKey(object, "fvkey") ? object.getString("fvkey") : "");
                beans.setLevel(haveKey(object, "level") ? object.getInt("level") : 0);
                beans.setLnk(haveKey(object, "lnk") ? object.getString("lnk") : "");
                beans.setSp(haveKey(object, "sp") ? object.getInt("sp") : 0);
                beans.setSt(haveKey(object, "st") ? object.getInt("st") : 0);
                beans.setTd(haveKey(object, "td") ? object.getString("td") : "");
                beans.setTi(haveKey(object, "ti") ? object.getString("ti") : "");
                beans.setType(haveKey(object, "type") ? object.getInt("type") : 0);
                beans.setVh(haveKey(object, "vh") ? object.getInt("vh") : 0);
                beans.setVid(haveKey(object, "vid") ? object.getString("vid") : "");
                beans.setVideotype(haveKey(object, "videotype") ? object.getInt("videotype") : 0);
                beans.setVw(haveKey(object, "vw") ? object.getInt("vw") : 0);

                JSONObject ul = object.getJSONObject("ul");
                JSONArray ui = ul.getJSONArray("ui");
                for (int i = 0; i < ui.length(); i++) {
                    JSONObject url = ui.getJSONObject(i);
                    urlList.add(url.getString("url"));
                }
            }
            beans.setUrlList(urlList);
            Collections.sort(videoAddrListBeans, new Comparator<VideoAddrListBean>() {
                @Override
                public int compare(VideoAddrListBean lhs, VideoAddrListBean rhs) {
                    return lhs.getIdx() - rhs.getIdx();
                }
            });
            beans.setVideoAddrListBeans(videoAddrListBeans);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
            return null;
        }
        return beans;
    }

    @Override
    public List<VideoDataBean> getVideoDataBeans(QueryParam parma) {
        List<VideoDataBean> beans = new ArrayList<>();
        List<VideoDataListBean> listBeans = new ArrayList<>();

        try {
            HttpUtil httpUtil = new HttpUtil();
            String json = httpUtil.getJson(parma.getQQVideoDataUrl());
            json = formatStr(json);
            Logger.debug("Data json:\n" + json);
            JSONObject jo = new JSONObject(json);
            if (jo.getInt("returncode") == 0) {
                VideoDataBean bean = new VideoDataBean();
                bean.setCosttime(haveKey(jo, "costtime") ? jo.getLong("costtime") : 0);
                bean.setPnum(haveKey(jo, "pnum") ? jo.getInt("pnum") : 0);
                bean.setPsize(haveKey(jo, "psize") ? jo.getInt("psize") : 0);
                bean.setReturncode(haveKey(jo, "returncode") ? jo.getInt("returncode") : 0);
                bean.setReturnmsg(haveKey(jo, "returnmsg") ? jo.getString("returnmsg") : "");
                bean.setTotal(haveKey(jo, "total") ? jo.getInt("total") : 0);

                JSONArray ja ;
                if (haveKey(jo, "cover")){
                    ja= jo.getJSONArray("cover");
                }else if (haveKey(jo, "video")){
                    ja= jo.getJSONArray("video");
                }else{
                    return  beans;
                }

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject ob = ja.getJSONObject(i);
                    VideoDataListBean listBean = new VideoDataListBean();
                    String actor = "";
                    if (haveKey(ob, "c_actor")) {
                        JSONArray array = ob.getJSONArray("c_actor");
                        for (int j = 0; j < array.length(); j++) {
                            actor += "" + array.getString(j) + (j == array.length() - 1 ? "" : ",");
                        }
                        listBean.setC_actor(actor);
                    }
                    listBean.setC_area(haveKey(ob, "c_area") ? ob.getString("c_area") : "");
                    listBean.setC_checkup_time(haveKey(ob, "c_checkup_time") ? ob.getString("c_checkup_time") : "");
                    listBean.setC_cover_id(haveKey(ob, "c_cover_id") ? ob.getString("c_cover_id") : "");
                    listBean.setC_vid(haveKey(ob, "c_vid") ? ob.getString("c_vid") : "");
                    listBean.setC_douban_score(haveKey(ob, "c_douban_score") ? ob.getString("c_douban_score") : "");
                    listBean.setC_downright(haveKey(ob, "c_downright") ? ob.getInt("c_downright") : 0);
                    listBean.setC_oplast(haveKey(ob, "c_oplast") ? ob.getString("c_oplast") : "");
                    listBean.setC_opscore(haveKey(ob, "c_opscore") ? ob.getString("c_opscore") : "");
                    listBean.setC_screenshot(haveKey(ob, "c_pic1_148_207") ? ob.getString("c_pic1_148_207") : "");
                    listBean.setC_pic2_url(haveKey(ob, "c_pic2_url") ? ob.getString("c_pic2_url") : "");
                    listBean.setC_pic_url(haveKey(ob, "c_pic1_148_207") ? ob.getString("c_pic1_148_207") : haveKey(ob, "c_pic_url")?ob.getString("c_pic_url"):ob.optString("c_pic"));
                    listBean.setC_score(haveKey(ob, "c_score") ? ob.getString("c_score") : "");
                    listBean.setC_second_title(haveKey(ob, "c_second_title") ? ob.getString("c_second_title") : "");
                    listBean.setC_timelong(haveKey(ob, "c_timelong") ? ob.getString("c_timelong") : "");
                    listBean.setC_title(haveKey(ob, "c_title") ? ob.getString("c_title") : "");
                    listBean.setC_total_view(haveKey(ob, "c_total_view") ? ob.getInt("c_total_view") : 0);
                    listBean.setC_type(haveKey(ob, "c_type") ? ob.getString("c_type") : "");

                    listBeans.add(listBean);
                }
                bean.setCover(listBeans);

                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return beans;
    }

    @Override
    public VideoMessageBean getVideoMessageBeans(QueryParam parma) {
        VideoMessageBean bean = new VideoMessageBean();
        List<VideoMessageListBean> listBeans = new ArrayList<>();

        try {
            HttpUtil httpUtil = new HttpUtil();
            String json = httpUtil.getJson(parma.getQQVideoMessageUrl());
            json = formatStr(json);
            Logger.debug("Message json:\n" + json);
            JSONObject jo = new JSONObject(json);
            bean.setConsttime(haveKey(jo, "consttime") ? jo.getInt("consttime") : 0);
            bean.setReturncode(haveKey(jo, "returncode") ? jo.getInt("returncode") : 0);
            bean.setReturnmsg(haveKey(jo, "returnmsg") ? jo.getString("returnmsg") : "");
            bean.setTotal(haveKey(jo, "total") ? jo.getInt("total") : 0);

            if (haveKey(jo, "videos")) {
                JSONArray ja = jo.getJSONArray("videos");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject ob = ja.getJSONObject(i);
                    VideoMessageListBean listBean = new VideoMessageListBean();
                    listBean.setEpisode(haveKey(ob, "episode") ? ob.getString("episode") : "");
                    listBean.setSecondtitle(haveKey(ob, "secondtitle") ? ob.getString("secondtitle") : "");
                    listBean.setTitle(haveKey(ob, "title") ? ob.getString("title") : "");
                    listBean.setTrailer(haveKey(ob, "trailer") ? ob.getInt("trailer") : 0);
                    listBean.setVid(haveKey(ob, "vid") ? ob.getString("vid") : "");

                    listBeans.add(listBean);
                }
            }
            bean.setVideos(listBeans);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return bean;
    }

    @Override
    public VideoDetailsBean getVideoDetailsBeans(QueryParam parma) {
        VideoDetailsBean bean = new VideoDetailsBean();
        try {
            HttpUtil httpUtil = new HttpUtil();
            String json = httpUtil.getJson(parma.getQQVideoDetailsUrl());
            json = formatStr(json);
            Logger.debug("Message json:\n" + json);
            JSONObject jo = new JSONObject(json);
            JSONArray ar = jo.getJSONArray("results");
            if (ar.length() == 0) return bean;

            JSONObject ob = ar.getJSONObject(0);
            bean.setId(haveKey(ob, "id") ? ob.getString("id") : "");

            JSONObject fields = ob.getJSONObject("fields");
            bean.setArea(haveKey(fields, "area") ? fields.getInt("area") : 0);
            bean.setArea_name(haveKey(fields, "area_name") ? fields.getString("area_name") : "");
            bean.setBrief(haveKey(fields, "brief") ? fields.getString("brief") : "");
            bean.setC_area_name(haveKey(fields, "c_area_name") ? fields.getString("c_area_name") : "");
            String c_director = "";
            if (haveKey(fields, "c_director")) {
                try {
                    JSONArray cdir = fields.getJSONArray("c_director");
                    for (int i = 0; i < cdir.length(); i++) {
                        c_director += "" + cdir.getString(i) + (i == cdir.length() - 1 ? "" : ",");
                    }
                    bean.setC_director(c_director);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            bean.setC_second_title(haveKey(fields, "c_second_title") ? fields.getString("c_second_title") : "");
            bean.setC_title(haveKey(fields, "c_title") ? fields.getString("c_title") : "");
            bean.setColumn_id(haveKey(fields, "column_id") ? fields.getInt("column_id") : 0);
            bean.setDescription(haveKey(fields, "description") ? fields.getString("description") : "");
            String director = "";
            if (haveKey(fields, "director")) {
                try {
                    JSONArray dir = fields.getJSONArray("director");
                    for (int i = 0; i < dir.length(); i++) {
                        director += "" + dir.getString(i) + (i == dir.length() - 1 ? "" : ",");
                    }
                    bean.setDirector(director);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            bean.setDouban_score(haveKey(fields, "douban_score") ? fields.getString("douban_score") : "");
            bean.setEpisode_all(haveKey(fields, "episode_all") ? fields.getString("episode_all") : "");
            bean.setEpisode_updated(haveKey(fields, "episode_updated") ? fields.getString("episode_updated") : "");
            bean.setKanshenma1(haveKey(fields, "kanshenma1") ? fields.getString("kanshenma1") : "");
            bean.setKanshenma2(haveKey(fields, "kanshenma2") ? fields.getString("kanshenma2") : "");
            bean.setKanshenma3(haveKey(fields, "kanshenma3") ? fields.getString("kanshenma3") : "");
            bean.setKanshenma4(haveKey(fields, "kanshenma4") ? fields.getString("kanshenma4") : "");
            String leading_actor = "";
            if (haveKey(fields, "leading_actor")) {
                JSONArray actor = fields.getJSONArray("leading_actor");
                for (int i = 0; i < actor.length(); i++) {
                    leading_actor += "" + actor.getString(i) + (i == actor.length() - 1 ? "" : ",");
                }
                bean.setLeading_actor(leading_actor);
            }
            bean.setPay_status(haveKey(fields, "pay_status") ? fields.getInt("pay_status") : 0);
            if (haveKey(fields, "score")) {
                JSONObject jscore = fields.getJSONObject("score");
                if (haveKey(jscore, "score")) {
                    String score = jscore.getString("score");
                    bean.setScore(score);
                }
            }
            bean.setSecond_title(haveKey(fields, "second_title") ? fields.getString("second_title") : "");
            String subtype = "";
            if (haveKey(fields, "subtype")) {
                JSONArray jsubtype = fields.getJSONArray("subtype");
                for (int i = 0; i < jsubtype.length(); i++) {
                    subtype += "" + jsubtype.getString(i) + (i == jsubtype.length() - 1 ? "" : ",");
                }
                bean.setSubtype(subtype);
            }
            bean.setTitle(haveKey(fields, "title") ? fields.getString("title") : "");
            bean.setType(haveKey(fields, "type") ? fields.getInt("type") : 0);
            bean.setUpdate_desc(haveKey(fields, "update_desc") ? fields.getString("update_desc") : "");
            bean.setVertical_pic_url(haveKey(fields, "vertical_pic_url") ? fields.getString("vertical_pic_url") : "");
            bean.setYear(haveKey(fields, "year") ? fields.getString("year") : "");

            if (haveKey(fields, "video_ids")) {
                try {
                    JSONArray ids = fields.getJSONArray("video_ids");
                    List<String> video_ids = new ArrayList<>();
                    for (int i = 0; i < ids.length(); i++) {
                        video_ids.add(ids.getString(i));
                    }
                    bean.setVideo_ids(video_ids);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return bean;
    }

    @Override
    public List<VideoSearchBean> getVideoSearchBeans(SearchParam parma) {
        List<VideoSearchBean> beans = new ArrayList<>();
        try {
            HttpUtil httpUtil = new HttpUtil();
            String json = httpUtil.getJson(parma.getSearchUrl());
            json = formatStr(json);
            Logger.debug("getVideoSearchBeans:" + json);
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo, "list")) {
                JSONArray ja = jo.getJSONArray("list");
                for (int i = 0; i < ja.length(); i++) {
                    VideoSearchBean searchBean = new VideoSearchBean();
                    JSONObject ob = ja.getJSONObject(i);
                    searchBean.setAC(haveKey(ob, "AC") ? ob.getString("AC") : "");
                    searchBean.setAF(haveKey(ob, "AF") ? ob.getString("AF") : "");
                    searchBean.setAG(haveKey(ob, "AG") ? ob.getString("AG") : "");
                    searchBean.setAI(haveKey(ob, "AI") ? ob.getString("AI") : "");
                    searchBean.setAL(haveKey(ob, "AL") ? ob.getInt("AL") : 0);
                    searchBean.setAM(haveKey(ob, "AM") ? ob.getString("AM") : "");
                    searchBean.setAN(haveKey(ob, "AN") ? ob.getString("AN") : "");
                    searchBean.setAP(haveKey(ob, "AP") ? ob.getString("AP") : "");
                    searchBean.setAQ(haveKey(ob, "AQ") ? ob.getString("AQ") : "");
                    searchBean.setAR(haveKey(ob, "AR") ? ob.getString("AR") : "");
                    searchBean.setAT(haveKey(ob, "AT") ? ob.getString("AT") : "");
                    searchBean.setAU(haveKey(ob, "AU") ? ob.getString("AU") : "");
                    searchBean.setAW(haveKey(ob, "AW") ? ob.getString("AW") : "");
                    searchBean.setAY(haveKey(ob, "AY") ? ob.getInt("AY") : 0);
                    searchBean.setBB(haveKey(ob, "BB") ? ob.getInt("BB") : 0);
                    searchBean.setBC(haveKey(ob, "BC") ? ob.getString("BC") : "");
                    searchBean.setBD(haveKey(ob, "BD") ? ob.getString("BD") : "");
                    searchBean.setBE(haveKey(ob, "BE") ? ob.getString("BE") : "");
                    searchBean.setBG(haveKey(ob, "BG") ? ob.getString("BG") : "");
                    searchBean.setBM(haveKey(ob, "BM") ? ob.getString("BM") : "");
                    searchBean.setBN(haveKey(ob, "BN") ? ob.getInt("BN") : 0);
                    searchBean.setBS(haveKey(ob, "BS") ? ob.getInt("BS") : 0);
                    searchBean.setBT(haveKey(ob, "BT") ? ob.getInt("BT") : 0);
                    searchBean.setCR(haveKey(ob, "CR") ? ob.getString("CR") : "");

                    if (haveKey(ob, "ID")) {
                        String id = ob.getString("ID");
                        if (id.length() == 11) {
                            searchBean.setVid(id);
                        } else {
                            searchBean.setCid(id);
                        }
                    }
                    searchBean.setMD(haveKey(ob, "MD") ? ob.getString("MD") : "");
                    searchBean.setPLNAME(haveKey(ob, "PLNAME") ? ob.getString("PLNAME") : "");
                    if (!"qq".equals(searchBean.getPLNAME().toLowerCase().trim()))continue;

                    searchBean.setSS(haveKey(ob, "SS") ? ob.getString("SS") : "");
                    searchBean.setST(haveKey(ob, "ST") ? ob.getInt("ST") : 0);
                    searchBean.setSY(haveKey(ob, "SY") ? ob.getString("SY") : "");
                    searchBean.setTE(haveKey(ob, "TE") ? ob.getString("TE") : "");
                    searchBean.setTF(haveKey(ob, "TF") ? ob.getString("TF") : "");
                    searchBean.setTI(haveKey(ob, "TI") ? ob.getString("TI") : "");
                    searchBean.setTK(haveKey(ob, "TK") ? ob.getString("TK") : "");
                    searchBean.setTO(haveKey(ob, "TO") ? ob.getString("TO") : "");
                    searchBean.setTT(haveKey(ob, "TT") ? ob.getString("TT") : "");
                    searchBean.setTX(haveKey(ob, "TX") ? ob.getString("TX") : "");
                    searchBean.setTZ(haveKey(ob, "TZ") ? ob.getInt("TZ") : 0);
                    searchBean.setVA(haveKey(ob, "VA") ? ob.getInt("VA") : 0);
                    searchBean.setVC(haveKey(ob, "VC") ? ob.getInt("VC") : 0);
                    searchBean.setVD(haveKey(ob, "VD") ? ob.getInt("VD") : 0);
                    searchBean.setPay(haveKey(ob, "pay") ? ob.getInt("pay") : 0);
                    searchBean.setTitle(haveKey(ob, "title") ? ob.getString("title") : "");
                    beans.add(searchBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
            return null;
        }
        return beans;
    }

    @Deprecated
    @Override
    public VideoDownLoadBean getVideoDownLoadBean(String vid) {
        String url = "http://vv.video.qq.com/geturl?vid=" + vid + "&otype=json&callback=f&platform=1";
        Logger.debug("getVideoDownLoadBean:"+url);
        VideoDownLoadBean bean = new VideoDownLoadBean();
        List<String> lists = new ArrayList<>();
        try {
            HttpUtil httpUtil = new HttpUtil();
            String json = httpUtil.getJson(url);
            json = formatStr(json);
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo, "vd")) {
                JSONObject ob = jo.getJSONObject("vd");
                if (haveKey(ob, "vi")) {
                    JSONObject data = ob.getJSONArray("vi").getJSONObject(0);
                    bean.setFs(haveKey(data, "fs") ? data.getInt("fs") : 0);
                    bean.setUrl(haveKey(data, "url") ? data.getString("url") : "");
                    if (haveKey(data, "urlbk")) {
                        JSONObject bOb = data.getJSONObject("urlbk");
                        if (haveKey(bOb, "ui")) {
                            try {
                                JSONArray uia = bOb.getJSONArray("ui");
                                for (int i = 0; i < uia.length(); i++) {
                                    JSONObject uo = uia.getJSONObject(i);
                                    if (haveKey(uo, "url")) {
                                        lists.add(uo.getString("url"));
                                    }
                                    if (i == uia.length() - 1) {
                                        bean.setUrl(uo.getString("url"));
                                    }
                                }

                                bean.setUrlbk(lists);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
            return null;
        }
        return bean;
    }

    @Override
    public String formatStr(String s) {
        return s.replace("f(", "").replace(")", "");
    }

    private boolean haveKey(JSONObject jo, String key) {
        return jo.has(key) && !jo.isNull(key);
    }

    @Override
    public String getVkey(String vid,int idx){
        String key = "";
        if (!TextUtils.isEmpty(vid)) {
            try {
                String url = "http://vv.video.qq.com/getclip?format=10302&vt=203&vid=" + vid + "&charge=0&idx="+idx+"&platform=1&otype=json&callback=f";
                Logger.debug("getVkey url :" +url );
                String json = new HttpUtil().getJson(url);
                json = formatStr(json);
                JSONObject jo = new JSONObject(json);
                if (haveKey(jo, "vi")) {
                    JSONObject ob = jo.getJSONObject("vi");
                    if (haveKey(ob, "key")) {
                        key = ob.getString("key");
                    }
                } else {
                    Logger.error("not get vido key!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(e);
            }
        }
        return key;
    }

}
