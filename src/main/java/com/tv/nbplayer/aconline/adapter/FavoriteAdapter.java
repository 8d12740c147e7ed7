/*
 * Backs a list of favorite and history rows mixed with ad rows, all held as AdHistoryBean entries
 * in a list shared with the caller. getView picks one of four view types from each bean's type
 * string, inflates or reuses the matching layout with a cached holder, and then hands the row to
 * one fill method per type. Normal rows show a FavoriteBean and open TVUIShowContent on tap or
 * offer deletion on long press. "gdt" rows bind native media ad data, and "gdtmb" rows host an
 * express ad view inside a container. destroyVideo releases ad data across the list, and
 * updateDownloadingItem refreshes the button label of one visible ad row.
 */
package com.tv.nbplayer.aconline.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.tv.nbplayer.bean.AdHistoryBean;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.FileUtils;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.xgyybfq1.oppo.va.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class FavoriteAdapter extends BaseAdapter implements IData {

    private Context context;
    private List<AdHistoryBean> beans;
    private LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Screen metrics used to size every row thumbnail to one third of the display width.
     */
    Display display;

    /**
     * Records the list position at which each express ad view was last bound; each bind overwrites
     * the entry, and setmAdViewPositionMap can swap in another map.
     */
    private HashMap<NativeExpressADView,Integer> mAdViewPositionMap = new HashMap<>();
    private TreeSet mADSet = new TreeSet();
    /**
     * View type ids; ListView's recycler needs each id to lie between 0 and getViewTypeCount() -
     * 1, so these four values must stay 0 to 3.
     */
    private static final int TYPE_DATA = 0;
    private static final int TYPE_GDT = 1;
    private static final int TYPE_GDTMB = 2;
    private static final int TYPE_SELF = 3;

    /**
     * The context must be an Activity, because the cast used to reach the window manager throws
     * ClassCastException for any other Context.
     */
    public FavoriteAdapter(Context context,List<AdHistoryBean> beans) {
        this.context = context;
        this.beans=beans;
        inflater=LayoutInflater.from(context);
        display = ((Activity)context).getWindowManager().getDefaultDisplay();
    }


    /**
     * Walks the whole bean list and calls destroy on the ad data of each row isAd reports; a null
     * list or a row without ad data is skipped.
     */
    public void destroyVideo(){
        if(beans==null) return;
        for (int i=0;i<beans.size();i++) {
            if(isAd(i)){
                NativeMediaADData adData = beans.get(i).getAdData();
                if(adData!=null){
                    adData.destroy();
                }
            }
        }
    }

    /**
     * Returns true only for TYPE_GDT; "gdtmb", "self" and plain data rows all give false.
     */
    public boolean isAd(int position){
        int type = getItemViewType(position);
        if (type==TYPE_DATA)return false;
        return type==TYPE_GDT;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view draws nothing.
        return beans==null?0:beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compares with the literal as receiver, so a null or unknown type string falls through to
     * TYPE_DATA without throwing; for example "gdtmb" gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        String type = beans.get(position).getType();
        if("gdt".equals(type)){
            return TYPE_GDT;
        }
        if("gdtmb".equals(type)){
            return TYPE_GDTMB;
        }

        if("self".equals(type)){
            return TYPE_SELF;
        }
        return TYPE_DATA;
    }
    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants, since getItemViewType can return any value from
        // 0 to 3.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        ViewHolderGDT holderGDT=null;
        ViewHolderGDTMB holderGDTMB=null;
        View view=null;

        int type = getItemViewType(position);
        // A fresh row inflates the layout for its type and caches the child lookups in a holder
        // stored as the view's tag, so later reuse avoids findViewById.
        if(convertView==null){
            switch (type){
                case TYPE_GDT:
                    view=inflater.inflate(R.layout.item_ad,null);
                    holderGDT = new ViewHolderGDT();
                    holderGDT.mediaView=view.findViewById(R.id.gdt_media_view);
                    holderGDT.adInfoContainer =view.findViewById(R.id.ad_info);
                    holderGDT.logo = view.findViewById(R.id.img_logo);
                    holderGDT.poster = view.findViewById(R.id.img_poster);
                    holderGDT.name=view.findViewById(R.id.text_title);
                    holderGDT.desc=view.findViewById(R.id.text_desc);
                    holderGDT.download=view.findViewById(R.id.btn_download);
                    holderGDT.play=view.findViewById(R.id.btn_play);
                    view.setTag(holderGDT);
                    break;
                case TYPE_GDTMB:
                    view=inflater.inflate(R.layout.item_express_ad, null);
                    holderGDTMB = new ViewHolderGDTMB();
                    holderGDTMB.container=view.findViewById(R.id.express_ad_container);
                    view.setTag(holderGDTMB);
                    break;
                // Plain and "self" rows share one layout and holder; the fill step tells them
                // apart through the bean's ad platform.
                case TYPE_DATA:
                case TYPE_SELF:
                    holder = new ViewHolder();
                    view=inflater.inflate(R.layout.historyadapter_item,null);
                    holder.la_content = (LinearLayout) view.findViewById(R.id.la_content);
                    holder.my_image_view=view.findViewById(R.id.my_image_view);
                    holder.tv_text=view.findViewById(R.id.tv_text);
                    holder.tv_name=view.findViewById(R.id.tv_name);
                    holder.ad_log=view.findViewById(R.id.ad_log);
                    holder.tv_secondName=view.findViewById(R.id.tv_secondName);
                    holder.tv_dijiji=view.findViewById(R.id.tv_dijiji);
                    holder.tv_createTime=view.findViewById(R.id.tv_createTime);
                    view.setTag(holder);
                    break;
            }
        }else{
            switch (type){
                case TYPE_GDT:
                    holderGDT = (ViewHolderGDT) convertView.getTag();
                    break;
                case TYPE_GDTMB:
                    holderGDTMB = (ViewHolderGDTMB) convertView.getTag();
                    break;
                case TYPE_SELF:
                case TYPE_DATA:
                    holder= (ViewHolder) convertView.getTag();
                    break;
            }
            view=convertView;
        }

        // Binding runs on every call, for both new and reused rows, so each fill method must reset
        // every field it touches.
        switch (type){
            case TYPE_GDT:
                fillGDTData(position, holderGDT);
                break;
            case TYPE_GDTMB:
                fillGDTMBData(position, view, holderGDTMB);
                break;
            case TYPE_SELF:
            case TYPE_DATA:
                fillNormalData(position, holder);
                break;
        }

        return view;
    }

    /**
     * Both branches size the thumbnail to a third of the display width, with the height set from
     * the bean's ratio; for example a 1080 px wide display gives 360, and a ratio of 0.75 gives a
     * height of 270 after the int cast.
     */
    private void fillNormalData(final int position, ViewHolder holder) {
        final AdHistoryBean adHistoryBean=beans.get(position);
        if(adHistoryBean==null) return;
        final FavoriteBean bean=adHistoryBean.getFavoriteBean();
        if(bean==null) return;
        // Entries whose ad platform is "ad" show the ad marker, name, description and thumbnail,
        // and they clear the play time, episode and date fields left over from a reused row.
        if("ad".equals(bean.getAd_platform())){
            ViewGroup.LayoutParams lp = holder.my_image_view.getLayoutParams();
            lp.width= display.getWidth()/3;
            lp.height = (int) (lp.width*bean.getAd_thumbnailscal());
            holder.my_image_view.setLayoutParams(lp);

            holder.ad_log.setVisibility(View.VISIBLE);

            holder.tv_name.setText(bean.getAd_name());
            holder.tv_text.setVisibility(View.GONE);
            holder.tv_secondName.setText(bean.getAd_description());
            holder.tv_dijiji.setText("");
            holder.tv_createTime.setText("");

            holder.my_image_view.setImageURI(bean.getAd_thumbnail());
        }else{
            ViewGroup.LayoutParams lp = holder.my_image_view.getLayoutParams();
            lp.width= display.getWidth()/3;
            // The same AppConfig.isshowHDPicture flag selects both the ratio here and the
            // thumbnail URI below, so the box shape and the image always come from the same size.
            lp.height = (int) (lp.width*(AppConfig.isshowHDPicture?bean.getVid_scal_big():bean.getVid_scal_small()));
            holder.my_image_view.setLayoutParams(lp);

            holder.ad_log.setVisibility(View.GONE);

            holder.tv_name.setText(bean.getName_cid());
            holder.tv_text.setVisibility(View.VISIBLE);
            holder.tv_text.setText(bean.getPlayTime() + "/" + bean.getAllTime());
            // An entry without a cid clears the series name and episode label; otherwise the label
            // is formatted from getIndex() + 1.
            if (TextUtils.isEmpty(bean.getCid())) {
                holder.tv_secondName.setText("");
                holder.tv_dijiji.setText("");
            } else {
                holder.tv_secondName.setText(bean.getName());
                holder.tv_dijiji.setText(String.format("第%s集 ", bean.getIndex() + 1));
            }
            holder.tv_createTime.setText(TimeUtil.getTime(bean.getTime()));

            holder.my_image_view.setImageURI(AppConfig.isshowHDPicture?bean.getVid_bigThumbnail():bean.getVid_thumbnail());
        }
        // Listeners are set again on each bind because holders are recycled; each closure captures
        // the bean and position of the current bind.
        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("ad".equals(bean.getAd_platform())){
                    AppConfig.openAD(context, bean, "yuansheng_count");
                }else {
                    DownloadInfo info = null;
                    // Only entries with no platform and a file path count as local files; a
                    // missing file removes its database record, shows a toast and returns without
                    // opening anything.
                    if(TextUtils.isEmpty(bean.getPlatform())&& !TextUtils.isEmpty(bean.getFilePath())){
                        File f = new File(bean.getFilePath());
                        if(!f.exists()){
                            Toast.makeText(context,"已经删除本地影片不存在的历史记录!",Toast.LENGTH_SHORT).show();
                            DBHelper.getInstance(context).deleteFavoriteBean(bean);
                            return;
                        }else {
                            // For an existing local file the DownloadInfo is built from the file;
                            // for online entries info stays null and is passed as such.
                            info = FileUtils.getVideoInfo(bean.getFilePath(), AppConfig.isshowHDPicture?bean.getVid_bigThumbnail():bean.getVid_thumbnail());
                        }
                    }
                    // Hands the entry's ids, title, type, saved progress, platform and cid
                    // thumbnail data to TVUIShowContent, which is started from the adapter's
                    // context.
                    Intent intent=new Intent();
                    intent.putExtra("EXTRA_CVID", bean.getCid());
                    intent.putExtra("EXTRA_VID", bean.getVid());
                    intent.putExtra("EXTRA_TITLE", bean.getName_cid());
                    intent.putExtra("EXTRA_TYPE", bean.getType());
                    intent.putExtra("EXTRA_DATA", info);
                    intent.putExtra("EXTRA_PROGRESS", bean.getProgress());
                    intent.putExtra("EXTRA_PLATFORM", bean.getPlatform());

                    intent.putExtra("cid_scal_big", bean.getCid_scal_big());
                    intent.putExtra("cid_scal_small", bean.getCid_scal_small());
                    intent.putExtra("cid_bigThumbnail", bean.getCid_bigThumbnail());
                    intent.putExtra("cid_thumbnail", bean.getCid_thumbnail());

                    intent.setClass(context, TVUIShowContent.class);
                    context.startActivity(intent);
                }
            }
        });
        // Ad entries return false so the long press is not consumed; all other entries ask for
        // confirmation before deleting.
        holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if("ad".equals(bean.getAd_platform())){
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("是否删除历史记录\"" + bean.getName() + "\"?")
                        .setCancelable(false)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // 执行数据的删除操作
                                DBHelper.getInstance(context).deleteFavoriteBean(bean);
                                Toast.makeText(context, "已经删除!", Toast.LENGTH_SHORT).show();
                                // Removes the row at the position captured when this row was
                                // bound, then notifyDataSetChanged redraws the list from the
                                // shortened list.
                                beans.remove(position);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }

    /**
     * Prefers the icon URL for the logo and falls back to the image URL when the icon is empty,
     * then reports exposure on the info container at every bind.
     */
    private void fillGDTData(int position, ViewHolderGDT holderGDT) {
        if(beans.get(position)==null) return;
        final NativeMediaADData adData=beans.get(position).getAdData();
        if(adData==null)return;
        holderGDT.logo.setImageURI(TextUtils.isEmpty(adData.getIconUrl())?adData.getImgUrl():adData.getIconUrl());
        holderGDT.name.setText(adData.getTitle());
        holderGDT.desc.setText(adData.getDesc());
        adData.onExposured(holderGDT.adInfoContainer);
        // The download button and the info container both forward taps to adData.onClicked with
        // the tapped view.
        holderGDT.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adData.onClicked(v);
            }
        });
        holderGDT.adInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adData.onClicked(v);
            }
        });

        // Non-app ads always show the browse label; for app ads each status code selects a label,
        // status 4 shows the progress as a percent (progress 37 gives "37%"), and any unlisted
        // code falls back to the browse label.
        if (!adData.isAPP()) {
            holderGDT.download.setText("浏览");
         } else {
            switch (adData.getAPPStatus()) {
                case 0:
                    holderGDT.download.setText("下载");
                    break;
                case 1:
                    holderGDT.download.setText("启动");
                    break;
                case 2:
                    holderGDT.download.setText("更新");
                    break;
                case 4:
                    holderGDT.download.setText(adData.getProgress() + "%");
                    break;
                case 8:
                    holderGDT.download.setText("安装");
                    break;
                case 16:
                    holderGDT.download.setText("下载失败，重新下载");
                    break;
                default:
                    holderGDT.download.setText("浏览");
            }
        }
    }

    /**
     * Records the row's position for this ad view, then puts the view into the row container
     * unless it is already there.
     */
    private void fillGDTMBData(int position, View view, ViewHolderGDTMB holderGDTMB) {
        if(beans.get(position)==null) return;
        final NativeExpressADView adView=beans.get(position).getAdView();
        if(adView==null)return;
        mAdViewPositionMap.put(adView, position);
        // A recycled row that already holds this exact ad view as its first child is left
        // untouched, so the ad is neither re-added nor rendered again.
        if (holderGDTMB.container.getChildCount()>0&&holderGDTMB.container.getChildAt(0)==adView) {
            // 由于Adapter复用的问题，之前已经add了，就不要再add了
            return;
        }

        // Any other ad view left in a recycled container is removed first, so the container holds
        // only one ad.
        if (holderGDTMB.container.getChildCount() > 0) {
            holderGDTMB.container.removeAllViews();
        }

        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the ad view is detached from any row that held it before.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        holderGDTMB.container.addView(adView);
        adView.render();// 调用render方法后sdk才会开始展示广告
    }
    
    /**
     * Holds the lookups for historyadapter_item, shared by plain and "self" rows.
     */
    private class ViewHolder{
        public LinearLayout la_content;
        SimpleDraweeView my_image_view;
        public TextView tv_name,tv_text,tv_dijiji,tv_secondName,tv_createTime;
        View ad_log;
    }

    /**
     * Holds the lookups for the item_ad layout used by "gdt" rows.
     */
    private class ViewHolderGDT {
        MediaView mediaView;
        RelativeLayout adInfoContainer;
        TextView title;
        SimpleDraweeView logo ;
        ImageView poster;
        TextView name;
        TextView desc;
        Button download;
        Button play;
    }

    /**
     * Holds the container that receives the express ad view of a "gdtmb" row.
     */
    private class ViewHolderGDTMB{
        ViewGroup container;
    }

    /**
     * Replaces the map reference, so later binds record positions in the supplied map rather than
     * the adapter's own.
     */
    public void setmAdViewPositionMap(HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
        this.mAdViewPositionMap = mAdViewPositionMap;
    }

    /**
     * Checks only the rows currently on screen; a null ad makes every position skip, so nothing
     * changes.
     */
    public void updateDownloadingItem(final NativeMediaADData ad, ListView listView) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        for (int position = start; position <= end; position++) {
            if (!isAd(position)||ad==null)continue;
            NativeMediaADData mediaData = beans.get(position).getAdData();
            // Matches rows by equals on the ad data, then converts the adapter position to a child
            // index; for example, with first visible position 5, a match at 7 is child 2.
            if (ad.equals(mediaData)) {
                int itemPosition = position - start;
                View view = listView.getChildAt(itemPosition);
                // The tag check keeps the update to rows whose holder is a ViewHolderGDT.
                if ((view.getTag() instanceof ViewHolderGDT)) {
                    ViewHolderGDT holder =(ViewHolderGDT) view.getTag();
                    // Uses the same label mapping as fillGDTData, so a refreshed button matches
                    // what a full rebind would show.
                    if (!ad.isAPP()) {
                        holder.download.setText("浏览");
                    } else {
                        switch (ad.getAPPStatus()) {
                            case 0:
                                holder.download.setText("下载");
                                break;
                            case 1:
                                holder.download.setText("启动");
                                break;
                            case 2:
                                holder.download.setText("更新");
                                break;
                            case 4:
                                holder.download.setText(ad.getProgress() + "%");
                                break;
                            case 8:
                                holder.download.setText("安装");
                                break;
                            case 16:
                                holder.download.setText("下载失败，重新下载");
                                break;
                            default:
                                holder.download.setText("浏览");
                        }
                    }
                }
            }
        }
    }

}
