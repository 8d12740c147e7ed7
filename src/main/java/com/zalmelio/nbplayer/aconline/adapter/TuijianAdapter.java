/*
 * Binds a list of TuijianBean entries to rows showing an icon, a name, a description and one
 * action button. The button reads the bean's have flag when it is clicked. True launches the
 * package through PackageUtil. False sends a broadcast carrying the Serializable bean under the
 * extra key tuijianbean. The adapter reads the list it was given directly, so changes to that list
 * show after notifyDataSetChanged.
 */
package com.zalmelio.nbplayer.aconline.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.nbplayer.utils.PackageUtil;
import com.zalmelio.nbplayer.bean.TuijianBean;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

/** 推荐应用列表: 已安装的打开, 未安装的通知 XFTuijianActivity 下载安装包 */
public class TuijianAdapter extends BaseAdapter {
    private final Activity context;
    private final List<TuijianBean> beans;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;

    public TuijianAdapter(Activity context, List<TuijianBean> beans, DisplayImageOptions options, ImageLoader imageLoader) {
        this.context = context;
        this.beans = beans;
        this.options = options;
        this.imageLoader = imageLoader;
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
        // Rows are recycled: a view is inflated only when none is passed in, and every field below
        // is reset so that a reused row shows the current bean.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tuijian_item, parent, false);
        }
        // Final so that the click listener reads this position's bean; the listener is replaced on
        // every bind, so a recycled row never acts on an old bean.
        final TuijianBean bean = beans.get(position);
        imageLoader.displayImage(bean.getIconurl(), (ImageView) convertView.findViewById(R.id.iv_img), options);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(bean.getDescription());
        TextView button = (TextView) convertView.findViewById(R.id.tv_status);
        button.setText(bean.isHave() ? "打开" : "下载");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked at click time, not at bind time, so a bean updated after
                // drawing acts on its new value, while the label keeps the old text until the row
                // is redrawn.
                if (bean.isHave()) {
                    PackageUtil.startApp(context, bean.getPackagename());
                } else {
                    // The receiver must register for exactly this action string and read the bean
                    // back from the tuijianbean extra.
                    context.sendBroadcast(new Intent("com.zalmelio.nbplayer.ACTION_DOWNLOAD_TUIJIAN")
                            .putExtra("tuijianbean", bean));
                }
            }
        });
        return convertView;
    }
}
