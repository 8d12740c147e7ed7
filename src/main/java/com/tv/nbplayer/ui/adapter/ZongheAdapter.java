/*
 * Lists combined search results, with an ad row shown as a promoted item and any other row as a
 * program with its category. A null list gives an empty adapter. Each bind sets a fresh click
 * listener that opens the ad for ad rows and otherwise starts TVUIShowContent, taking the platform
 * from the row itself.
 */
package com.tv.nbplayer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.xgyybfq1.oppo.va.R;

import java.util.List;

/** 综合搜索的结果: 节目或单个视频, 点击进入播放; 自家广告行点击打开广告 */
public class ZongheAdapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null, in which case getCount reports 0 and no other method is called with a position.
     */
    private final List<VideoDataListBean> beans;

    public ZongheAdapter(Context context, List<VideoDataListBean> beans) {
        this.context = context;
        this.beans = beans;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field and the listener below are reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zonghe_list_item, parent, false);
        }
        final VideoDataListBean bean = beans.get(position);
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView type = (TextView) convertView.findViewById(R.id.tv_type);
        boolean ad = "ad".equals(bean.getAd_platform());
        image.setImageURI(ad ? bean.getAd_thumbnail() : bean.getThumbnail());
        // The conditional binds more loosely than +, so only non-ad titles get the episode suffix:
        // name X with count 30 shows as "X 30集".
        title.setText(ad ? bean.getAd_name() : bean.getName()
                + (TextUtils.isEmpty(bean.getEpisode_count()) ? "" : " " + bean.getEpisode_count() + "集"));
        type.setText(ad ? "推广" : bean.getCategory());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ads are checked first, so an ad row needs neither a cid nor a vid.
                if ("ad".equals(bean.getAd_platform())) {
                    AppConfig.openAD(context, bean, "yuansheng_count");
                } else if (TextUtils.isEmpty(bean.getCid()) && TextUtils.isEmpty(bean.getVid())) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, TVUIShowContent.class);
                    intent.putExtra("EXTRA_CVID", bean.getCid());
                    intent.putExtra("EXTRA_VID", bean.getVid());
                    intent.putExtra("EXTRA_TITLE", bean.getName());
                    intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
                    intent.putExtra("cid_thumbnail", bean.getThumbnail());
                    // The platform comes from the result row, since one search mixes platforms.
                    intent.putExtra("EXTRA_PLATFORM", bean.getPlatform());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
