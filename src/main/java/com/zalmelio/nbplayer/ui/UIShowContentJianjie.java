/*
 * Fills a detail panel from the VideoDetailsBean given to the constructor. onCreateView inflates
 * the layout, then initView looks up the rows and text views inside the included block, and
 * loadData copies each bean field into its view or hides the row when the field is empty. isNull
 * treats null, "" and the literal text "null" alike, so a field that arrives as the word null also
 * hides its row. With no bean, the title, update, actor and director rows are hidden and the
 * description shows a placeholder text.
 */
package com.zalmelio.nbplayer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.raldania.youxiu.xgyybfq.R;

/**
 * 文件：UIShowContentJianjie.java<br>
 * 功能：显示内容Fragment <p>
 * 
 * */
public class UIShowContentJianjie extends Fragment {
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null, which
	 * loadData handles as the empty case.
	 */
	private VideoDetailsBean videoDetailsBean;
	private View include;
	private LinearLayout la_tite, la_update, la_zhuyan, la_daoyan,la_jianjie,la_leixing;
	private TextView tv_fenshu, tv_title, tv_meiwan, tv_gengxin, tv_zhuyan,
			tv_daoyan, tv_jianjie,tv_leixing;

	public UIShowContentJianjie() {
	}

	public UIShowContentJianjie(VideoDetailsBean videoDetailsBean) {
		this.videoDetailsBean = videoDetailsBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.ui_jianjie, container, false);
		// initView must run before loadData, since loadData writes into the view fields that
		// initView assigns.
		initView(view);
		loadData();
		return view;
	}

	private void initView(View view) {
		// Every row and text view below is looked up inside this included view, so their ids must
		// exist within it and not only elsewhere in the root layout.
		include = view.findViewById(R.id.include);
		// include
		la_tite = (LinearLayout) include.findViewById(R.id.la_tite);
		la_update = (LinearLayout) include.findViewById(R.id.la_update);
		la_zhuyan = (LinearLayout) include.findViewById(R.id.la_zhuyan);
		la_daoyan = (LinearLayout) include.findViewById(R.id.la_daoyan);
		la_jianjie = (LinearLayout) include.findViewById(R.id.la_jianjie);
		la_leixing = (LinearLayout) include.findViewById(R.id.la_leixing);
		// text
		tv_fenshu = (TextView) include.findViewById(R.id.tv_fenshu);
		tv_meiwan = (TextView) include.findViewById(R.id.tv_meiwan);
		tv_gengxin = (TextView) include.findViewById(R.id.tv_gengxin);
		tv_zhuyan = (TextView) include.findViewById(R.id.tv_zhuyan);
		tv_daoyan = (TextView) include.findViewById(R.id.tv_daoyan);
		tv_jianjie = (TextView) include.findViewById(R.id.tv_jianjie);
		// This id comes from the com.zalmelio.bofangqiui R class, not from the R class imported
		// above.
		tv_title = (TextView) include.findViewById(com.zalmelio.bofangqiui.R.id.tv_title);
		tv_leixing = (TextView)include.findViewById(R.id.tv_leixing);

	}

	private void loadData() {
		// The type row and the description row stay visible in this branch; only the description
		// text is set.
		if (videoDetailsBean == null) {
			la_tite.setVisibility(View.GONE);
			la_update.setVisibility(View.GONE);
			la_zhuyan.setVisibility(View.GONE);
			la_daoyan.setVisibility(View.GONE);
			tv_jianjie.setText("暂无简介");
		} else {
			// 电影标题
			if (!isNull(videoDetailsBean.getTitle())) {
				tv_title.setText(videoDetailsBean.getTitle());
			} else {
				la_tite.setVisibility(View.GONE);
			}
			// 评分
			if (!isNull(videoDetailsBean.getScore())) {
				tv_fenshu.setVisibility(View.VISIBLE);
				// The score keeps at most its first three characters, so "8.75" shows as "8.7"
				// (cut, not rounded) and "9" stays "9".
				tv_fenshu
						.setText(videoDetailsBean.getScore().length() > 3 ? videoDetailsBean
								.getScore().substring(0, 3) : videoDetailsBean
								.getScore());
			} else {
				tv_fenshu.setVisibility(View.GONE);
			}
			// 更新
			if (isNull(videoDetailsBean.getUpdate_desc())
					&& isNull(videoDetailsBean.getEpisode_updated())) {
				la_update.setVisibility(View.GONE);
			}
			// 每完
			if (!isNull(videoDetailsBean.getUpdate_desc())) {
				tv_meiwan.setText(videoDetailsBean.getUpdate_desc());
				tv_meiwan.setVisibility(View.VISIBLE);
			} else {
				tv_meiwan.setVisibility(View.GONE);
			}
			// 更新集数
			if (!isNull(videoDetailsBean.getEpisode_updated())) {
				tv_gengxin.setVisibility(View.VISIBLE);
				tv_gengxin.setText(videoDetailsBean.getEpisode_updated());
			} else {
				tv_gengxin.setVisibility(View.GONE);
			}
			// 主演
			if (!isNull(videoDetailsBean.getLeading_actor())) {
				tv_zhuyan.setText(videoDetailsBean.getLeading_actor());
			} else {
				la_zhuyan.setVisibility(View.GONE);
			}
			// 导演
			if (isNull(videoDetailsBean.getC_director())
					&& isNull(videoDetailsBean.getDirector())) {
				la_daoyan.setVisibility(View.GONE);
			} else if (!isNull(videoDetailsBean.getC_director())) {
				tv_daoyan.setText(videoDetailsBean.getC_director());
			} else {
				tv_daoyan.setText(videoDetailsBean.getDirector());
			}
			// 类型
			if (!isNull(videoDetailsBean.getSubtype())) {
				tv_leixing.setText(videoDetailsBean.getSubtype());
			}else{
				la_leixing.setVisibility(View.GONE);
			}
			// 简介
			if (!isNull(videoDetailsBean.getDescription())) {
				tv_jianjie.setText(videoDetailsBean.getDescription());
			} else {
				tv_jianjie.setText("暂无简介");
			}
		}
	}

	private boolean isNull(String str) {
		// TextUtils.isEmpty is checked first, so equals is never called on null.
		return (TextUtils.isEmpty(str) || str.equals("null") ? true : false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
