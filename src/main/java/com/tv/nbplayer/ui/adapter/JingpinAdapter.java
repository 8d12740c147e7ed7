/*
 * Binds a mixed list of ADVideoDataListBean rows to a ListView, choosing one of four row kinds
 * from each bean's type string: video entries and self-run ads share one layout, "gdt" native ads
 * fill a layout from NativeMediaADData, and "gdtmb" template ads host a ready-made
 * NativeExpressADView. getView picks the kind through getItemViewType, inflates a row or reuses
 * one with its holder, then hands off to the fill method for that kind. Template ad positions are
 * written into a map that the caller can share through the second constructor or
 * setmAdViewPositionMap. updateDownloadingItem refreshes one visible native ad button without
 * rebinding the list, and destroyVideo releases the native ad data held by the beans.
 */
package com.tv.nbplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.aconline.VideoListActivity;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.utils.Logger;
import com.xgyybfq1.oppo.va.R;

import java.util.HashMap;
import java.util.List;

/**
 * 精品列表
 *
 */
public class JingpinAdapter extends BaseAdapter implements IData {

    private static final String TAG = "JingpinAdapter";

    private static final int TYPE_DATA = 0;//服务器数据
    private static final int TYPE_GDT = 1;//广点通原生广告
    private static final int TYPE_GDTMB = 2;//广告模版数据
    private static final int TYPE_SELF = 3;//自有广告

    private Context context;
    private LayoutInflater inflater;
    private List<ADVideoDataListBean> beans;
    /**
     * Used only to size thumbnails to a third of the screen width.
     */
    Display display;

    /**
     * Maps each template ad view to the list position it was last bound at; fillGDTMBData fills
     * it, and it may be the caller's own map so the caller can look positions up.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    /**
     * The context must be an Activity, because the constructor casts it to read the default
     * display; any other Context throws ClassCastException.
     */
    public JingpinAdapter(Context context, List<ADVideoDataListBean> beans) {
        super();
        this.context = context;
        this.beans = beans;
        inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();

    }

