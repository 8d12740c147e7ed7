/*
 * Runs an FM radio screen. A worker thread loads category beans from FMData and posts message
 * 1000; the UI handler then copies them into the adapter's lists, shows the first category's
 * ContentFragment and plays that fragment's default node live. Node clicks come back through the
 * shared FMCallBack, which updates the now-playing label and starts playback through FMService
 * with FMBackgroundService, while the pause and play buttons pause or resume it. An in-layout
 * schedule panel (la_dialog) swaps FMInfoFragments, cached by channel plus tab index, under three
 * tabs. A popup menu and a lazily built exit AlertDialog finish the controls.
 */
package com.tv.nbplayer.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import com.zalmelio.nbplayer.BaseActivity;
import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.fm.adapter.FMTypeAdapter;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;

public class TVFMActivity extends BaseActivity implements IData {
	// 播放相关的控件
	private LinearLayout la_control,la_top;
	private TextView tv_jiemu;
	private LinearLayout la_pause,la_play;
	private LinearLayout la_jin,la_tui,la_menu;

	private BDCloudVideoView vv_video;

	// 列表相关的控件
	private ListView listView;
	private LinearLayout la_more;

	private LinearLayout la_pro;

	/**
	 * Filled on the worker thread in initData. filters runs parallel to it, with true only at
	 * index 0, so the first category starts selected.
	 */
	private final List<FMTypeBean> fmTypeBeans = new ArrayList<FMTypeBean>();
	private final List<Boolean> filters = new ArrayList<Boolean>();
	private FMTypeAdapter adapter;

	/**
	 * Copies that the adapter reads. They are changed only inside the UI handler, so the adapter
	 * never sees the worker thread's lists while those are being refilled.
	 */
	private final List<FMTypeBean> adapterTypeBeans = new ArrayList<FMTypeBean>();
	private final List<Boolean> adapterFilters = new ArrayList<Boolean>();

	// dialog和pop公用的上下文
	private Activity context;

	/**
	 * Built with the no-arg constructor during field setup on the UI thread, so it handles
	 * messages on the main looper. On message 1000 the list must be non-empty, because get(0)
	 * picks the default category.
	 */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// onCreate runs on the UI thread and builds the adapter before returning, so by
				// the time this message is handled the adapter is normally set.
				if (adapter != null) {
					adapterFilters.clear();
					adapterFilters.addAll(filters);

					adapterTypeBeans.clear();
					adapterTypeBeans.addAll(fmTypeBeans);
					adapter.notifyDataSetChanged();
					la_pro.setVisibility(View.GONE);
					setDefaultFragment(adapterTypeBeans.get(0).getCategoryId());
				}

