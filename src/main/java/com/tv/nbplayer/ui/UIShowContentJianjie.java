/*
 * Shows a TV series' details (title, score, update info, lead actors, director, genre and
 * synopsis) in a fragment, from a VideoDetailsBean. The bean comes from the constructor or from
 * valid(). onCreateView inflates the layout, binds every row and text view inside the included
 * block through initView, then fills them through loadData. loadData does nothing until initView
 * has run, so data set before the view exists only shows once the view is created or loadData is
 * called again. A row is hidden when its value is empty or the literal text "null".
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.xgyybfq1.oppo.va.R;

/**
 * 电视剧集简介
 */
public class UIShowContentJianjie extends Fragment {
    //标题
    private TextView tv_title;
    //评分
    private TextView tv_fenshu;
    //每周更新
    private TextView tv_meiwan;
    //更新到
    private TextView tv_gengxin;
    //主演
    private TextView tv_zhuyan;
    //导演
    private TextView tv_daoyan;
    //简介
    private TextView tv_jianjie;
    //类型
    private TextView tv_leixing;
    //标题布局
    private LinearLayout la_tite;
    /**
     * Holds both the weekly-update text and the updated-to episode text, so it stays visible while
     * either of them has a value.
     */
    private LinearLayout la_update;
    private LinearLayout la_zhuyan;
    private LinearLayout la_daoyan;
    private LinearLayout la_leixing;
    private LinearLayout la_jianjie;
    /**
     * Included sub-layout; every row and text view below is looked up inside it, not in the
     * fragment's root view.
     */
    private View include;
    /**
     * May be null; loadData then hides most rows and shows the "暂无简介" placeholder.
     */
    private VideoDetailsBean videoDetailsBean;

    /**
     * Leaves the bean null, so the fragment shows the placeholder unless valid() supplies a bean
     * before the view is created.
     */
    public UIShowContentJianjie() {
    }

