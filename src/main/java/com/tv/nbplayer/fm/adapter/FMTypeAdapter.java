/*
 * Shows radio categories and highlights the selected one, using a parallel list of Boolean flags
 * shared with the caller. A tap sets only the tapped position's flag, redraws the list, and then
 * reports the category to FMListener.
 */
package com.tv.nbplayer.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMTypeBean;
import com.tv.nbplayer.fm.FMListener;
import com.xgyybfq1.oppo.va.R;

import java.util.List;

/** 电台分类列表: 选中的一项高亮, 点分类换右边的电台列表 */
public class FMTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<FMTypeBean> beans;
    /**
     * Selection flags by position; a position past the end of this list counts as unselected.
     */
    private final List<Boolean> filters;
    private final FMListener listener;

    public FMTypeAdapter(Context context, List<FMTypeBean> beans, List<Boolean> filters, FMListener listener) {
        this.context = context;
        this.beans = beans;
        this.filters = filters;
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fm_item, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(beans.get(position).getName());
        // Positions beyond the flag list are drawn unselected instead of failing.
        boolean selected = position < filters.size() && filters.get(position);
        tv_name.setTextColor(context.getResources().getColor(selected ? R.color.sliding_left_kuai : R.color.black_03));
        // A new click listener is set on every bind so it captures the row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped position's flag ends up true, so the previous highlight clears;
                // the redraw happens before the listener runs.
                for (int i = 0; i < filters.size(); i++) {
                    filters.set(i, i == position);
                }
                notifyDataSetChanged();
                listener.clickWhere(beans.get(position), position);
            }
        });
        return convertView;
    }
}
