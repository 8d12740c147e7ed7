/*
 * Shows a series' episodes in a grid and reports which one the user taps. The episode list and a
 * Boolean list of selection flags with one flag per grid position are shared with JujiAdapter. A
 * tap rewrites the flags in place so that only the tapped position is true, refreshes the grid,
 * and passes the episode and its position to the PlayedListener. Because the flag list is shared
 * by reference, the caller sees the new selection, and it can redraw the grid after changing the
 * lists by calling notifySetDataChanged.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.listener.PlayedListener;
import com.tv.nbplayer.ui.adapter.JujiAdapter;
import com.tv.nbplayer.views.ScrollAlwaysTextView;
import com.xgyybfq1.oppo.va.R;

import java.util.List;

public class UIShowContentJuji extends Fragment implements IData {
    private Context context;
    private GridView gridView;
    private JujiAdapter adapter;
    /**
     * Indexed by grid position, in step with filters; the click handler reads the tapped episode
     * from here.
     */
    private final List<VideoDataListBean> messageListBeans;
    private List<Boolean> filters;
    private String type = "TYPE_LOCAL";	//默认的播放类型
    private ScrollAlwaysTextView textView;
    private final PlayedListener playedListener;


    /**
     * Leaves the episode list, the flags and the listener null.
     */
    public UIShowContentJuji() {
        messageListBeans = null;
        playedListener = null;
    }


    @SuppressLint("ValidFragment")
    public UIShowContentJuji(List<VideoDataListBean> messageListBeans,List<Boolean> filters,PlayedListener playedListener,String type) {
        this.messageListBeans = messageListBeans;
        this.playedListener = playedListener;
        this.filters = filters;
        this.type = type;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_juji, container, false);
        gridView = (GridView) view.findViewById(R.id.gv_juji);
        adapter = new JujiAdapter(getActivity(),messageListBeans,filters,playedListener);
        // A transparent selector removes the grid's default highlight, so the adapter shows the
        // selection from the filters flags.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping position 2 of five episodes gives [false, false, true, false, false].
                for (int i = 0; i < filters.size(); i++) {
                    if(i == position){
                        filters.set(position,true);
                    }else{
                        filters.set(i,false);
                    }
                }
                adapter.notifyDataSetChanged();
                gridView.setSelection(position);
                // The listener is optional; without it a tap only changes the highlight.
                if(playedListener != null){
                    playedListener.onClickWhere(messageListBeans.get(position),position);
                }
            }});
        return view;
    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public void notifySetDataChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("fragment onresume");

    }

    @Override
    public void onStart() {
        System.out.println("fragment onStart");
        super.onStart();
    }
}
