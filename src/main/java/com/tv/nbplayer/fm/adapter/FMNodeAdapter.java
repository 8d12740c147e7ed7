/*
 * Adapter that shows each FMNodesBean as one fm_item row holding only its name, reusing recycled
 * rows; it sets no click handling of its own.
 */
package com.tv.nbplayer.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.xgyybfq1.oppo.va.R;

import java.util.List;

/** 一个分类下的电台列表 */
public class FMNodeAdapter extends BaseAdapter {
    private final Context context;
    private final List<FMNodesBean> beans;

    public FMNodeAdapter(Context context, List<FMNodesBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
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
        if (convertView == null) {
            // A row is inflated only when no recycled view is handed in.
            convertView = LayoutInflater.from(context).inflate(R.layout.fm_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(beans.get(position).getName());
        return convertView;
    }
}
