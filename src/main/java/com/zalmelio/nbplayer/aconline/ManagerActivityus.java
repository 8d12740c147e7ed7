/*
 * A full-screen activity with a back button and a two-tab pager for downloads and local files. It
 * starts DownLoadService when created and adds an ad banner on each resume. Tab titles come from
 * CONTENT, and getFragment builds each page lazily. Each page is cached by position, so a position
 * keeps reusing one fragment instance.
 */
package com.zalmelio.nbplayer.aconline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tv.nbplayer.aconline.DownLoadFragment;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.aconline.LocalFragment;
import com.zalmelio.brothers.BaseActivity;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.ADControl;
import com.viewpagerindicator.TabPageIndicator;
import com.raldania.youxiu.xgyybfq.R;

import java.util.ArrayList;
import java.util.List;

public class ManagerActivityus extends BaseActivity implements IData {
	private LinearLayout title_layout_back;
	private Activity context;
	private LinearLayout adLayout;
	private ViewPager pager;
	private FragmentManager fManager;
	private static FragmentPagerAdapter adapter;
	private static TabPageIndicator indicator;
	/**
	 * The order of this list fixes the page indexes (0 is downloads, 1 is local), and getCount and
	 * the titles follow it.
	 */
	private static final List<String> CONTENT = new ArrayList<String>();
	static {
		CONTENT.clear();
		CONTENT.add("下载");
		CONTENT.add("本地");
	}
	private IMemoryCache<Fragment> iMemoryCache = new VideoMemoryCache<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_manager);
		context = this;

		// The service is started before any view is set up.
		context.startService(new Intent().setClass(context, DownLoadService.class));
		initView();
		initClick();
		initData();
	}

	private void initData() {

	}

	private void initView() {
		adLayout=(LinearLayout)findViewById(R.id.AdLinearLayout);
		title_layout_back = (LinearLayout) findViewById(be.ppareit.swiftp.R.id.title_layout_back);
			pager = (ViewPager) findViewById(be.ppareit.swiftp.R.id.pager);
				indicator = (TabPageIndicator) findViewById(R.id.indicator);
				fManager = getSupportFragmentManager();
				adapter = new GoogleMusicAdapter(fManager);				
				pager.setAdapter(adapter);		
				indicator.setViewPager(pager);		
				// Opens on the first tab, downloads.
				indicator.setCurrentItem(0);
	}

	private void initClick() {
		title_layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT.get(position);
		}

		@Override
		public int getCount() {
			return CONTENT.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed, so it rebuilds them
			// whenever notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}

	/**
	 * On a cache hit the stored fragment is returned. Otherwise one is created and cached:
	 * position 1 first builds a LocalFragment, and later calls return that same object. Any
	 * position other than 0 or 1 caches and returns null, and since null does not count as a hit,
	 * the next call tries again.
	 */
	private Fragment getFragment(int position) {
		Fragment f = null;

		if (iMemoryCache.containsKey(position)
				&& null != iMemoryCache.get(position)) {
			f = iMemoryCache.get(position);
		} else {
			if (position == 0) {
				f = new DownLoadFragment();
			} else if (position == 1) {
				f = new LocalFragment();

			}
			iMemoryCache.put(position, f);
		}
		return f;
	}

	
	@Override
	public void onDestroy() {

		super.onDestroy();
	}



	long time = 0;

	/**
	 * The banner is added again into adLayout each time the activity returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showHengfu();
		//show ad banner
		ADControl.addAd(adLayout, context);
	}

	private void showHengfu(){
		LinearLayout 	hengfu=(LinearLayout)findViewById(R.id.AdLinearLayout);
	}
	
}
