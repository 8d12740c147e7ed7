/*
 * Hosts the online video browser: a left sliding drawer lists columns for the current platform,
 * and a tab strip over a ViewPager shows one UIQQShow fragment per tab of the chosen column.
 * onCreate reads the platform from the launching Intent, then runs initData, initView, initClick
 * and initPop in that order, since later steps read lists and views set up by earlier ones. For
 * PLATFORM_QQ and PLATFORM_PPTV the tab titles come straight from the column entry; for
 * PLATFORM_YOUKU and PLATFORM_LESHI a 1000 message makes initTable fetch tables on a thread pool
 * and swap them in on the UI thread, then a 2000 message reveals the tabs. Most state is static
 * and shared by the static handler, setShowTitle and the pager adapter, so onDestroy empties the
 * static lists.
 */
package com.zalmelio.nbplayer.aconline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.zalmelio.nbplayer.FavoriteActivityus;
import com.zalmelio.nbplayer.HistoryActivityus;
import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.aconline.adapter.SlidingLeftAdapter;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.SlidingBean;
import com.zalmelio.nbplayer.bean.Table;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.zalmelio.nbplayer.data.Data;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.download.DownLoader;
import com.zalmelio.nbplayer.listener.SlidingMenuListener;
import com.zalmelio.nbplayer.ui.UIQQShow;
import com.zalmelio.nbplayer.ui.UISearchus;
import com.zalmelio.nbplayer.utils.ADControl;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.PackageUtil;
import com.zalmelio.nbplayer.utils.QueryParamUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * imageLoader, options, DEFAULT_DISK_CACHE and SDCARD are not declared in this class and are
 * inherited.
 */
public class QQOnlineActivityus extends SlidingMenuActivity implements SlidingMenuListener, IData {
	
	/**
	 * Static so that the static hide, setShowTitle and setSlidengEnabled can reach the drawer
	 * without an instance; it holds the menu of the most recently created activity.
	 */
	private static SlidingMenu slidingMenu;

	private static TabPageIndicator indicator;
	private static ViewPager pager;
	private static PagerAdapter adapter;
	private static FragmentManager fManager;
	/**
	 * Drawer entries (columns) for the current platform; entry 0 is the column shown at start, and
	 * slidingPosition indexes into this list.
	 */
	private static List<SlidingBean> adapterSliding = new ArrayList<SlidingBean>();
	private SlidingLeftAdapter slidingAdapter;
	/**
	 * Current drawer column, set by setShowTitle and used both for fragment cache keys and for
	 * YOUKU query parameters.
	 */
	private static int slidingPosition = 0;
	/**
	 * Current tab; only tab 0 lets the drawer be swiped open, see setSlidengEnabled.
	 */
	static int index = 0;
	/**
	 * Static activity reference so static code such as initTable can show toasts and check the
	 * network.
	 */
	private static Activity context;

	// 本界面Activity上面的组件
	private LinearLayout la_menu;
	private LinearLayout la_more;
	private LinearLayout la_search;

	// 抽屉左边的组件
	private ListView listView;
	// 左上角文本框
	private static TextView tv_title;

	// 右上角按钮事件
	private PopupWindow pop;
	private LinearLayout la_manager;
	private LinearLayout la_history;
	private LinearLayout la_haoping;
	private LinearLayout la_favorite;

	// 设置抽屉菜单上面的数据值
	private List<Boolean> adapterSelectors = new ArrayList<Boolean>();

	// 弹出菜单的视图
	private View view;
	// 屏幕信息
	private Display display;
	
	//广告条界面
	private LinearLayout adLayout;
	
	//永远保存接收数据的的平台
	private static String platform = "PLATFORM_QQ";

	// 数据获取帮助类
	private static DataHelper dataHelper;

	// 优酷/乐视的栏目列表及对应的查询参数
	private static List<Table> youkuTables = new ArrayList<Table>();
	/**
	 * Parallel to youkuTables for YOUKU and LESHI: entry i is the query used to build the page for
	 * tab i.
	 */
	private static List<QueryParam> youkuQueryParams = new ArrayList<QueryParam>();
	
	// 缓存容器
	private static IMemoryCache<UIQQShow> iMemoryCache;

	// 线程池
	private static ExecutorService service = Executors.newCachedThreadPool();

