/*
 * Binds a list of video search results to rows that each show a thumbnail, a title, a click count
 * and a category, and opens a details screen when a row is tapped. Rows are recycled through a
 * ViewHolder kept in each row's tag. The click handler reads the same list by position to build an
 * Intent for UIShowContentus, or shows a toast when the item has neither id.
 */
package com.zalmelio.nbplayer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.bean.VideoSearchBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.ui.UIShowContentus;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

/*综合*/
public class ZongheAdapter extends BaseAdapter implements IData{

    private Context context;
    private List<VideoSearchBean> beans;
    /** ImageLoader 图片加载器 */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder holder;

    private class ViewHolder {
        LinearLayout la_content;
        ImageView iv_img;
        TextView tv_title;
        TextView tv_dianji;
        TextView tv_type;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position.
        return beans==null?0:beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list's contents change.
        return position;
    }

    public ZongheAdapter(Context context, List<VideoSearchBean> beans,ImageLoader imageLoader,DisplayImageOptions options) {
        this.context = context;
        this.beans = beans;
        this.imageLoader=imageLoader;
        this.options=options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row looks up its child views once and stores them in its tag; a recycled row
            // reuses that tag and skips the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.zonghe_list_item, null);
                holder = new ViewHolder();
                holder.la_content = (LinearLayout) convertView
                        .findViewById(R.id.la_content);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_dianji = (TextView) convertView.findViewById(R.id.tv_dianji);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final int index = position;
            // The image is loaded asynchronously into the recycled ImageView, so each bind
            // replaces whatever the previous item requested for that view.
            imageLoader.displayImage(beans.get(position).getAU(), holder.iv_img, options);

            // The count from getBN is appended only when it is positive: with title "Foo" and
            // getBN 12 the row reads "Foo(12)", and with 0 it reads "Foo".
            holder.tv_title.setText(beans.get(index).getTitle() +(beans.get(index).getBN()<=0?"":"("+beans.get(index).getBN()+")") );
            holder.tv_dianji.setText("点击:"+TextUtil.getDianji(beans.get(index).getVA()));
            holder.tv_type.setText(beans.get(index).getBC());
            // A new listener is set on each bind, so a recycled row always acts on its current
            // position rather than the item it first showed.
            holder.la_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toast appears only when both ids are empty; either id alone is enough to
                    // open the details screen.
                    if (TextUtils.isEmpty(beans.get(index).getCid())&&TextUtils.isEmpty(beans.get(position).getVid())){
                        Toast.makeText(context,"Sorry,该视频不存在!",Toast.LENGTH_SHORT).show();
                    }else {
                        Logger.debug("ZhongheAdapter vid:"+beans.get(index).getVid());
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_CVID", beans.get(index).getCid());
                        intent.putExtra("EXTRA_VID", beans.get(index).getVid());
                        // Uses the same title formula as the row text, so the details screen shows
                        // the same label.
                        intent.putExtra("EXTRA_TITLE", beans.get(index).getTitle()+(beans.get(index).getBN()<=0?"":"("+beans.get(index).getBN()+")"));
                        intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
                        intent.putExtra("EXTRA_PLATFORM", PlayerApp.getPlatform());
                        intent.setClass(context,UIShowContentus.class);
                        context.startActivity(intent);
                    }
                }
            });
            return convertView;
        }
}
