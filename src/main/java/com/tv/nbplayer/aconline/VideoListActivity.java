/*
 * Shows a scrollable list of video entries for the content id and platform passed in the launching
 * intent, with a back button and a "more" dropdown menu. onCreate reads the extras, builds the
 * list around the shared adapterInfos list, wires the buttons, prepares the popup, and then starts
 * loading. loadData queries DataHelper on a worker thread and hands the result back to the UI
 * thread, which refills adapterInfos and hides the loading hint. An ad banner is requested into
 * adLayout each time the screen resumes.
 */
package com.tv.nbplayer.aconline;

import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.tv.nbplayer.aconline.adapter.VideoListAdapter;
import com.zalmelio.nbplayer.BaseActivity;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoListActivity extends BaseActivity implements IData {

	private Activity context;
	private ListView listView;
	private VideoListAdapter adapter;

	/**
	 * The same list instance is given to the adapter, so it is only cleared and refilled in place
	 * and never reassigned; otherwise the adapter would keep showing the old list.
	 */
	private List<VideoDataListBean> adapterInfos = new ArrayList<VideoDataListBean>();

	private LinearLayout adLayout;
	private View view;
	private PopupWindow pop;
	private LinearLayout title_layout_back, la_more, la_delete, la_haoping,
			la_tuijian;
	TextView main_title;
	String cid;
	String TITLE;
	String platform;
	TextView tishi;
	/**
	 * Two worker threads, but each loadData call submits only one task.
	 */
	private final ExecutorService executorService = Executors
			.newFixedThreadPool(2);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_videolist);
		context = this;
		// getExtras() returns null when the intent has no extras, which would throw here, so
		// callers must attach EXTRA_CVID, EXTRA_TITLE and platform; a missing key just yields
		// null.
		cid = context.getIntent().getExtras().getString("EXTRA_CVID");
		TITLE = context.getIntent().getExtras().getString("EXTRA_TITLE");
		platform = context.getIntent().getExtras().getString("platform");
		// Order matters: initView assigns tishi, adapter, la_more and title_layout_back, which
		// initClick, initPop's dismiss listener and loadData all use.
		initView();
		initClick();
		initPop();
		loadData();
	}

	private void loadData() {
		tishi.setText("正在为您加载剧集...");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				QueryParam queryParam = new QueryParam();
				queryParam.setCid(cid);
				queryParam.setPlatform(platform);
				// Runs off the main thread, so this blocking query does not freeze the UI.
				List<VideoDataListBean> downloadInfos = DataHelper
						.getInstance(context).getVideoMessageBeans(queryParam);
				final List<VideoDataListBean> beans = AppConfig
						.getMIXVideoDataListBeans(context, downloadInfos);
				// The adapter's list and views are touched only on the main thread, since ListView
				// expects its data to change there before notifyDataSetChanged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapterInfos.clear();
						adapterInfos.addAll(beans);
						tishi.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				});

			}
		});
	}

	private void initPop() {

		// The guard makes repeated calls harmless: once built, the popup and its listeners are
		// kept.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.pop_delete, null);
			// The last argument makes the popup non-focusable.
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			// 设置点击屏幕其他地方消失
			pop.setOutsideTouchable(true);

			// 设置pop的背景不为空
			pop.setBackgroundDrawable(new BitmapDrawable());
			// 设置界面的动画
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
			la_delete.setVisibility(View.GONE);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);

			if (!AppConfig.isShowSelfAD()) {
				la_tuijian.setVisibility(View.GONE);
			}
			pop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Whenever the popup closes, whether from a menu item or an outside touch,
					// la_more is set clickable again.
					la_more.setClickable(true);
				}
			});
			la_haoping.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					PackageUtil.giveHaoping(context);

					hidePop();
				}
			});
			la_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			la_tuijian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu is closed first so it is not left open over the activity being
					// started.
					hidePop();
					Intent intent = new Intent(context, XFTuijianActivity.class);
					context.startActivity(intent);
				}
			});
		}
	}

	private void showPop() {
		// Acts as a toggle: tapping la_more while the menu is open closes it; otherwise the menu
		// drops down anchored under la_more.
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAsDropDown(la_more);
		}
	}

	private void hidePop() {
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	private void initView() {
		adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		main_title = (TextView) findViewById(R.id.main_title);
		tishi = (TextView) findViewById(R.id.tishi);
		main_title.setText(TITLE);
		listView = (ListView) findViewById(R.id.lv_local);
		adapter = new VideoListAdapter(context, adapterInfos);
		listView.setAdapter(adapter);
	}

	private void initClick() {
		title_layout_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		la_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPop();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// adControl is inherited from BaseActivity; the banner is requested on every resume, not
		// only once at creation.
		adControl.addAd(adLayout, context);

	}

	@Override
	public boolean userAdControl() {
		return true;
	}

}