	// UIHandler
	public static Handler uiHandler = new Handler(){
		// Message 1000 carries a QueryParam for a column's tab list: the strip and pager are
		// hidden and emptied, then initTable loads the tabs. Message 2000 comes from initTable
		// once the new tabs are in place. Both cases do nothing before initView has set indicator.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if(indicator != null){
					indicator.notifyDataSetChanged();
					indicator.setVisibility(View.GONE);
					pager.setVisibility(View.GONE);
					pager.removeAllViews();
					adapter.notifyDataSetChanged();
					
					// The cast expects msg.obj to be the QueryParam set by initData or
					// setShowTitle.
					QueryParam qParam = (QueryParam) msg.obj;
					initTable(qParam);
				}
				break;
			// Makes the strip and pager visible again, refreshes both with the new CONTENT and
			// jumps back to the first tab.
			case 2000:
				if(indicator != null){
					
					indicator.setVisibility(View.VISIBLE);
					pager.setVisibility(View.VISIBLE);
					
					adapter.notifyDataSetChanged();
					indicator.notifyDataSetChanged();
					indicator.setCurrentItem(0);
				}
				break;
			}
		}
	};

	// 上次弹出插屏和好评的时间
	long time = 0;
	
	public static DownLoader downLoader;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 无标题栏、全屏显示
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_online);

		// 设置抽屉的布局界面
		setBehindContentView(R.layout.sliding_menu_left);

		// 设置本界面的Content
		context = this;
		
		Intent intent = getIntent();
		// 得到平台信息.
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// Without extras the platform keeps its previous static value, PLATFORM_QQ on
				// first start; with extras but no EXTRA_PLATFORM key, getString yields null.
				platform = bundle.getString("EXTRA_PLATFORM");
				PlayerApp.setPlatform(platform);
			}
		}
		
		
		dataHelper = DataHelper.getInstance();
		// A new cache for each activity; it holds the fragments that getFragment reuses.
		iMemoryCache = new VideoMemoryCache<UIQQShow>();
		downLoader = DownLoader.getInstance(context);
		

		// Screen size used by initView to size the drawer.
		display = context.getWindowManager().getDefaultDisplay();

		//初始化imageLoader
		initImageLoader();
		
		//向侧滑框中添加数据源;默认QQ、PP默认显示栏目列表，而其它的默认显示第一个栏目，然后开启子线程获取更多的栏目列表
		initData();
		initView();
		initClick();
		// 初始化弹出菜单
		initPop();
		
		// Reset because index is static and may still hold the tab of a previous instance.
		index = 0;
		// Reports the session start to the analytics agent.
		MobclickAgent.onResume(context);
		
		// 然后弹出侧滑
		new Handler().postDelayed(new Runnable() {

			// One second after creation the drawer opens, so the user first sees the column list.
			@Override
			public void run() {
				showMenu();
			}
		}, 1000);

		// The update agent checks for a newer app version only when ADControl reports it is
		// needed.
		if(ADControl.isNeedUpdate(context)){
			// 依带版本自动检测更新
			UmengUpdateAgent.update(context);
		}
		
	}
	
	/**
	 * Sets up the shared image loader with 5 download threads, 5 threads for cached images, a FIFO
	 * queue, 10-second connect and read timeouts, a 2 MB LRU memory cache and a disk cache in the
	 * app's own cache directory. It then builds the default display options used for thumbnails.
	 */
	private void initImageLoader() {
		// 此处为异步加载图片的部分
		
		// 配置缓存
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, DEFAULT_DISK_CACHE.replace(SDCARD, ""));

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).diskCache(new UnlimitedDiscCache(cacheDir))
				// 设置获取图片的进程
				.imageDownloader(
						new BaseImageDownloader(context, 10 * 1000,
								10 * 1000)).taskExecutor(Executors.newFixedThreadPool(5))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.taskExecutorForCachedImages(Executors.newFixedThreadPool(5))
				.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(20 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				//设置图片解码类
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.discCacheSize(20 * 1024 * 1024).build();

		// 初始化配置到ImageLoader实例中
		imageLoader.init(configuration);
		
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory; loading waits 200
		// ms and uses the movie drawable when the URI is empty or loading fails.
		options = new DisplayImageOptions.Builder()
		// 设置图片在下载期间显示的图片
		.showImageOnLoading(be.ppareit.swiftp.R.drawable.ic_stub)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.movie)
		// 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnFail(R.drawable.movie)
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(true)
		// 设置下载的图片是否缓存在SD卡中
		.cacheOnDisk(true)
		.considerExifParams(true)
		// 设置图片的显示方式
		.displayer(new RoundedBitmapDisplayer(0))
		.delayBeforeLoading(200)
		//是否重置imageView
		.resetViewBeforeLoading(false)
		//设置图片设置与缓存的时候
		.bitmapConfig(Bitmap.Config.RGB_565)
		// 构建完成
		.build();
	}
	

	// 初始化侧滑菜单和栏目数据
	private void initData() {
		// 这里的数据格式为  slidingbeans--父级标题+id
		//                  eachbean--主题类型+title[]+types[] 
		
		adapterSliding.clear();
		// CONTENT and adapterSliding are static and would otherwise still hold the previous
		// activity's entries, so they are cleared before refilling.
		adapterSelectors.clear();
		CONTENT.clear();
		
		List<SlidingBean> lists = new ArrayList<SlidingBean>();		
		lists.addAll(Data.getsSlidingBeans(platform));
		//设定首项数据
		for (int i = 0; i < lists.size(); i++) {
			adapterSliding.add(lists.get(i));
			if(i==0){
				adapterSelectors.add(true);
			}
			else{
				adapterSelectors.add(false);
			}		
		}
		
		// Needs at least one drawer entry, since get(0) throws on an empty list. QQ and PPTV take
		// their tab titles directly from the first column.
		if("PLATFORM_QQ".equals(platform) || "PLATFORM_PPTV".equals(platform)){
			String[] title = adapterSliding.get(0).getTitles();
			for (int i = 0; i < title.length; i++) {
				CONTENT.add(title[i]);
			}
		}
		else if("PLATFORM_YOUKU".equals(platform)){		
			// YOUKU and LESHI have no fixed tabs: sendMessage only queues the 1000 message, and
			// initTable runs when the handler processes it.
			QueryParam q = QueryParamUtil.getYouKuTabsUrlParma(adapterSliding.get(0).getId());			
			Message msg = new Message();
			Logger.debug("test: id"+adapterSliding.get(0).getId());
			msg.what = 1000;
			msg.obj = q;			
			uiHandler.sendMessage(msg);			
		}
		else if("PLATFORM_LESHI".equals(platform)){
			QueryParam q = QueryParamUtil.getLeshiTabsUrlParma(adapterSliding.get(0).getId());			
			Message msg = new Message();
			msg.what = 1000;
			msg.obj = q;			
			uiHandler.sendMessage(msg);	
		}
		
	}

	// 控件实例化
	private void initView() {

		adLayout = (LinearLayout)findViewById(R.id.AdLinearLayout);
		
		// On a 1080-pixel-wide screen wight is 360 and last_wight 720: the shadow is 360 px wide
		// and 720 px of content stays visible beside the open drawer.
		int wight = display.getWidth() / 3;
		int last_wight = display.getWidth() - wight;
		
		la_menu = (LinearLayout) findViewById(com.zalmelio.bofangqiui.R.id.la_menu);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		la_search = (LinearLayout) findViewById(R.id.la_search);
		if(PlayerApp.getPlatform().equals("PLATFORM_LESHI")){
			la_search.setVisibility(View.GONE);
		}
		tv_title = (TextView) findViewById(com.zalmelio.bofangqiui.R.id.tv_title);
		// The title starts as the first column's name, matching the selection made in initData.
		tv_title.setText(adapterSliding.get(0).getName());

		// 设置侧滑菜单
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidth(wight);
		slidingMenu.setBehindOffset(last_wight);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setFadeDegree(0.35f);
		// A scroll scale of 0 keeps the drawer still while the content slides over it.
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.toggle();

		// 设置抽屉左边的ListView实例化与设置其填充数据
		listView = (ListView) slidingMenu.findViewById(R.id.lv_sliding);
		slidingAdapter = new SlidingLeftAdapter(context, adapterSliding, adapterSelectors);
		listView.setAdapter(slidingAdapter);

		pager = (ViewPager) findViewById(be.ppareit.swiftp.R.id.pager);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		fManager = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(fManager);
		
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);

		// Reselecting or swiping to a tab stores it in index and allows drawer swiping only on tab
		// 0, so on later tabs a right swipe moves the pager instead of opening the drawer.
		indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				index = position;
				if (position == 0) {
					setSliding(true);
				} else {
					setSliding(false);
				}
			}
		});
		
		// The listener is set on the indicator, which passes on pager events once setViewPager has
		// linked the two.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				index = position;
				if (position == 0) {
					setSliding(true);
				} else {
					setSliding(false);
				}				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		indicator.setCurrentItem(0);
	}

	/**
	 * Runs when message 1000 arrives. Without a network it only shows a toast, and the strip stays
	 * hidden. Otherwise a pool thread fetches the column's tables and builds titles plus one query
	 * per table for LESHI and YOUKU. The shared lists are replaced inside a uiHandler post, so the
	 * adapter only ever sees complete lists on the UI thread, and message 2000 follows.
	 */
	private static void initTable(final QueryParam param){
		// 有网络时在线程池中获取栏目Table
		if(!Tools.isNetworkAvailable(context)){
			Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
		}
		else{
			service.execute(new Runnable() {				
				@Override
				public void run() {
					//首先清空顶部相关数据	
					final List<Table> tables = new ArrayList<Table>();
					// Built locally on the worker thread and copied into the static lists only on
					// the UI thread.
					final List<QueryParam> params = new ArrayList<QueryParam>();
					final List<String> titles = new ArrayList<String>();
					
					// 获取相关的数据
					tables.addAll(dataHelper.getTables(param, PlayerApp.getPlatform()));
					
					// For QQ and PPTV q stays null and nothing is added, so params can be shorter
					// than tables.
					for(int i=0; i<tables.size(); i++){
						titles.add(tables.get(i).getTitle());
						
						QueryParam q = null;
						if("PLATFORM_LESHI".equals(platform)){
							q = QueryParamUtil.getLeshiDatatUrlParam(tables.get(i).getPageId());
						}
						else if("PLATFORM_YOUKU".equals(platform)){		
							
							// The YOUKU query joins the current drawer column's id with the
							// table's sub-channel fields, filter and image state.
							q = QueryParamUtil.getYouKuDatatUrlParam(
									adapterSliding.get(slidingPosition).getId(), 
									tables.get(i).getSub_channel_id(), 
									tables.get(i).getSub_channel_type(), 
									tables.get(i).getFilter(),"1", tables.get(i).getImage_state());
							
						}
						if(q != null){
							params.add(q);
						}
						
					}
					// The check avoids get(0) on an empty list.
					if(!params.isEmpty()){
						Logger.debug("initTable -> cid"+params.get(0).getCid());
					}
					// 在UI线程中替换顶部相关数据
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							youkuTables.clear();
							youkuQueryParams.clear();
							CONTENT.clear();
							youkuTables.addAll(tables);
							youkuQueryParams.addAll(params);
							CONTENT.addAll(titles);
							// The pager learns the new count before message 2000 makes it visible.
							adapter.notifyDataSetChanged();
							uiHandler.sendEmptyMessage(2000);
						}
					});
				}
			});
		}		
	}	
	
	
	/**
	 * Must run after initView and getSlidingMenu, since it uses la_menu, la_more, la_search and
	 * slidingMenu.
	 */
	private void initClick() {

		la_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSliding();
			}
		});

		la_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so a second tap cannot reopen the popup; the popup's dismiss listener
				// enables it again.
				la_more.setClickable(false);
				showPop();
			}
		});

		la_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), UISearchus.class);
				startActivity(intent);
			}
		});

		// When the drawer closes, swiping is locked or unlocked to match the current tab.
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				setSlidengEnabled();
				
			}
		});

	}

	/**
	 * Consumes every key-up by returning true. Menu closes an open drawer, or hides the popup and
	 * opens the drawer. Back closes a showing popup first, otherwise opens the drawer if it is
	 * hidden, and finishes the activity only when back comes while the drawer is already open.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(event.getAction() == KeyEvent.ACTION_UP){
				if (slidingMenu.isMenuShowing()) {
					hideSliding();
				} else {
					if (pop != null && isShowPop) {
						hidePop();
					}
					showSliding();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_UP){
				if (pop != null && pop.isShowing()) {
					hidePop();
				} else if (!slidingMenu.isMenuShowing()) {
					showSliding();
					if (pop != null && isShowPop) {
						hidePop();
					}

				} else {
					context.finish();
				}
			}
		}
		return true;
	}

	// 设置SlidingMenu是否可以右滑拉出，一般在ViewPager滑到第一页时应该取消
	@Override
	public void setSliding(boolean sliding) {
		// The null check covers calls made before initView has assigned the drawer.
		if(slidingMenu != null){
			slidingMenu.setSlidingEnabled(sliding);			
		}
	}

	@Override
	public void showSliding() {
		// Swiping is allowed whenever the drawer is shown, whatever the tab.
		showMenu();
		setSliding(true);
	}

	@Override
	public void hideSliding() {
		// After closing, swiping follows the tab-based rule again.
		showContent();
		setSlidengEnabled();
	}

	/**
	 * Static toggle for callers without an activity reference: it opens the drawer if closed and
	 * closes it if open.
	 */
	public static void hide() {
		if (slidingMenu != null) {
			slidingMenu.toggle();
		}
	}

	// 设置当前标题显示的函数
	public static void setShowTitle(int position) {
		// Does nothing before initView has found the title view. Clearing the cache first throws
		// away the fragments kept for the previous column.
		if (tv_title != null) {
			slidingPosition = position;
			iMemoryCache.clear();
			tv_title.setText(adapterSliding.get(position).getName());
			
			//这里又分为不同平台。新增多一个平台就要多些一个逻辑			
			if("PLATFORM_QQ".equals(platform) || "PLATFORM_PPTV".equals(platform)){
				// QQ and PPTV replace the tabs at once from the column's titles.
				String[] titles = adapterSliding.get(position).getTitles();
				CONTENT.clear();
				for (int i = 0; i < titles.length; i++) {
					CONTENT.add(titles[i]);
				}
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			}
			else if("PLATFORM_YOUKU".equals(platform)){			
				// The old tabs are cleared at once, so the pager shows none while message 1000
				// loads the new list.
				CONTENT.clear();
				adapter.notifyDataSetChanged();
				
				QueryParam q = QueryParamUtil.getYouKuTabsUrlParma(adapterSliding.get(position).getId());			
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = q;			
				uiHandler.sendMessage(msg);		
			}
			else if("PLATFORM_LESHI".equals(platform)){
				CONTENT.clear();
				adapter.notifyDataSetChanged();
				
				QueryParam q = QueryParamUtil.getLeshiTabsUrlParma(adapterSliding.get(position).getId());			
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = q;			
				uiHandler.sendMessage(msg);		
			}

			// 设置侧边栏属性
			setSlidengEnabled();
		}

	}

	/**
	 * Unlike setSliding it has no null check, so slidingMenu must already be set.
	 */
	private static void setSlidengEnabled(){
		if (index == 0) {
			slidingMenu.setSlidingEnabled(true);
		} else {
			slidingMenu.setSlidingEnabled(false);

		}
	}
	// viewpager下方
	private static List<String> CONTENT = new ArrayList<String>();
	
	// ViewPager的Fragment适配器
	class GoogleMusicAdapter extends FragmentStatePagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The tab count follows CONTENT, so CONTENT must change before notifyDataSetChanged.
			return CONTENT.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Pages come from getFragment, which may return a cached UIQQShow.
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT.get(position);
		}
		
		// 返回POSITION_NONE，数据变化时重建页面
		@Override    
		public int getItemPosition(Object object) {    
			// POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, which
			// lets a column switch replace the tabs.
			return POSITION_NONE;    
		} 
	}
	
	
	// 显示Fragment
	private UIQQShow getFragment(int position) {	
		
		
		// Returns the page for a tab, reusing one from iMemoryCache when present. QQ and PPTV key
		// on platform, column id and tab position: PLATFORM_QQ, id 7 and position 2 give
		// PLATFORM_QQ72. YOUKU and LESHI key on platform, column name and table title.
		QueryParam qParam = new QueryParam();
		Table qTable = null;
		UIQQShow re = null;
		
		try {
			if ("PLATFORM_QQ".equals(PlayerApp.getPlatform()) || "PLATFORM_PPTV".equals(PlayerApp.getPlatform())) {				
				// 返回缓存里面的值
				if(iMemoryCache.get(platform + adapterSliding.get(slidingPosition).getId()+ position) != null){
					re = iMemoryCache.get(platform + adapterSliding.get(slidingPosition).getId()+ position);
					return re;
				}
				
				qParam.setAuto_id(adapterSliding.get(slidingPosition).getId());		
				// QQ and PPTV pass the column id and a sort code taken from the tab title.
				qParam.setSort(getSort(CONTENT.get(position)));
			}
			if ("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())) {
				// 返回缓存里面的值
				qTable = youkuTables.get(position);
				if(iMemoryCache.get(platform + adapterSliding.get(slidingPosition).getName()+ youkuTables.get(position).getTitle()) != null){
					re = iMemoryCache.get(platform + adapterSliding.get(slidingPosition).getName()+ youkuTables.get(position).getTitle());
					return re;
				}
				// Relies on initTable having added one query per table, in table order.
				qParam = youkuQueryParams.get(position);
			}
			if ("PLATFORM_LESHI".equals(PlayerApp.getPlatform())) {
				// 返回缓存里面的值
				qTable = youkuTables.get(position);
				if(iMemoryCache.get(platform + adapterSliding.get(slidingPosition).getName()+ youkuTables.get(position).getTitle()) != null){
					re = iMemoryCache.get(platform + adapterSliding.get(slidingPosition).getName()+ youkuTables.get(position).getTitle());
					return re;
				}
				qParam = youkuQueryParams.get(position);
			}
			
			re = new UIQQShow(qParam);
			
			// qTable stays null only for QQ and PPTV, so the key matches the one looked up above.
			if(qTable == null){
				iMemoryCache.put(platform + adapterSliding.get(slidingPosition).getId()+ position, re);			
			}
			else{
				// 保存在缓存的map里面
				iMemoryCache.put(platform + adapterSliding.get(slidingPosition).getName()+ qTable.getTitle(), re);			
			}
			
		} catch (Exception e) {
			// Any failure, such as a position outside the lists, is logged and null is returned.
			Logger.error(e);
		}
		
		return re;
	}

	// 排序获取
	private static String getSort(String msg) {
		// Maps a tab title to a sort code: 最新 (newest) on PLATFORM_QQ gives 1, and 热门 (hot) on
		// PLATFORM_PPTV gives t. A known title on any other platform gives the empty string, and
		// any unknown title gives 2 whatever the platform.
		String re = "";
		if ("最新".equals(msg)) {
			if ("PLATFORM_QQ".equals(PlayerApp.getPlatform())) {
				re = "1";
			} else if ("PLATFORM_PPTV".equals(PlayerApp.getPlatform())) {
				re = "n";
			}
		} else if ("热门".equals(msg)) {
			if ("PLATFORM_QQ".equals(PlayerApp.getPlatform())) {
				re = "2";
			} else if ("PLATFORM_PPTV".equals(PlayerApp.getPlatform())) {
				re = "t";
			}
		} else if ("好评".equals(msg)) {
			if ("PLATFORM_QQ".equals(PlayerApp.getPlatform())) {
				re = "3";
			} else if ("PLATFORM_PPTV".equals(PlayerApp.getPlatform())) {
				re = "g";
			}
		} else {
			re = "2";
		}
		return re;
	}

	// 初始化右上方的Pop
	private void initPop() {
		// Builds the popup once; later calls find pop and view already set and do nothing.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
			pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					false);
			pop.setOutsideTouchable(true);
			// PopupWindow needs a background drawable to close on outside touches.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);

			la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
			la_history = (LinearLayout) view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);

			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					la_more.setClickable(true);
				}
			});

			la_manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					hidePop();
					Intent intent = new Intent();
					intent.setClass(context, ManagerActivityus.class);
					context.startActivity(intent);
				
				}

			});

			la_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent().setClass(context, HistoryActivityus.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
					context.startActivity(new Intent().setClass(context,
							FavoriteActivityus.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					hidePop();
				}
			});
		}
	}

	
	/**
	 * Set by showPop and cleared by hidePop; onKeyUp checks it before hiding the popup.
	 */
	private boolean isShowPop = false;
	private void showPop() {
		la_more.setClickable(false);
		// Shown as a drop-down below the more button.
		pop.showAsDropDown(la_more);
		isShowPop = true;
	}

	private void hidePop() {
		isShowPop = false;
		// The isShowing check skips dismissing a popup that is already closed.
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	
	//控制广告播放
	@Override
	public void onResume() {
		super.onResume();
		
		// time starts at 0, so the first resume of each instance always passes; after that the
		// interstitial and rating prompt run at most once every 2 minutes (120000 ms).
		if(System.currentTimeMillis() - time  > 2*60*1000){
			time = System.currentTimeMillis();

			//插屏功能
			showChaping();	
			
			//弹出5星好评
			ADControl.homeGet5Score(this);
		}

		// The banner is added on every resume, not only when the timer passes.
		ADControl.addAd(adLayout, context);
	}	
	
	private void showChaping() {
		
	}

	private  void showHengfu() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Static lists would otherwise outlive this activity and carry its data into the next
		// instance.
		CONTENT.clear();
		pager.removeAllViews();
		adapterSliding.clear();
		adapterSelectors.clear();
		youkuTables.clear();
		youkuQueryParams.clear();
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