				break;
			}
		}
	};

	// dialog----------------------------------------------------------------------
	private final long exitTime = 0;
	/**
	 * The one listener shared by the adapter, every ContentFragment and every FMInfoFragment, so
	 * all clicks end up in the same playback code.
	 */
	FMCallBack fmListener = new FMCallBack();
	private LinearLayout la_dialog;
	private View include,include_dialog;

	private TextView tv_zuotian,tv_jintian,tv_mingtian;
	private View v_zuotian,v_jintian,v_mingtian;
	private LinearLayout la_zuotian,la_jintian,la_mingtian;
	private ContentFragment defaultContentFragment;

	//pop----------------------------------------------------------------------
	private LinearLayout la_tuijian;

	private LinearLayout la_manager,la_history,la_favorite,la_haoping;

	private View view;

	private PopupWindow pop;

	private boolean isShowPop = false;
	private LinearLayout title_layout_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requesting a window feature after content is added
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fm);
		context = this;
		// Starts the async load first. The result only arrives through uiHandler after onCreate
		// finishes, so initView still sets up the adapter in time.
		initData();
		initView();
		setOnclick();
		initPop();

	}

	// 初始化View
	private void initView() {
		title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
		//控制器
		la_control = (LinearLayout) findViewById(R.id.la_control);
		la_dialog = (LinearLayout) findViewById(R.id.la_dialog);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		la_pro = (LinearLayout) findViewById(R.id.la_pro);
		include = findViewById(R.id.include);
		la_menu = (LinearLayout) include.findViewById(R.id.la_menu);
		la_tui = (LinearLayout) include.findViewById(R.id.la_tui);
		la_play = (LinearLayout) include.findViewById(R.id.la_play);
		la_pause = (LinearLayout) include.findViewById(R.id.la_pause);
		la_jin = (LinearLayout) include.findViewById(R.id.la_jin);
		tv_jiemu = (TextView) include.findViewById(R.id.tv_jiemu);
		// The two seek buttons stay hidden on this screen.
		la_jin.setVisibility(View.GONE);
		la_tui.setVisibility(View.GONE);

		//dialog
		include_dialog = findViewById(R.id.include_dialog);
		la_top = (LinearLayout) include_dialog.findViewById(R.id.la_top);
		la_zuotian = (LinearLayout) include_dialog.findViewById(R.id.la_zuotian);
		la_jintian = (LinearLayout) include_dialog.findViewById(R.id.la_jintian);
		la_mingtian = (LinearLayout) include_dialog.findViewById(R.id.la_mingtian);

		tv_zuotian = (TextView) include_dialog.findViewById(R.id.tv_zuotian);
		tv_jintian = (TextView) include_dialog.findViewById(R.id.tv_jintian);
		tv_mingtian = (TextView) include_dialog.findViewById(R.id.tv_mingtian);

		v_zuotian = include_dialog.findViewById(R.id.v_zuotian);
		v_jintian = include_dialog.findViewById(R.id.v_jintian);
		v_mingtian = include_dialog.findViewById(R.id.v_mingtian);

		listView = (ListView) findViewById(R.id.listView);

		// The adapter gets the UI-side copies, not fmTypeBeans/filters, and the shared listener.
		adapter = new FMTypeAdapter(context, adapterTypeBeans, adapterFilters, fmListener);
		listView.setAdapter(adapter);

	}

	private void setOnclick() {
		// 列表相关的点击事件
		la_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPop();

			}
		});

		// isPopShow reports the schedule panel flag isShow, not the PopupWindow, so this button
		// toggles la_dialog.
		la_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPopShow()) {
					dismiss();
				} else {
					show();
				}

			}
		});

		title_layout_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDialogShow()) {
					dismissFinishDialog();
				} else {
					showFinishDialog();
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Tapping the panel's top strip closes it.
		la_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Tabs 0, 1 and 2 are passed to changeFragment, which turns the index into a date with
		// TimeUtil.getDateByPosition.
		la_zuotian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTitle(R.id.la_zuotian);
				changeFragment(0);

			}
		});

		la_jintian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTitle(R.id.la_jintian);
				changeFragment(1);

			}
		});

		la_mingtian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTitle(R.id.la_mingtian);
				changeFragment(2);
			}
		});

		// Pause and play swap visibility so that exactly one of the two buttons is shown after
		// each tap.
		la_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FMService.pause(context, FMBackgroundService.class);
				la_pause.setVisibility(View.GONE);
				la_play.setVisibility(View.VISIBLE);
			}
		});

		la_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FMService.resume(context, FMBackgroundService.class);
				la_pause.setVisibility(View.VISIBLE);
				la_play.setVisibility(View.GONE);
			}
		});

	}

	// 初始化数据
	private void initData() {
		// Loading runs off the UI thread, and results cross back only through message 1000.
		new Thread(new Runnable() {
			public void run() {
				fmTypeBeans.clear();
				filters.clear();
				// Gives this worker thread a Looper before FMData is queried on it.
				Looper.prepare(); // 初始化实例
				fmTypeBeans.addAll(FMData.getInstance(context).getFmTypeBeans());
				// Example: three categories give filters [true, false, false].
				for (int i = 0; i < fmTypeBeans.size(); i++) {
					if (i == 0) {
						filters.add(true);
					} else {
						filters.add(false);
					}
				}
				uiHandler.sendEmptyMessage(1000);

			}
		}).start();

	}

	private void initPop() {
		// Builds the popup only once. Later calls reuse the existing pop and view.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
			pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pop.setOutsideTouchable(true);
			// A non-null background lets the PopupWindow react to outside touches, which
			// setOutsideTouchable relies on.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);

			la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
			la_manager.setVisibility(View.GONE);
			la_history = (LinearLayout) view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);

			la_history.setVisibility(View.GONE);
			la_favorite.setVisibility(View.GONE);

			la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
			// The recommendation entry is shown only when AppConfig allows self ads.
			if (!AppConfig.isShowSelfAD())
				la_tuijian.setVisibility(View.GONE);

			la_haoping.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PackageUtil.giveHaoping(TVFMActivity.this);
					hidePop();
				}
			});

			la_tuijian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, XFTuijianActivity.class);
					context.startActivity(i);
				}
			});

		}
	}

	private void showPop() {
		pop.showAsDropDown(la_more);
		isShowPop = true;
	}

	private void hidePop() {
		isShowPop = false;
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open schedule panel. Otherwise it toggles the exit dialog, so back
		// never finishes the activity directly.
		if (isPopShow()) {
			dismiss();
		} else {
			if (isDialogShow()) {
				dismissFinishDialog();
			} else {
				showFinishDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Set before teardown so that a late message 1000 reaching setDefaultFragment does
		// nothing.
		destroyed = true;
		super.onDestroy();
		// memoryCache is static and holds Fragment instances, so it is emptied here so they do not
		// carry over to the next activity instance.
		memoryCache.clear();
		FMData.getInstance(context).clear();
		Logger.debug("fm onDestroy");
	}

	class FMCallBack implements FMListener {

		@Override
		public void clickWhere(FMNodesBean bean, int position, FM fm) {
			// Remembered for the schedule panel: changeFragment builds its key and fragment from
			// channel and name, and show compares channel with channelTmp.
			channel = bean.getChannelId();
			name = bean.getName();
			String url = "";
			String playType = "";
			switch (fm) {
				case live://直播
					url = bean.getLiveUrl();
					// With an empty name or title the label drops the "-title" part. Example: name
					// "A", title "" gives "直播:A".
					if (bean.getName().equals("") || bean.getTitle().equals("")) {
						tv_jiemu.setText("直播:" + bean.getName());
					} else {
						tv_jiemu.setText("直播:" + bean.getName() + "-" + bean.getTitle());
					}

					playType = "PLAY_TYPE_LIVE";

					break;

				case back://回播
					if (bean.getName().equals("") || bean.getTitle().equals("")) {
						tv_jiemu.setText("回播:" + bean.getName());
					} else {
						tv_jiemu.setText("回播:" + bean.getName() + "-" + bean.getTitle());
					}
					url = bean.getReplayUrl();
					playType = "PLAY_TYPE_BACK";

					break;
				// A program that has not started only shows a toast and returns, so playback and
				// the buttons stay as they are.
				case later:
					Toast.makeText(context, "节目还没有开始!", Toast.LENGTH_SHORT).show();
					return;
			}
			// The url is only checked for emptiness. FMService receives the whole bean and the
			// playType string.
			if (!TextUtils.isEmpty(url)) {
				FMService.play(context, FMBackgroundService.class, bean, playType);
				la_pause.setVisibility(View.VISIBLE);
				la_play.setVisibility(View.GONE);
			}
		}

		@Override
		public void clickWhere(FMTypeBean bean, int position) {
			// Indexes fmTypeBeans, the worker-side list, by position instead of using the bean
			// parameter.
			Log.d("tt", "fmactivity list item click catid:" + fmTypeBeans.get(position).getCategoryId()
					+ " position:" + position);
			changeContentFragmet(new ContentFragment(fmTypeBeans.get(position).getCategoryId(), fmListener));
		}
	}

	/**
	 * Static cache keyed by channel concatenated with the tab index. Example: channel "12" on tab
	 * 1 gives key "121".
	 */
	private static IMemoryCache<Fragment> memoryCache = new VideoMemoryCache<Fragment>();

	private boolean destroyed = false;

	private void setDefaultFragment(String catid) {
		if (destroyed) {
			return;
		}
		// The order matters: the fragment is attached, then its data is loaded synchronously with
		// context and catid, then its default node is played live as position 0.
		defaultContentFragment = new ContentFragment(catid, fmListener);
		changeContentFragmet(defaultContentFragment);
		defaultContentFragment.initData(context, catid);
		fmListener.clickWhere(defaultContentFragment.getDefaultFmNodesBean(), 0, FMListener.FM.live);
	}

	// dialog的方法------------------------------------------------------------
	private boolean isShow = false; // Dialog的显示状态,false为消失，true为显示
	private String channel = "";
	private String name = "";
	private String channelTmp = "";

	/**
	 * Reloads tab 1 only when the channel changed since the last show. Example: after playing
	 * channel "5", channelTmp "" differs, so tab 1 is selected and channelTmp becomes "5".
	 * Reopening on the same channel keeps whatever tab was shown.
	 */
	public void show() {
		isShow = true;
		la_dialog.setVisibility(View.VISIBLE);
		if (!channel.equals(channelTmp)){
			channelTmp = channel;
			clickTitle(R.id.la_jintian);
			changeFragment(1);
		}
	}

	public void dismiss() {
		isShow = false;
		la_dialog.setVisibility(View.GONE);
	}

	public boolean isPopShow() {
		return isShow;
	}

	/**
	 * Highlights the tab whose id matches and resets the other two to the transparent bar and
	 * default text color. An unknown id resets all three.
	 */
	private void clickTitle(int id) {
		if (id == R.id.la_zuotian) {
			v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.sliding_left_kuai));
			tv_zuotian.setTextColor(context.getResources().getColor(R.color.sliding_left_kuai));
		} else {
			v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.touming));
			tv_zuotian.setTextColor(context.getResources().getColor(R.color.black_03));
		}
		if (id == R.id.la_jintian) {
			v_jintian.setBackgroundColor(context.getResources().getColor(R.color.sliding_left_kuai));
			tv_jintian.setTextColor(context.getResources().getColor(R.color.sliding_left_kuai));
		} else {
			v_jintian.setBackgroundColor(context.getResources().getColor(R.color.touming));
			tv_jintian.setTextColor(context.getResources().getColor(R.color.black_03));
		}
		if (id == R.id.la_mingtian) {
			v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.sliding_left_kuai));
			tv_mingtian.setTextColor(context.getResources().getColor(R.color.sliding_left_kuai));
		} else {
			v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.touming));
			tv_mingtian.setTextColor(context.getResources().getColor(R.color.black_03));
		}
	}

	/**
	 * Reuses a cached FMInfoFragment for this channel and tab, or creates and caches one, then
	 * replaces the content of the pop_fragment container.
	 */
	private void changeFragment(int position) {
		Fragment mFragment;
		if (memoryCache.containsKey(channel + position)) {
			mFragment = memoryCache.get(channel + position);
		} else {
			mFragment = new FMInfoFragment(channel, name, TimeUtil.getDateByPosition(position),fmListener);
			memoryCache.put(channel + position, mFragment);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.pop_fragment, mFragment);
		ft.commit();
	}

	private void changeContentFragmet(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment, fragment);
		// Unlike commit, this does not throw if state was already saved, which can happen because
		// this method is reached from the async handler path.
		ft.commitAllowingStateLoss();
	}

	//退出提示dialog
	private AlertDialog alertDialog;

	/**
	 * The negative button stops playback and the service, then finishes. The positive button only
	 * sends the task to the background without stopping FMService.
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("亲,退出后将不能收听FM啦!");
		builder.setCancelable(true);

		builder.setNegativeButton("我不听了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				FMService.stop(context, FMBackgroundService.class);
				FMService.stopService(context);
				context.finish();
			}
		});

		builder.setPositiveButton("后台收听", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				context.moveTaskToBack(true);
			}
		});

		alertDialog = builder.create();
	}

	/**
	 * All three dialog methods build the dialog lazily, so any of them may be called first.
	 */
	public boolean isDialogShow() {
		if (alertDialog == null) {
			initDialog();
		}
		return alertDialog.isShowing();
	}

	public void showFinishDialog() {
		if (alertDialog == null) {
			initDialog();
		}
		alertDialog.show();
	}

	public void dismissFinishDialog() {
		if (alertDialog == null) {
			initDialog();
		}
		alertDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad container is filled again on every resume.
		AddBaiduAd();
	}

	private void AddBaiduAd() {
		LinearLayout AdLinearLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		adControl.addAd(AdLinearLayout, this);
	}

	@Override
	public boolean userAdControl() {
		return true;
	}
}
