/*
 * Lists episodes by title. A tap either opens a promotion through AppConfig.openAD or builds the
 * episode's web page URL for its platform and hands it to the system with ACTION_VIEW. Rows are
 * treated as promotions when ad_platform equals "ad", and those rows show ad_name instead of name.
 * Platform constants and URL templates come from IData.
 */
package com.tv.nbplayer.aconline.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.utils.AppConfig;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.data.IData;

import java.util.List;

/** 只能在网页播放的平台的剧集列表: 点击一集用浏览器打开它在视频网站上的页面 */
public class VideoListAdapter extends BaseAdapter implements IData {
    private final Context context;
    private final List<VideoDataListBean> beans;

    public VideoListAdapter(Context context, List<VideoDataListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.videolist_item, parent, false);
        }
        final VideoDataListBean bean = beans.get(position);
        // "ad".equals(...) is false rather than a crash when ad_platform was never set.
        boolean ad = "ad".equals(bean.getAd_platform());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(ad ? bean.getAd_name() : bean.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("ad".equals(bean.getAd_platform())) {
                    AppConfig.openAD(context, bean, "yuansheng_count");
                    return;
                }
                String url;
                // The Youku and Leshi templates take only the vid. Any other platform, null
                // included, falls through to the QQ template.
                if (PLATFORM_YOUKU.equals(bean.getPlatform())) {
                    url = String.format(URL_YOUKU_VIDEO_ERROR, bean.getVid());
                } else if (PLATFORM_LESHI.equals(bean.getPlatform())) {
                    url = String.format(URL_LESHI_VIDEO_ERROR, bean.getVid());
                } else {
                    // The QQ template receives the first character of cid, then the full cid, then
                    // the vid. A null cid throws NullPointerException and an empty one throws
                    // StringIndexOutOfBoundsException.
                    url = String.format(URL_QQ_VIDEO_ERROR, bean.getCid().substring(0, 1), bean.getCid(), bean.getVid());
                }
                // The platform-specific URL is passed through AppConfig.getnoadVideowebBaseUrl,
                // and the value it returns is what gets opened.
                url = AppConfig.getnoadVideowebBaseUrl(bean.getPlatform(), url);
                // If no installed app can handle the view intent, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return convertView;
    }
}
