/*
 * Runs the local-media screen: a full-screen pager with three tabs, driven by a tab indicator,
 * plus a refresh button and a "more" popup menu. onCreate sets up the image loader first, then the
 * views, the click handlers and the popup, in that order, because the handlers use views found in
 * initView. getFragment creates each tab's fragment on first use and keeps it in a memory cache
 * keyed by title plus position; the refresh button reads fragments back from that cache. The
 * static index holds the selected tab and decides what refresh and the back button do.
 */
package com.zalmelio.nbplayer.aclocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalmelio.nbplayer.BaseActivity;
import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.aclocal.DirFragment;
import com.tv.nbplayer.aclocal.FtpFragment;
import com.tv.nbplayer.aclocal.VideoFragment;
import com.zalmelio.nbplayer.aconline.ManagerActivityus;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.PackageUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class LocalActivityus extends BaseActivity implements IData {

	private DataHelper dataHelper;
	
	/**
	 * Static and set in onCreate; the back-button exit path calls stopAll on it before the process
	 * ends.
	 */
	public static DownLoader downLoader;
	
	private ViewPager pager;

	private LinearLayout la_more, la_refresh;
	
	private FragmentManager fManager;

	private static FragmentPagerAdapter adapter;

	private static TabPageIndicator indicator;

	private Activity context;

	private PopupWindow pop;
	private View view;
	private View view1;
	
	private LinearLayout la_history,la_haoping,la_favorite,la_manager;
	
	/**
	 * Selected tab position, from 0 to 2. initView resets it to 0 and both indicator listeners
	 * update it; it is static, so every instance shares it.
	 */
	static int index=0;
	
	private boolean isShowPop=false;

	/**
	 * The order of the titles fixes each tab's position and so which fragment getFragment builds;
	 * the list size is the page count.
	 */
	private static List<String> CONTENT = new ArrayList<String>();
	static {
		CONTENT.add("本地视频");
		CONTENT.add("文件浏览");
		CONTENT.add("远程管理");
	}
	/**
	 * Created in onCreate before initView, because the adapter's getItem reads it as soon as the
	 * pager is attached.
	 */
	private IMemoryCache<Fragment> iMemoryCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_local);
		this.context = this;
		dataHelper=DataHelper.getInstance();
		iMemoryCache = new VideoMemoryCache<Fragment>();
		downLoader=DownLoader.getInstance(context);
		
		// -----UIL的初始化--------
		initImageLoader();
		initView();
		setOnclick();
		initPop();
	}

	private void initView() {
		la_refresh=(LinearLayout)findViewById(R.id.la_refresh);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		pager = (ViewPager) findViewById(be.ppareit.swiftp.R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		fManager = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(fManager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// Keeps index in step with the indicator, since no page-change callback fires for the
		// initial page.
		indicator.setCurrentItem(0);
		index = 0;

		indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

			@Override
			public void onTabReselected(int position) {
				index = position;
			}
		});

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void setOnclick() {
		la_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab 0 reloads the cached video fragment; tabs 1 and 2 both call DirFragment's
				// static initData.
				if(index==0){
					((VideoFragment) getFragment(CONTENT.get(0), 0)).loadData();
				}else{
					DirFragment.initData();
				}
			}
		});

		la_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						showPop();
			}
		});
	}
	
	private void initImageLoader() {
		// DEFAULT_DISK_CACHE and SDCARD are inherited; removing the SDCARD prefix leaves a
		// relative path for getOwnCacheDirectory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				DEFAULT_DISK_CACHE.replace(SDCARD, ""));
		// Timeouts are 10 * 1000 = 10000 ms; the memory cache is 2 * 1024 * 1024 = 2097152 bytes;
		// the disk cache is 20 * 1024 * 1024 = 20971520 bytes with at most 100 files named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(
						new BaseImageDownloader(context, 10 * 1000,
								10 * 1000)) // connectTimeout, readTimeout
				.taskExecutor(Executors.newFixedThreadPool(5))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.taskExecutorForCachedImages(Executors.newFixedThreadPool(5))
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 内存大小2M
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(20 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.discCacheSize(20 * 1024 * 1024).build();

		imageLoader.init(config);
		// The stub shows while loading and the movie image replaces empty or failed URIs; RGB_565
		// uses 2 bytes per pixel instead of 4, and radius 0 gives square corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(be.ppareit.swiftp.R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.movie)
				.showImageOnFail(R.drawable.movie).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565)
				.build();


	}

	/**
	 * Returns the cached fragment for key title plus position, for example position 0 with its
	 * title followed by "0". On a miss it builds VideoFragment, DirFragment or FtpFragment for
	 * positions 0, 1 or 2 and caches it.
	 */
	private Fragment getFragment(String string, int position) {
		Fragment fragment = null;
		if (iMemoryCache.get(string + position) != null) {
			fragment = iMemoryCache.get(string + position);
		} else {
			if (position == 0)
				fragment = new VideoFragment();
			if (position == 1)
				fragment = new DirFragment();
			if (position == 2)
				fragment = new FtpFragment();
			iMemoryCache.put(string + position, fragment);
		}
		return fragment;
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
		 * is called.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {

			return getFragment(CONTENT.get(position), position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may return a fragment the FragmentManager already holds instead of
			// calling getItem, so storing that instance keeps the cache pointing at the fragment
			// actually shown.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			iMemoryCache.put(CONTENT.get(position) + position, fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT.get(position);
		}

		@Override
		public int getCount() {
			return CONTENT.size();
		}

	}
	
	private void initPop() {
		// Builds the popup only once; later calls keep the existing window and listeners.
		if(pop==null||view==null){
			view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
			// The final false makes the popup non-focusable.
			pop = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,false);  
			pop.setOutsideTouchable(true);  
			// With outside touch enabled, the background drawable lets a tap outside the popup
			// dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			view1 = view.findViewById(R.id.view1);
			la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
			// The manager entry and the view above it stay hidden on this screen.
			view1.setVisibility(View.GONE);
			la_manager.setVisibility(View.GONE);
			la_history = (LinearLayout) view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
			// Makes la_more clickable again after showPop disabled it, however the popup was
			// closed.
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					la_more.setClickable(true);
				}
			});

			la_manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vv) {
							hidePop();
				Intent intent = new Intent();
				intent.setClass(context, ManagerActivityus.class);
				context.startActivity(intent);
				}
			});
			
			
			la_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent().setClass(context, TVHistoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					hidePop();
				}
			});
			
			la_haoping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageUtil.giveHaoping(context);
					hidePop();
				}
			});
			
			la_favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent().setClass(context, TVFavoriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					hidePop();
				}
			});
		}
	}
	
	private void showPop(){
		// Disabling the anchor stops a second tap from calling showAsDropDown while the popup is
		// open.
		la_more.setClickable(false);
		pop.showAsDropDown(la_more);  
		isShowPop=true;
	}

	
	private void hidePop(){
		isShowPop=false;
		// Dismiss only when showing, since the listener's hidePop may run after an outside tap has
		// already closed it.
		if(pop.isShowing()){
			pop.dismiss();
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Starting at 0 means the first back press is always more than 2000 ms later, so it only shows
	 * the toast.
	 */
	private long exitTime = 0; // 点击返回按钮时间

	@Override
	public void onBackPressed() {
		// Exit needs two presses within 2000 ms: a press at 10000 records the time, one at 11500
		// (gap 1500) exits, and one at 12500 (gap 2500) shows the toast again.
		if (index != 1) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
				.show();
				exitTime = System.currentTimeMillis();
			} else {
				downLoader.stopAll();
				super.onBackPressed();
				finish();
				System.exit(0);
			}
		} else {
			// On the file tab, the exit logic runs only when the current folder is the start
			// folder.
			if (DirFragment.startPath.equals(DirFragment.curFile
					.getAbsolutePath())) {
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					downLoader.stopAll();
					super.onBackPressed();
					finish();
					System.exit(0);
				}
			} else {
				// Otherwise back moves the file browser up one folder instead of leaving.
				DirFragment.setData(DirFragment.curFile.getParentFile()
						.getAbsolutePath());
			}
		}
	}
}