    /**
     * Works like the first constructor but adopts the caller's map, so positions written during
     * binding are visible to whoever passed it in.
     */
    public JingpinAdapter(Context context, List<ADVideoDataListBean> beans, HashMap<NativeExpressADView, Integer> adViewPositionMap) {
        super();
        this.context = context;
        this.beans = beans;
        mAdViewPositionMap = adViewPositionMap;
        inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    /**
     * 销毁视频
     */
    public void destroyVideo() {
        // Only "gdt" rows count here, and each non-null NativeMediaADData among them is destroyed;
        // a null list does nothing.
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                if (isAd(i)) {
                    NativeMediaADData adData = beans.get(i).getAdData();
                    if (adData != null) {
                        adData.destroy();
                    }
                }
            }
        }
    }

    /**
     * 判断是否是广点通广告
     */
    public boolean isAd(int position) {
        // True only for "gdt" rows; template, self and data rows all count as non-ads here, so
        // destroyVideo and updateDownloadingItem skip them.
        int type = getItemViewType(position);
        if (type == TYPE_DATA) {
            return false;
        }
        if (type == TYPE_GDT) {
            return true;
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 to 3), so the
        // ListView keeps one recycle pool per kind and the tag casts in getView meet the holder
        // they expect.
        return 4;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any other type, null included, falls to TYPE_DATA, since equals is called on the
        // literal.
        String ad_type = beans.get(position).getType();
        if ("gdt".equals(ad_type)) {
            return TYPE_GDT;
        } else if ("gdtmb".equals(ad_type)) {
            return TYPE_GDTMB;
        } else if ("self".equals(ad_type)) {
            return TYPE_SELF;
        } else {
            return TYPE_DATA;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;//自有视图
        ViewHolderGDT gdtholder = null;//广点通视图
        ViewHolderGDTMB gdtmbholder = null;//广点通模版视图

        // The row kind decides both the layout and the holder class; because recycling is per view
        // type, a reused convertView of this type carries the matching holder in its tag.
        final int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_DATA:
                // TYPE_SELF shares the video layout; whether the row renders as an ad is decided
                // later in fillNormalData from the bean's ad platform, not from this type.
                case TYPE_SELF:
                    convertView = inflater.inflate(R.layout.jingpin_list_item, null);

                    holder = new ViewHolder();
                    holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
                    holder.ad_log = (ImageView) convertView.findViewById(R.id.ad_log);
                    holder.my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_yanyuan = (TextView) convertView.findViewById(R.id.tv_yanyuan);
                    holder.tv_release = (TextView) convertView.findViewById(R.id.tv_release);
                    holder.tv_gengxin = (TextView) convertView.findViewById(R.id.tv_gengxin);
                    holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

                    convertView.setTag(holder);
                    break;
                case TYPE_GDT:
                    convertView = inflater.inflate(R.layout.item_ad, null);

                    gdtholder = new ViewHolderGDT();
                    gdtholder.mediaView = convertView.findViewById(R.id.gdt_media_view);
                    gdtholder.adInfoContainer = convertView.findViewById(R.id.ad_info);
                    gdtholder.logo = convertView.findViewById(R.id.img_logo);
                    gdtholder.poster = convertView.findViewById(R.id.img_poster);
                    gdtholder.name = convertView.findViewById(R.id.text_title);
                    gdtholder.desc = convertView.findViewById(R.id.text_desc);
                    gdtholder.download = convertView.findViewById(R.id.btn_download);
                    gdtholder.play = convertView.findViewById(R.id.btn_play);

                    convertView.setTag(gdtholder);
                    break;
                case TYPE_GDTMB:
                    convertView = inflater.inflate(R.layout.item_express_ad, null);

                    gdtmbholder = new ViewHolderGDTMB();
                    gdtmbholder.container = convertView.findViewById(R.id.express_ad_container);

                    convertView.setTag(gdtmbholder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_DATA:
                case TYPE_SELF:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_GDT:
                    gdtholder = (ViewHolderGDT) convertView.getTag();
                    break;

                case TYPE_GDTMB:
                    gdtmbholder = (ViewHolderGDTMB) convertView.getTag();
                    break;
            }
        }

        // Only the holder variable matching type is non-null here, and each fill method receives
        // just that one.
        switch (type) {
            case TYPE_GDT:
                fillGDTData(position, gdtholder);
                break;
            case TYPE_GDTMB:
                fillGDTMBData(position, convertView, gdtmbholder);
                break;
            case TYPE_DATA:
            case TYPE_SELF:
                fillNormalData(holder, type, position);
                break;
        }
        return convertView;
    }

    private void fillSelfADData(ViewHolder holder, int position, final VideoDataListBean bean) {
        ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
        // Width is a third of the screen width and height follows the ad's own scale, e.g. a 1080
        // px display gives 360 px wide, and a scale of 1.5 gives 540 px high.
        params.width = display.getWidth() / 3;
        params.height = (int) (params.width * bean.getAd_thumbnailscal());

        holder.my_image_view.setLayoutParams(params);

        holder.my_image_view.setImageURI(bean.getAd_thumbnail());

        holder.tv_title.setText(bean.getAd_name());
        // Marks the row as a promotion and shows the ad badge; normalData hides the badge again
        // when a recycled row is bound to a video, so both paths set it explicitly.
        holder.tv_type.setText("推广");
        holder.ad_log.setVisibility(View.VISIBLE);

        String info = bean.getAd_description();
        if (!TextUtils.isEmpty(info)) {
            holder.tv_gengxin.setVisibility(View.VISIBLE);
            holder.tv_gengxin.setText(info);
        } else {
            holder.tv_gengxin.setVisibility(View.GONE);
        }
        // Ad rows have no cast or release date, so these lines are hidden; normalData shows them
        // again when it has values.
        holder.tv_yanyuan.setVisibility(View.GONE);
        holder.tv_release.setVisibility(View.GONE);

        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.openAD(context, bean, "yuansheng_count");
            }
        });
    }

    private void fillGDTData(int position, ViewHolderGDT gdtholder) {
        // A null bean or missing ad data returns early, leaving the recycled row showing whatever
        // it last held.
        if (beans.get(position) == null) {
            return;
        }
        final NativeMediaADData ad = beans.get(position).getAdData();
        if (ad == null) {
            return;
        }
        // Prefers the icon URL and falls back to the main image URL when the icon is empty.
        gdtholder.logo.setImageURI(TextUtils.isEmpty(ad.getIconUrl()) ? ad.getImgUrl() : ad.getIconUrl());
        gdtholder.name.setText(ad.getTitle());
        gdtholder.desc.setText(ad.getDesc());

        // Exposure is reported on every bind, so a row scrolled back into view reports it again.
        ad.onExposured(gdtholder.adInfoContainer);

        // The button and the info block both forward clicks to the ad, so either area counts as an
        // ad click.
        gdtholder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.onClicked(view);
            }
        });

        gdtholder.adInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.onClicked(view);
            }
        });
        // Non-app ads read 浏览 (browse); app ads map the SDK status to a label: 0 download, 1
        // launch, 2 update, 4 progress such as "37%", 8 install, 16 retry after failure, anything
        // else browse. updateDownloadingItem repeats this table, so change both together.
        if (!ad.isAPP()) {
            gdtholder.download.setText("浏览");
        } else {
            int status = ad.getAPPStatus();
            switch (status) {
                case 0:
                    gdtholder.download.setText("下载");
                    break;
                case 1:
                    gdtholder.download.setText("启动");
                    break;
                case 4:
                    gdtholder.download.setText(ad.getProgress() + "%");
                    break;
                case 8:
                    gdtholder.download.setText("安装");
                    break;
                case 16:
                    gdtholder.download.setText("下载失败，重新下载");
                    break;
                case 2:
                    gdtholder.download.setText("更新");
                    break;
                default:
                    gdtholder.download.setText("浏览");
                    break;
            }
        }
    }

    private void fillGDTMBData(int position, View view, ViewHolderGDTMB gdtmbholder) {
        if (beans.get(position) == null) {
            return;
        }
        NativeExpressADView adData = beans.get(position).getAdView();
        // Rows without a template ad view keep the recycled container as it is, and their position
        // is not recorded.
        if (adData == null) {
            return;
        }
        // 记录广告视图对应的列表位置
        mAdViewPositionMap.put(adData, position);
        // 容器中已是该广告视图时不再重复添加
        if (gdtmbholder.container.getChildCount() > 0 && gdtmbholder.container.getChildAt(0) == adData) {
            return;
        }
        // When the recycled container holds a different ad, it is emptied first so only one ad
        // view sits in it.
        if (gdtmbholder.container.getChildCount() > 0) {
            gdtmbholder.container.removeAllViews();
        }
        // A View can have only one parent, so the ad view is detached from any earlier container
        // first; addView would otherwise throw IllegalStateException.
        if (adData.getParent() != null) {
            ((ViewGroup) adData.getParent()).removeView(adData);
        }
        gdtmbholder.container.addView(adData);
        // render runs only after the view is attached, and only when it was newly placed, since
        // the early return above skips a view already hosted here.
        adData.render();
    }

    private void fillNormalData(ViewHolder holder, int type, int position) {
        if (beans.get(position) == null) {
            return;
        }

        final VideoDataListBean bean = beans.get(position).getVideoDataListBean();
        if (bean == null) {
            return;
        }
        // Self ads and videos are told apart by the inner bean's ad platform being "ad", so a
        // TYPE_DATA row can still render as an ad and a TYPE_SELF row as a video.
        if ("ad".equals(bean.getAd_platform())) {
            fillSelfADData(holder, position, bean);
        } else {
            normalData(holder, position, bean);
        }
    }

    private void normalData(ViewHolder holder, final int position, final VideoDataListBean bean) {
        ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
        params.width = display.getWidth() / 3;
        final double scal;
        // HD mode picks the big scale here and the big thumbnail below; both read the same flag,
        // so size and image come from the same variant.
        if (AppConfig.isshowHDPicture) {
            scal = bean.getScal_big();
        } else {
            scal = bean.getScal_small();
        }
        // For example, a width of 360 with a scale of 1.4 gives 504 px.
        params.height = (int) (params.width * scal);

        holder.my_image_view.setLayoutParams(params);

        if (AppConfig.isshowHDPicture) {
            holder.my_image_view.setImageURI(bean.getBigThumbnail());
        } else {
            holder.my_image_view.setImageURI(bean.getThumbnail());
        }

        holder.tv_title.setText(bean.getName());

        // The title colour is set on every bind, so a recycled row always shows black.
        holder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
        holder.tv_type.setText(bean.getCategory());

        String info = "";

        // A completed series shows (N集全), or (已完结) when the count is empty, 0 or 1; e.g. count
        // "30" gives "(30集全)".
        if ("1".equals(bean.getCompleted())) {
            String count = bean.getEpisode_count();
            if ("".equals(count) || "1".equals(count) || "0".equals(count)) {
                info = "(已完结)";
            } else {
                info = "(" + count + "集全)";
            }
        } else {
            String count = bean.getEpisode_count();
            String updated = bean.getEpisode_updated();
            // For a running series, a missing or zero total or update count drops the total; a
            // usable update count alone shows "(更新到N集)", and with neither the info stays empty and
            // the line is hidden below.
            if ("".equals(count) || "0".equals(count) || "".equals(updated) || "0".equals(updated)) {
                if ("".equals(updated) || "0".equals(updated)) {
                } else {
                    info = "(更新到" + updated + "集)";
                }
            } else {
                // With both counts present, equal strings mean every episode is out, e.g.
                // "40"/"40" gives "(40集全)", while "40"/"12" gives "(更新到12集  共40集)".
                if (count.contentEquals(updated)) {
                    info = "(" + count + "集全)";
                } else {
                    info = "(更新到" + updated + "集  共" + count + "集)";
                }
            }
        }

        holder.ad_log.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(info)) {
            holder.tv_gengxin.setVisibility(View.VISIBLE);
            holder.tv_gengxin.setText(info);
        } else {
            holder.tv_gengxin.setVisibility(View.GONE);
        }

        // The cast and release lines appear only when the bean has text, each with its label
        // prefix.
        if (TextUtils.isEmpty(bean.getCompere())) {
            holder.tv_yanyuan.setVisibility(View.GONE);
        } else {
            holder.tv_yanyuan.setVisibility(View.VISIBLE);
            String fliter = bean.getCompere();
            holder.tv_yanyuan.setText("主演:" + fliter);
        }
        if (TextUtils.isEmpty(bean.getReleaseDate())) {
            holder.tv_release.setVisibility(View.GONE);
        } else {
            holder.tv_release.setVisibility(View.VISIBLE);
            String fliter = bean.getReleaseDate();
            holder.tv_release.setText("上映:" + fliter);
        }

        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bean again at click time through the captured position, so the click
                // follows whatever sits at that position then.
                VideoDataListBean dataListBean = beans.get(position).getVideoDataListBean();
                // With neither cid nor vid there is nothing to open, so only a toast appears.
                if (TextUtils.isEmpty(dataListBean.getCid()) && TextUtils.isEmpty(dataListBean.getVid())) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                } else {
                    // Platforms accepted by AppConfig.isPlayOnweb open VideoListActivity with cid,
                    // title and platform; all others open TVUIShowContent with the ids, title,
                    // online type, both thumbnails and scales, and the platform.
                    if (AppConfig.isPlayOnweb(dataListBean.getPlatform())) {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_CVID", dataListBean.getCid());
                        intent.putExtra("EXTRA_TITLE", dataListBean.getName());
                        intent.putExtra("platform", dataListBean.getPlatform());// 标识
                        intent.setClass(context, VideoListActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Logger.debug("JingpinAdapter cid:" + dataListBean.getCid());
                        intent.putExtra("EXTRA_CVID", dataListBean.getCid());
                        intent.putExtra("EXTRA_VID", dataListBean.getVid());
                        intent.putExtra("EXTRA_TITLE", dataListBean.getName());
                        intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
                        intent.putExtra("cid_scal_big", dataListBean.getScal_big());
                        intent.putExtra("cid_scal_small", dataListBean.getScal_small());
                        intent.putExtra("cid_bigThumbnail", dataListBean.getBigThumbnail());
                        intent.putExtra("cid_thumbnail", dataListBean.getThumbnail());
                        intent.putExtra("EXTRA_PLATFORM", dataListBean.getPlatform());
                        intent.setClass(context, TVUIShowContent.class);

                        context.startActivity(intent);

                    }
                }

            }
        });
    }

    /**
     * Removes the exact opening tag with class c_txt3 (two spaces after em) and every </em> from
     * the text; message must not be null.
     */
    private String remove(String message) {
        String orgTxt = message;
        orgTxt = orgTxt.replace("<em  class=\"c_txt3\">", "");
        orgTxt = orgTxt.replace("</em>", "");
        return orgTxt;
    }

    /**
     * Replaces the map that template ad positions are recorded into; rows bound afterwards write
     * only to the new map.
     */
    public void setmAdViewPositionMap(HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
        this.mAdViewPositionMap = mAdViewPositionMap;
    }

    /**
     * Caches the views of jingpin_list_item, shared by video rows and self-run ads.
     */
    private static class ViewHolder {
        LinearLayout la_content;
        ImageView ad_log;
        SimpleDraweeView my_image_view;
        TextView tv_title;
        TextView tv_yanyuan;
        TextView tv_release;
        TextView tv_gengxin;
        TextView tv_type;
    }

    /**
     * Caches the views of item_ad for "gdt" native ad rows.
     */
    private static class ViewHolderGDT {
        public MediaView mediaView;
        public RelativeLayout adInfoContainer;
        public TextView title;
        public SimpleDraweeView logo;
        public ImageView poster;
        public TextView name;
        public TextView desc;
        public Button download;
        public Button play;

    }

    /**
     * Holds the item_express_ad container that hosts a template ad view.
     */
    private static class ViewHolderGDTMB {
        public ViewGroup container;
    }

    /**
     * Refreshes only the download button of the visible row whose ad data equals ad, without
     * rebinding the list; a null ad changes nothing.
     */
    public void updateDownloadingItem(NativeMediaADData ad, ListView listView) {
        final int firstPos = listView.getFirstVisiblePosition();
        final int lastPos = listView.getLastVisiblePosition();
        for (int i = firstPos; i <= lastPos; i++) {
            if (isAd(i)) {
                if (ad == null || !ad.equals(beans.get(i).getAdData())) {
                    continue;
                }
                // The child index is the adapter position minus the first visible position, e.g.
                // position 7 with first visible 5 is child 2.
                View convertView = listView.getChildAt(i - firstPos);
                // The tag check limits the update to rows inflated as native ad rows.
                if (convertView.getTag() instanceof ViewHolderGDT) {
                    ViewHolderGDT gdtholder = (ViewHolderGDT) convertView.getTag();
                    if (!ad.isAPP()) {
                        gdtholder.download.setText("浏览");
                    } else {
                        int status = ad.getAPPStatus();
                        switch (status) {
                            case 0:
                                gdtholder.download.setText("下载");
                                break;
                            case 1:
                                gdtholder.download.setText("启动");
                                break;
                            case 4:
                                gdtholder.download.setText(ad.getProgress() + "%");
                                break;
                            case 8:
                                gdtholder.download.setText("安装");
                                break;
                            case 16:
                                gdtholder.download.setText("下载失败，重新下载");
                                break;
                            case 2:
                                gdtholder.download.setText("更新");
                                break;
                            default:
                                gdtholder.download.setText("浏览");
                                break;
                        }
                    }
                }
            }
        }
    }
}
