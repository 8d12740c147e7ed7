/*
 * Shows an online video browser whose left sliding menu lists channels for one platform, taken
 * from the launching intent's EXTRA_PLATFORM extra, and whose tabbed pager shows one list fragment
 * per table of the chosen channel. Picking a channel sends message 1000 to uiHandler, which hides
 * the tabs and calls initTable. initTable loads the tables on a pooled thread and posts the
 * results back to the UI thread. That fills the parallel lists CONTENT and youkuQueryParams and
 * sends message 2000, which shows the pager again from its first tab. A "more" popup opens search,
 * favourites, history and other screens.
 */
package com.tv.nbplayer.aconline;

import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import com.zalmelio.nbplayer.SlidingBaseActivity;
import com.zalmelio.nbplayer.aconline.ManagerActivityus;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tv.nbplayer.aconline.adapter.SlidingLeftAdapter;
import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.bean.FilterBean;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.SlidingBean;
import com.zalmelio.nbplayer.bean.Table;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.dashang.DaShangActivity;
import com.tv.nbplayer.dashang.DaShangRankingActivity;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.zalmelio.nbplayer.listener.SlidingMenuListener;
import com.tv.nbplayer.ui.TVUISearch;
import com.tv.nbplayer.ui.UIQQShow;
import com.zalmelio.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.tv.nbplayer.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TVOnlineActivity extends SlidingBaseActivity implements SlidingMenuListener, IData, SlidingLeftAdapter.slingdingLeftListener {
	/**
	 * Channel entries for the sliding menu; the first entry is used as the initial channel, so the
	 * list must not be empty after initData.
	 */
	private List<SlidingBean> adapterSliding = new ArrayList<SlidingBean>();
	/**
	 * Selection flags kept index-aligned with adapterSliding; initData marks only position 0 as
	 * true.
	 */
	private final List<Boolean> adapterSelectors = new ArrayList<Boolean>();
	/**
	 * Channel whose tables are wanted; initTable compares it with the value captured at request
	 * time to drop stale results.
	 */
	private int selectedIndex = 0;
	/**
	 * Current pager page, updated by the page listener; sliding the menu open by swipe is allowed
	 * only while this is 0.
	 */
	int index = 0;
	private String platform = "";
	private List<Table> youkuTables  = new ArrayList<Table>();
	private List<QueryParam> youkuQueryParams = new ArrayList<QueryParam>();
	/**
	 * 线程池
	 * */
	private ExecutorService service = Executors.newCachedThreadPool();
	/**
	 * Runs on the main thread. Message 1000 carries a QueryParam and starts a reload; message 2000
	 * only reveals the already filled pager. The indicator null check skips messages that arrive
	 * before initView has run.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 分类列表
				if (null == indicator) {
					return;
				}
				indicator.setVisibility(View.GONE);
				pager.setVisibility(View.GONE);
				// Emptying the pager and notifying the adapter before the reload keeps old
				// fragments from showing while the new tables load.
				pager.removeAllViews();
				adapter.notifyDataSetChanged();
				QueryParam queryParam = (QueryParam) msg.obj;
				initTable(queryParam);
				break;
			case 2000:// 筛选列表/表格
				if (null == indicator) {
					return;
				}
				indicator.setVisibility(View.VISIBLE);
				pager.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// Each reload starts on the first tab, which also keeps index consistent with the
				// swipe rule in setSlidengEnabled.
				pager.setCurrentItem(0);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Tab titles; getCount and getPageTitle read it, so it must always hold one title per entry in
	 * youkuQueryParams.
	 */
	private  List<String> CONTENT =new ArrayList<String>() ;
    private PagerAdapter adapter;
    
    private ViewPager pager;
    private TabLayout indicator;
    
    private FragmentManager fManager;

	private SlidingMenu slidingMenu;

	private ListView listView;

	private SlidingLeftAdapter slidingAdapter;

	private TextView tv_title;

	private boolean isShowPop = false;

	private PopupWindow pop;
	private LinearLayout la_search;
	private LinearLayout la_favorite;
	private LinearLayout la_history;
	private LinearLayout la_haoping;
	private LinearLayout la_manager;
	
	private ADControl adControl;
	private LinearLayout adLayout;
	
	private View view;
	private IMemoryCache<UIQQShow> iMemoryCache;
	
	private Activity context;
	private DataHelper dataHelper;

	private LinearLayout la_menu;
	private Display display;
	public DownLoader downLoader;

	private LinearLayout la_more;

	private LinearLayout la_tuijian;

	
	private LinearLayout la_dashang, la_dashangRanking;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_online);
		adControl = new ADControl();
		setBehindContentView(R.layout.sliding_menu_left);
		this.context = this;
		Intent intent = getIntent();
		if(null != intent) {
			Bundle bundle = intent.getExtras();
			if(null != bundle) {
				platform =	bundle.getString("EXTRA_PLATFORM");
			}
		}
		dataHelper = DataHelper.getInstance(context);
		iMemoryCache = new VideoMemoryCache<UIQQShow>();
		downLoader = DownLoader.getInstance(context);
		display = context.getWindowManager().getDefaultDisplay();
		// initData only queues message 1000; it is handled after onCreate returns, by which time
		// initView has created the pager, indicator and adapter it touches.
		initData();
		initView();
		initClick();
		initPop();
		index = 0;
		MobclickAgent.onResume(context);
		// Opens the menu a second after start so the channel list is visible first.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showMenu();
			}
		}, 1000);
	}

	
	private void initData() {
		selectedIndex = 0;
		adapterSliding.clear();//其他频道列表
		adapterSelectors.clear();
		CONTENT.clear();//具体频道列表
		try {
			dataHelper.getsSlidingBeans(platform);
		} catch (Exception e) {
		}
		// Throws if the platform yields no channels, because adapterSliding.get(0) below needs at
		// least one entry.
		adapterSliding.addAll(dataHelper.getsSlidingBeans(platform));
		for (int i = 0; i < adapterSliding.size(); i++) {
			if (i == 0) {
				adapterSelectors.add(true);
			} else {
				adapterSelectors.add(false);
			}
		}
		
		QueryParam queryParam = new QueryParam((FilterBean) null,
				adapterSliding.get(0).getId() , "",platform); 
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = queryParam;
		uiHandler.sendMessage(msg);
	}

	private void initView() {
		
		adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);

		// On a 1080 px wide display the shadow is 360 px and the behind offset 720 px, so 720 px
		// of content stays visible beside an open menu.
		int shadowPx = display.getWidth()/3;
		int pxOffset = display.getWidth() - shadowPx;
		
		la_menu = (LinearLayout) findViewById(R.id.la_menu);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		la_search = (LinearLayout) findViewById(R.id.la_search);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(adapterSliding.get(0).getName());

		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowDrawable(R.drawable.shadow);//阴影
		slidingMenu.setShadowWidth(shadowPx);
		slidingMenu.setBehindOffset(pxOffset);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindScrollScale(0f);
		slidingMenu.toggle();

		listView = (ListView) slidingMenu.findViewById(R.id.lv_sliding);
		slidingAdapter = new SlidingLeftAdapter(context, adapterSliding, adapterSelectors,this);

		listView.setAdapter(slidingAdapter);
		
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabLayout) findViewById(R.id.indicator);
        fManager = getSupportFragmentManager();
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);
        indicator.setupWithViewPager(pager);
        
        
        // Swiping opens the menu only on the first tab; on later tabs horizontal swipes go to the
        // pager instead.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				index = position;
				if(position == 0){
					setSliding(true);
				}else{
					setSliding(false);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        pager.setCurrentItem(0);
        
	}
	
	private void initTable(final QueryParam queryParam) {
		// Without a network no load starts, so the pager stays hidden from message 1000 until the
		// user picks a channel again.
		if(!Tools.isNetworkAvailable(context)){
			Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Captured on the UI thread so the background result can later be checked against the
		// selection current at that time.
		final int sel = selectedIndex;
		final String selId = adapterSliding.get(sel).getId();
		service.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread; the copy means later changes to the list dataHelper
				// returned cannot affect the lists built here.
				final List<Table> tables = new ArrayList<Table>(dataHelper.getTables(queryParam));
				final List<QueryParam> queryParams = new ArrayList<QueryParam>();
				final List<String> titles = new ArrayList<String>();
				for (int i = 0; i < tables.size(); i++) {
					titles.add(tables.get(i).getTitle());
					// One QueryParam per table carries that table's page id, the captured channel
					// id, the string "0" and the platform, plus the table's scal value; each
					// becomes the argument of one tab's fragment.
					QueryParam params = new QueryParam(
							new FilterBean("", tables.get(i).getPageId(), "", "")
						  , selId, "0", platform);
					params.setScal(tables.get(i).getScal());
					queryParams.add(params);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Discards results for a channel the user has since left: if channel 2 is
						// requested and the user switches to 3 before it finishes, sel is 2 and
						// selectedIndex is 3, so nothing is applied.
						if (sel != selectedIndex) {
							return;
						}
						// The three lists are replaced together on the UI thread so titles and
						// fragment parameters stay index-aligned.
						youkuTables.clear();
						youkuQueryParams.clear();
						CONTENT.clear();
						youkuTables.addAll(tables);
						youkuQueryParams.addAll(queryParams);
						CONTENT.addAll(titles);
						uiHandler.sendEmptyMessage(2000);
					}
				});
			}
		});
	}
	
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
				// Blocks a second tap while the popup is open; the popup's dismiss listener makes
				// the button clickable again.
				la_more.setClickable(false);
				showPop();
			}
		});
		la_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), TVUISearch.class);
				intent.putExtra("EXTRA_PLATFORM",platform);
				startActivity(intent);
			}
		});
		// After the menu closes, swipe-to-open follows the current pager page again.
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				setSlidengEnabled();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (slidingMenu.isMenuShowing()) {
				hideSliding();
			} else {
				if (null != pop && isShowPop) {
					hidePop();
				}
				showSliding();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (null != pop && pop.isShowing()) {
				hidePop();
				return true;
			}
			
			if (slidingMenu.isMenuShowing()) {
				context.finish();
			}else{
				showSliding();
				if (null != pop && isShowPop) {
					hidePop();
				}
				return true;
			}
		}
		return true;
	}
	
	@Override
	public void setSliding(boolean b){
		// Guarded because this listener callback may run before initView has assigned the menu.
		if(slidingMenu != null )slidingMenu.setSlidingEnabled(b);
	}

	@Override
	public void showSliding() {
		showMenu();
		setSliding(true);
	}

	@Override
	public void hideSliding() {
		showContent();
		setSlidengEnabled();
	}


	@Override
	public void setSlingdingMenuTitle(int position) {
		setShowTitle(position);
	}

	@Override
	public void hidesldingmenu() {
		hide();
	}
	
	public void hide() {
		// Toggles rather than closes, so calling it while the menu is already closed opens it.
		if(slidingMenu != null )slidingMenu.toggle();
	}
	
	
	/**
	 * Reacts to a channel pick in the menu list: records the index, clears cached fragment views,
	 * and empties the tabs at once so the old channel's pages disappear before message 1000 starts
	 * the reload.
	 */
	public void setShowTitle(int position){
		if(tv_title == null){
			return;
		}
		selectedIndex = position;
		iMemoryCache.clear();
		tv_title.setText(adapterSliding.get(position).getName());
		CONTENT.clear();
		adapter.notifyDataSetChanged();
		QueryParam queryParam = new QueryParam((FilterBean) null,
				adapterSliding.get(position).getId() , "",platform); 
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = queryParam;
		uiHandler.sendMessage(msg);
		setSlidengEnabled();
		
	}
	
	
	/**
	 * Mirrors the page listener rule: swiping is allowed only when the pager shows page 0.
	 */
	private void setSlidengEnabled() {
		if(index == 0){
			slidingMenu.setSlidingEnabled(true);
		}else{
			slidingMenu.setSlidingEnabled(false);
		}
	}
	
	/**
	 * Builds the popup and its click handlers only once; later calls find pop and view set and do
	 * nothing.
	 */
	private void initPop() {
		if (null == pop || view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.pop_more, null);
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);

			// With a background drawable set, a touch outside the popup dismisses it, which fires
			// the dismiss listener that re-enables la_more.
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			
			la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
			la_history = (LinearLayout) view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
			la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
			
			la_dashang = (LinearLayout) view.findViewById(R.id.dashang);
			la_dashangRanking = (LinearLayout) view.findViewById(R.id.dashangRanking);
			
			// The recommendation entry is shown only when the config flag allows it.
			if(!AppConfig.isShowSelfAD()){
				la_tuijian.setVisibility(View.GONE);
			}
			
			
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					la_more.setClickable(true);
				}
			});
			
			la_manager.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hidePop();
					Intent intent = new Intent();
					intent.setClass(context, ManagerActivityus.class);
					context.startActivity(intent);
				}
			});
			
			
			la_tuijian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePop();
					Intent intent = new Intent(context, XFTuijianActivity.class);
					context.startActivity(intent);
				}
			});
			
			
			la_history.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					context.startActivity(intent.setClass(context, TVHistoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
					Intent intent = new Intent();
					context.startActivity(intent.setClass(context, TVFavoriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					hidePop();
				}
			});
			
			la_dashang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,DaShangActivity.class));
				}
			});
			
			la_dashangRanking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,DaShangRankingActivity.class));
				}
			});
			
		}
	}

	
	private void showPop() {
		la_more.setClickable(false);
		pop.showAsDropDown(la_more);
		isShowPop = true;
	}

	private void hidePop() {
		// The flag is cleared before dismissing; callers use it together with pop to decide
		// whether hidePop is needed.
		isShowPop = false;
		if (pop.isShowing()) pop.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Adds the advert to its layout each time the activity resumes.
		adControl.addAd(adLayout, context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	
	
	/**
	 * Builds the fragment for one tab from its QueryParam; an index outside youkuQueryParams is
	 * logged and returns null.
	 */
	private UIQQShow getFragment(final int index) {
		UIQQShow fragment = null;
		try {
			fragment = UIQQShow.getInstance(youkuQueryParams.get(index));
		} catch (Exception e) {
			Logger.error(e);
		}
		return fragment;
	}
	
	  /**
	   * Serves one fragment per entry in CONTENT, with CONTENT supplying the tab titles.
	   */
	  class GoogleMusicAdapter extends FragmentStatePagerAdapter {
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
	          public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and recreate every page on
				// notifyDataSetChanged, so a new channel's tables replace the old fragments.
				return POSITION_NONE;
			}
	          
	          @Override
	          public int getCount() {
	              return CONTENT.size();
	          }
	  }
}
