/*
 * Shows the side-menu category names and tracks the selected one through a caller-owned list of
 * booleans that runs parallel to beans. A click sets only that row's flag and redraws the list. It
 * then asks the listener to change the title and then to hide the menu, in that order.
 */
package com.tv.nbplayer.aconline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.bean.SlidingBean;

import java.util.List;

/** 侧滑菜单的分类列表: 选中项高亮, 点击后换分类并收起菜单 */
public class SlidingLeftAdapter extends BaseAdapter {

    public interface slingdingLeftListener {
        void setSlingdingMenuTitle(int position);

        void hidesldingmenu();
    }

    private final Activity context;
    private final List<SlidingBean> beans;
    /**
     * Must be at least as long as beans, because getView reads selectors.get(position) for each
     * bean position.
     */
    private final List<Boolean> selectors;
    private final slingdingLeftListener listener;

    public SlidingLeftAdapter(Activity context, List<SlidingBean> beans, List<Boolean> selectors,
                              slingdingLeftListener listener) {
        this.context = context;
        this.beans = beans;
        this.selectors = selectors;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.sliding_left_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(beans.get(position).getName());
        // The selected row is marked selected and gets red text, 0xFFFF4444. Every other row gets
        // dark gray, 0xFF333333.
        convertView.setSelected(selectors.get(position));
        name.setTextColor(selectors.get(position) ? 0xFFFF4444 : 0xFF333333);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing every flag keeps exactly one selection. The list is changed in place, so
                // the caller's list reflects the new choice too.
                for (int i = 0; i < selectors.size(); i++) {
                    selectors.set(i, i == position);
                }
                notifyDataSetChanged();
                listener.setSlingdingMenuTitle(position);
                listener.hidesldingmenu();
            }
        });
        return convertView;
    }
}
