/*
 * Full-screen screen that hosts three tabs in a ViewPager tied to a TabLayout. The tab titles come
 * from CONTENT, and getFragment maps each position to a fragment type. Fragments are cached in
 * iMemoryCache under title plus position, so the refresh button and the pager share the same
 * instances. The static index follows the selected page and drives both the refresh button and
 * back handling. On the file tab, back moves up DirFragment's static curFile until it reaches
 * startPath. When isShowTPDialog is set, the back button is hidden and leaving the screen shows an
 * ad through adControl instead of finishing.
 */
package com.tv.nbplayer.aclocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.dashang.DaShangActivity;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.views.MorePopupWindow;
import com.xgyybfq1.oppo.va.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TVLocalActivity extends BaseActivity implements IData {
	private ViewPager pager;
	private LinearLayout la_refresh;
	private FragmentManager fManager;
	/**
	 * Static so the refresh listener can reach the live adapter; it is reassigned in initView.
	 */
	private static FragmentPagerAdapter adapter;
	private TabLayout indicator;
	private Activity context;
	private DataHelper dataHelper;
	private IMemoryCache<Fragment> iMemoryCache;
	public static DownLoader downLoader;
	private boolean isShowTPDialog;

	/**
	 * Builds the launch intent; the extra decides the back-button visibility and back behaviour.
	 */
	public static Intent getInstance(Context context, boolean isShowTPDialog) {
		Intent intent = new Intent(context, TVLocalActivity.class);
		intent.putExtra("isShowTPDialog", isShowTPDialog);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_local);
		context = this;
		dataHelper = DataHelper.getInstance(context);
		iMemoryCache = new VideoMemoryCache<>();
		downLoader = DownLoader.getInstance(context);
		// The flag defaults to false when the extra is absent.
		if (getIntent() != null) {
			isShowTPDialog = getIntent().getBooleanExtra(
					"isShowTPDialog", false);
		}
		initView();
		initTitle();
		setOnclick();
	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("本地");
		findViewById(R.id.la_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MorePopupWindow(TVLocalActivity.this).showAsView(v);
			}
		});
		findViewById(R.id.tvDashang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(TVLocalActivity.this,
						DaShangActivity.class));
			}
		});
		// INVISIBLE hides the back button but keeps its layout space.
		findViewById(R.id.title_layout_back).setVisibility(
				isShowTPDialog ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.title_layout_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void initView() {
		la_refresh = (LinearLayout) findViewById(R.id.la_refresh);
		la_refresh.setVisibility(View.VISIBLE);
		pager = (ViewPager) this.findViewById(R.id.pager);
		indicator = (TabLayout) findViewById(R.id.indicator);
		fManager = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(fManager);
		pager.setAdapter(adapter);
		indicator.setupWithViewPager(pager);
		pager.setCurrentItem(0);
		// Reset because the static field may still hold the page from an earlier instance.
		index = 0;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {// 页面选择响应函数
				index = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int position) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {// 滑动状态改变
			}
		});
	}

	/**
	 * Selected page position, where 0 is the video tab and 1 is the file tab.
	 */
	static int index = 0;

	private void setOnclick() {
		la_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Page 0 reloads the cached VideoFragment. Any other page, including the third
				// tab, re-initialises DirFragment.
				if (index == 0) {
					((VideoFragment) adapter.getItem(0)).loadData();
				} else {
					DirFragment.initData();
				}
			}
		});
	}

	/**
	 * List order fixes tab positions and must match the position checks in getFragment.
	 */
	private static List<String> CONTENT;

	static {
		CONTENT = new ArrayList<>();
		CONTENT.add("本地视频");
		CONTENT.add("文件浏览");
		CONTENT.add("远程管理");
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Goes through the cache, so repeated calls return the instance already stored for
			// that position.
			return getFragment(CONTENT.get(position), position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager can hand back a fragment the FragmentManager restored instead of one from
			// getItem. Storing it keeps the cache pointing at the attached instance.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			iMemoryCache.put(CONTENT.get(position) + position, fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {// 页面标题
			return CONTENT.get(position);
		}

		@Override
		public int getCount() {// 返回页面个数
			return CONTENT.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed when the data set changes.
			return POSITION_NONE;
		}
	}

	/**
	 * url is the tab title. For example, position 1 is cached under that title followed by "1",
	 * and later calls return the cached fragment instead of building a new one.
	 */
	private Fragment getFragment(String url, int position) {
		Fragment f = null;
		if (iMemoryCache.get(url + position) != null) {
			f = iMemoryCache.get(url + position);
			return f;
		}
		BaseFragment fra = null;
		if (position == 0) {
			fra = new VideoFragment();
		}
		if (position == 1) {
			fra = new DirFragment();
		}
		if (position == 2) {
			fra = new FtpFragment();
		}
		f = fra;
		iMemoryCache.put(url + position, f);
		return f;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad is added again on every resume.
		AddBaiduAd();
	}

	private void AddBaiduAd() {
		LinearLayout la_ad = (LinearLayout) findViewById(R.id.baiduad);
		adControl.addAd(la_ad, this);
	}

	@Override
	public void onBackPressed() {
		// On the file tab, back goes to the parent directory until curFile's absolute path equals
		// startPath. From there it behaves like the other tabs.
		if (index == 1) {
			if (DirFragment.startPath.equals(DirFragment.curFile
					.getAbsolutePath())) {
				if (isShowTPDialog) {
					adControl.ShowTPAD(this);
				} else {
					super.onBackPressed();
				}
			} else {
				File file = DirFragment.curFile.getParentFile();
				DirFragment.setData(file.getAbsolutePath());
			}
		} else {
			if (isShowTPDialog) {
				adControl.ShowTPAD(this);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean userAdControl() {
		return true;
	}
}
