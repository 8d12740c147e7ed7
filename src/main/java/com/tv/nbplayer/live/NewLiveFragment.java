/*
 * Lists one group of live channels by name and icon, and opens TVUIShowLive for the tapped
 * channel. The list comes from the constructor and is read directly by the inner LiveAdapter, so a
 * list index and an adapter position always match.
 */
package com.tv.nbplayer.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.zalmelio.nbplayer.BaseFragment;
import com.xgyybfq1.oppo.va.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 一类直播频道(央视/卫视/地方)的列表, 点频道打开直播播放 */
public class NewLiveFragment extends BaseFragment {
    /**
     * Empty by default, so a fragment built with the no-argument constructor shows no rows.
     */
    private List<NewLiveBean> beans = new ArrayList<NewLiveBean>();

    /**
     * Public no-argument constructor that the framework uses when it recreates the fragment; the
     * channel list is then empty.
     */
    public NewLiveFragment() {
    }

    /**
     * Marked ValidFragment to silence the lint warning about fragment constructors that take
     * arguments.
     */
    @SuppressLint("ValidFragment")
    public NewLiveFragment(List<NewLiveBean> beans) {
        this.beans = beans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_local, container, false);
        // The ui_local layout is reused with its tv_kongjian view hidden.
        view.findViewById(R.id.tv_kongjian).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.lv_local);
        listView.setAdapter(new LiveAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), TVUIShowLive.class);
                // The bean is sent under EXTRA_DATA as a Serializable, so this cast needs
                // NewLiveBean to be serializable.
                intent.putExtra("EXTRA_DATA", (Serializable) beans.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    class LiveAdapter extends BaseAdapter {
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
                // Rows are inflated only when no recycled view is given.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newlive_item, parent, false);
            }
            NewLiveBean bean = beans.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            // Icons load through the inherited imageLoader with its options; an empty icon URL
            // skips loading.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                imageLoader.displayImage(bean.getIcon(), icon, options);
            }
            return convertView;
        }
    }
}