    @SuppressLint("ValidFragment")
    public UIShowContentJianjie(VideoDetailsBean videoDetailsBean) {
        this.videoDetailsBean = videoDetailsBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_jianjie, container, false);
        // initView must run before loadData, otherwise la_tite is still null and loadData returns
        // without filling anything.
        initView(view);
        loadData();
        System.out.println("初始化fragview ");
        return view;
    }
    private void initView(View view) {
        include = view.findViewById(R.id.include);
        //标题
        la_tite = (LinearLayout) include.findViewById(R.id.la_tite);
        //每周更新
        la_update = (LinearLayout) include.findViewById(R.id.la_update);
        //主演
        la_zhuyan = (LinearLayout) include.findViewById(R.id.la_zhuyan);
        //导演
        la_daoyan = (LinearLayout) include.findViewById(R.id.la_daoyan);
        //简介
        la_jianjie = (LinearLayout) include.findViewById(R.id.la_jianjie);
        //类型
        la_leixing = (LinearLayout) include.findViewById(R.id.la_leixing);
        //评分
        tv_fenshu = (TextView) include.findViewById(R.id.tv_fenshu);
        //每周更新
        tv_meiwan = (TextView) include.findViewById(R.id.tv_meiwan);
        //更新到
        tv_gengxin = (TextView) include.findViewById(R.id.tv_gengxin);
        //主演
        tv_zhuyan = (TextView) include.findViewById(R.id.tv_zhuyan);
        //导演
        tv_daoyan = (TextView) include.findViewById(R.id.tv_daoyan);
        //简介
        tv_jianjie = (TextView) include.findViewById(R.id.tv_jianjie);
        //标题
        tv_title = (TextView) include.findViewById(R.id.tv_title);
        //类型
        tv_leixing = (TextView) include.findViewById(R.id.tv_leixing);
    }

    /**
     * Only stores the bean; the views change only on the next loadData call, either made directly
     * or from onCreateView.
     */
    public void valid(VideoDetailsBean videoDetailsBean){
        this.videoDetailsBean = videoDetailsBean;
    }
    public void loadData() {
        // The view has not been inflated yet, so there is nothing to fill.
        if(la_tite == null)return;
        // Hides the title, update, actor and director rows; the genre row is left as it is.
        if(videoDetailsBean == null){
            la_tite.setVisibility(View.GONE);
            la_update.setVisibility(View.GONE);
            la_zhuyan.setVisibility(View.GONE);
            la_daoyan.setVisibility(View.GONE);
            tv_jianjie.setText("暂无简介");
        }else {

            //标题处理
            if(!isNull(videoDetailsBean.getTitle())){
                tv_title.setText(videoDetailsBean.getTitle());
                la_tite.setVisibility(View.VISIBLE);
            }else {
                la_tite.setVisibility(View.GONE);
            }

            //评分
            if(!isNull(videoDetailsBean.getScore())){
                tv_fenshu.setVisibility(View.VISIBLE);
                // Truncates rather than rounds: "8.75" becomes "8.7" and "9" stays "9".
                String score = videoDetailsBean.getScore().length() > 3 ? videoDetailsBean.getScore().substring(0, 3) : videoDetailsBean.getScore();
                tv_fenshu.setVisibility(View.VISIBLE);
                tv_fenshu.setText("评分:" + score);
            }else {
                tv_fenshu.setVisibility(View.GONE);
            }

            // The row is hidden only when both update fields are empty.
            if(isNull(videoDetailsBean.getUpdate_desc()) && isNull(videoDetailsBean.getEpisode_updated())){
                la_update.setVisibility(View.GONE);
            }else {
                la_update.setVisibility(View.VISIBLE);
            }

            //每周更新
            if(!isNull(videoDetailsBean.getUpdate_desc())){
                tv_meiwan.setText(videoDetailsBean.getUpdate_desc());
                tv_meiwan.setVisibility(View.VISIBLE);
            }else {
                tv_meiwan.setVisibility(View.GONE);
            }

            //更新
            if(!isNull(videoDetailsBean.getEpisode_updated())){
                tv_gengxin.setVisibility(View.VISIBLE);
                tv_gengxin.setText("更新到:" + videoDetailsBean.getEpisode_updated());
                tv_gengxin.setVisibility(View.VISIBLE);
            } else {
                tv_gengxin.setVisibility(View.GONE);
            }

            //主演
            if(!isNull(videoDetailsBean.getLeading_actor())){
                tv_zhuyan.setText(videoDetailsBean.getLeading_actor());
                la_zhuyan.setVisibility(View.VISIBLE);
            }else {
                la_zhuyan.setVisibility(View.GONE);
            }

            //导演
            if(isNull(videoDetailsBean.getC_director()) && isNull(videoDetailsBean.getDirector())){
                la_daoyan.setVisibility(View.GONE);
            }else {
                la_daoyan.setVisibility(View.VISIBLE);
                if (!isNull(videoDetailsBean.getC_director())) {
                    tv_daoyan.setText(videoDetailsBean.getC_director());
                } else {
                    tv_daoyan.setText(videoDetailsBean.getDirector());
                }
            }

            //类型
            if(!isNull(videoDetailsBean.getSubtype())){
                la_leixing.setVisibility(View.VISIBLE);
                tv_leixing.setText(videoDetailsBean.getSubtype());
            }else {
                la_leixing.setVisibility(View.GONE);
            }

            // An empty description falls back to the same placeholder as a null bean.
            if(!isNull(videoDetailsBean.getDescription())){
                tv_jianjie.setText(videoDetailsBean.getDescription());
            }else {
                tv_jianjie.setText("暂无简介");
            }

        }

    }
    /**
     * True for null, for "", or for "null" in any letter case such as "NULL". isEmpty is checked
     * first, so toLowerCase never runs on null.
     */
    private boolean isNull(String str){
        return (TextUtils.isEmpty(str) || str.toLowerCase().equals("null"));
    }
    @Override
    public void onResume() {
        super.onResume();

    }
}
