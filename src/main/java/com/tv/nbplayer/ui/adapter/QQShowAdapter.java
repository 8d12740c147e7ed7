/*
 * Binds ADVideoDataListBean rows to poster cells in a RecyclerView grid. onBindViewHolder has
 * three cases: an empty cell when the inner bean is null, an ad cell that opens the ad, and a
 * normal cell that starts playback. For a normal cell the query platform chooses the target:
 * platforms played on the web open VideoListActivity with the cid, title and platform, and the
 * rest open TVUIShowContent with the vid, thumbnails and scale fields. addAlbums only changes the
 * list, so callers must notify the adapter themselves.
 */
package com.tv.nbplayer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.aconline.VideoListActivity;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.bean.QueryParam;

import java.util.ArrayList;
import java.util.List;

/** 在线列表的网格: 节目海报与名称, 点击进入播放(或网页剧集列表); 自家广告行点击打开广告 */
public class QQShowAdapter extends RecyclerView.Adapter<QQShowAdapter.ViewHolder> {
    private final Context context;
    /**
     * Only its platform is used, to choose the screen a click opens.
     */
    private final QueryParam queryParam;
    private final List<ADVideoDataListBean> beans = new ArrayList<ADVideoDataListBean>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView my_image_view;
        TextView tv_title;
        TextView tv_gengxin;

        ViewHolder(View view) {
            super(view);
            my_image_view = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_gengxin = (TextView) view.findViewById(R.id.tv_gengxin);
        }
    }

    public QQShowAdapter(Context context, QueryParam queryParam) {
        this.context = context;
        this.queryParam = queryParam;
    }

    /**
     * With refresh set, the list is replaced. Otherwise new items are appended unless equals finds
     * them already present: [A, B] plus [B, C] gives [A, B, C]. Nothing is notified, so the caller
     * must refresh the RecyclerView.
     */
    public void addAlbums(List<ADVideoDataListBean> albums, boolean refresh) {
        if (refresh) {
            beans.clear();
            beans.addAll(albums);
        } else {
            for (ADVideoDataListBean album : albums) {
                if (!beans.contains(album)) {
                    beans.add(album);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.qqshow_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoDataListBean bean = beans.get(position).getVideoDataListBean();
        // Holders are reused, so a row without data clears the image, both texts and the click
        // listener; otherwise it would keep the previous item's content.
        if (bean == null) {
            holder.my_image_view.setImageURI((Uri) null);
            holder.tv_title.setText("");
            holder.tv_gengxin.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Ad rows use the ad's own thumbnail and name and are labeled as promoted.
        if ("ad".equals(bean.getAd_platform())) {
            holder.my_image_view.setImageURI(bean.getAd_thumbnail());
            holder.tv_title.setText(bean.getAd_name());
            holder.tv_gengxin.setText("推广");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConfig.openAD(context, bean, "yuansheng_count");
                }
            });
            return;
        }
        holder.my_image_view.setImageURI(bean.getThumbnail());
        holder.tv_title.setText(bean.getName());
        holder.tv_gengxin.setText(bean.getEpisode_updated());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row needs at least a cid or a vid to open anything.
                if (TextUtils.isEmpty(bean.getCid()) && TextUtils.isEmpty(bean.getVid())) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("EXTRA_CVID", bean.getCid());
                intent.putExtra("EXTRA_TITLE", bean.getName());
                // Web-played platforms get the cid-based episode list; the vid and thumbnail
                // extras are only sent to the player screen.
                if (AppConfig.isPlayOnweb(queryParam.getPlatform())) {
                    intent.putExtra("platform", queryParam.getPlatform());
                    intent.setClass(context, VideoListActivity.class);
                } else {
                    intent.putExtra("EXTRA_VID", bean.getVid());
                    intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
                    intent.putExtra("cid_scal_big", bean.getScal_big());
                    intent.putExtra("cid_scal_small", bean.getScal_small());
                    intent.putExtra("cid_bigThumbnail", bean.getBigThumbnail());
                    intent.putExtra("cid_thumbnail", bean.getThumbnail());
                    intent.putExtra("EXTRA_PLATFORM", queryParam.getPlatform());
                    intent.setClass(context, TVUIShowContent.class);
                }
                context.startActivity(intent);
            }
        });
    }
}
