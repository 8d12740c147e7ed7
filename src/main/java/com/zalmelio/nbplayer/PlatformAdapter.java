/*
 * Supplies a grid of square tiles from a list of PlatformBean items, one tile per bean, showing
 * the bean's image resource and name. Each tile view is inflated once and then recycled, with its
 * child views cached in a ViewHolder stored as the view's tag. Tile size comes from the default
 * display read in the constructor. Tiles whose bean reports isClick start the bean's intent from
 * the owning activity when tapped.
 */
package com.zalmelio.nbplayer;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.PlatformBean;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

/** 主页适配器 */
public class PlatformAdapter extends BaseAdapter {
    private Activity context;
    private List<PlatformBean> beans;
    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the view currently
     * being bound.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and used to size each tile as a third of the display width.
     */
    Display display;

    private class ViewHolder {
        LinearLayout la_content;
        ImageView iv_image;
        TextView tv_text;
        TextView tv_name;
        RelativeLayout rl_content;
    }

    public PlatformAdapter(Activity context, List<PlatformBean> beans) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        display = context.getWindowManager().getDefaultDisplay();
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the grid shows nothing instead of failing.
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
        // Inflation and lookups run only for fresh views; a recycled view already carries its
        // holder in the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.show_grid_item, null);
            holder.iv_image = (ImageView) convertView
                    .findViewById(R.id.iv_image);
            holder.la_content = (LinearLayout) convertView.findViewById(be.ppareit.swiftp.R.id.la_content);
            holder.rl_content = (RelativeLayout) convertView
                    .findViewById(R.id.rl_content);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final copy so the click listener can capture the position.
        final int index = position;
        android.view.ViewGroup.LayoutParams params = holder.rl_content.getLayoutParams();
        // A display 1080 pixels wide gives tiles 360 by 360, because the height copies the width.
        params.width = display.getWidth() / 3;
        params.height = params.width;
        holder.rl_content.setLayoutParams(params);
        holder.tv_text.setVisibility(View.GONE);
        holder.iv_image.setBackgroundResource(beans.get(index).getImgId());
        holder.tv_name.setText(beans.get(index).getName());

        // Recycled views may still hold the listener from an earlier item, so non-clickable items
        // clear it; otherwise a tap would open another item's intent.
        if (beans.get(index).isClick()) {
            holder.la_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(beans.get(index).getIntent());
                }
            });
        } else {
            holder.la_content.setOnClickListener(null);
        }
        return convertView;
    }

}
