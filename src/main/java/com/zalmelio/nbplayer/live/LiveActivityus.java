/*
 * Runs the full-screen live-TV screen: a ViewPager, driven by a TabPageIndicator, shows one
 * LiveFragment per title in CONTENT. onCreate sets things up in a fixed order: caches and
 * downloader, then image loader, views, click handlers and the popup, because the click handlers
 * and popup listeners use views that initView looks up. Fragments come from a memory cache keyed
 * by title plus position, so each page is built once and then reused. A "more" button opens a
 * popup menu. index, kept up to date by the indicator listeners, decides how the back key behaves.
 */
package com.zalmelio.nbplayer.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.nbplayer.BaseActivity;
import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.FavoriteActivityus;
import com.zalmelio.nbplayer.HistoryActivityus;
import com.zalmelio.nbplayer.aclocal.DirFragment;
import com.zalmelio.nbplayer.aconline.ManagerActivityus;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.download.DownLoader;
import com.zalmelio.nbplayer.utils.PackageUtil;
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
import com.viewpagerindicator.TabPageIndicator;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class LiveActivityus extends BaseActivity implements IData {


    /**
     * Position of the selected tab, written by the indicator listeners and read by onBackPressed;
     * being static, it keeps its value across instances of this activity within the process.
     */
    static int index = 0;
    private static FragmentPagerAdapter adapter;
    private static TabPageIndicator indicator;
    private Activity context;
    private FragmentManager fManager;
    private DataHelper dataHelper;
    private DownLoader downLoader;
    /**
     * Tab titles: their count sets the page count, and each title joined with its position forms
     * the fragment cache key.
     */
    private static List<String> CONTENT = new ArrayList<String>();

    /**
     * Holds the pager's fragments under string keys built by getFragment, so a page asked for
     * again gets the same instance back.
     */
    private IMemoryCache<BaseFragment> iMemoryCache;
    private ViewPager pager;
    private LinearLayout la_refresh;
    private LinearLayout la_more;
    private TextView tv_title;
    private View view;
    private PopupWindow pop;

    private boolean isShowPop = false;

    private LinearLayout la_manager;
    private LinearLayout la_history;
    private LinearLayout la_haoping;
    private LinearLayout la_favorite;

    private View view1;
    private View view2;
    private View view3;

    static {
        CONTENT.add("央视频道");
        CONTENT.add("卫视频道");
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows it.
     */
    private long exitTime = 0;// 退出程序时间记录


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_local);
        context = this;
        dataHelper = DataHelper.getInstance();
        iMemoryCache = VideoMemoryCacheManager.getBaseFragmentCache();
        downLoader = DownLoader.getInstance(context);
        initImageLoader();
        initView();
        setOnclick();
        initPop();
    }


    private void initView() {
        la_refresh = (LinearLayout) findViewById(R.id.la_refresh);
        // The refresh button is hidden on this screen; only the "more" button stays active in the
        // header.
        la_refresh.setVisibility(View.GONE);
        la_more = (LinearLayout) findViewById(R.id.la_more);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("直播");
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        fManager = getSupportFragmentManager();

        // The adapter is bound to this activity's support FragmentManager, so the pages live in
        // this activity.
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);

        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);

        // Reselecting the current tab also records its position, so index matches the visible page
        // even without a page change.
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                index = position;
            }
        });

        // The listener goes on the indicator, which forwards the page events it receives from the
        // pager.
        indicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                index = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void setOnclick() {
        la_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    private void initImageLoader() {
        // Removing SDCARD from DEFAULT_DISK_CACHE leaves a relative path, which
        // StorageUtils.getOwnCacheDirectory resolves under the device storage to get the image
        // disk-cache folder.
        File cacheDir = StorageUtils
                .getOwnCacheDirectory(
                        context,
                        DEFAULT_DISK_CACHE.replace(
                                SDCARD, ""));

        // Image loader setup: 10,000 ms connect and read timeouts, two pools of five threads
        // served in FIFO order, an LRU memory cache of 2*1024*1024 = 2,097,152 bytes, and a disk
        // cache of 20*1024*1024 = 20,971,520 bytes and at most 100 MD5-named files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .imageDownloader(
                        new BaseImageDownloader(context, 10 * 1000, 10 * 1000))
                .taskExecutor(Executors.newFixedThreadPool(5))
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .taskExecutorForCachedImages(Executors.newFixedThreadPool(5))
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(20 * 1024 * 1024).diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .discCacheSize(20 * 1024 * 1024).build();

        // The loader must be initialised before any view asks it to display an image.
        imageLoader.init(config);
        // Default display options: a stub while loading, the movie image for an empty URI or a
        // failure, caching in memory and on disk, square corners (radius 0), and RGB_565 bitmaps,
        // which use 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.movie)
                .showImageOnFail(R.drawable.movie).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Supplies the pager with one page per CONTENT title, using that title as the tab label.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Delegates to getFragment, so a page rebuilt by the pager comes back from the cache
            // instead of being created again.
            return getFragment(CONTENT.get(position), position);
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
            // Returning POSITION_NONE makes the pager treat every page as changed when the data
            // set changes and ask getItem again, which then goes through the cache.
            return POSITION_NONE;
        }
    }

    /**
     * Looks up the fragment under title + position and creates and caches one on a miss. For
     * example, position 1 uses the key "title at 1" + "1" and gets a WEISHI LiveFragment.
     */
    private Fragment getFragment(String auto_id, int sort) {
        if (iMemoryCache.get(auto_id + sort) != null) {
            return iMemoryCache.get(auto_id + sort);
        } else {
            BaseFragment recentsFragment = null;
            // Positions 0, 1 and 2 map to YANGSHI, WEISHI and DIFANG live fragments.
            if (sort == 0) {
                recentsFragment = new LiveFragment(LiveType.YANGSHI);
            }
            if (sort == 1) {
                recentsFragment = new LiveFragment(LiveType.WEISHI);
            }
            if (sort == 2) {
                recentsFragment = new LiveFragment(LiveType.DIFANG);
            }
            // Stores the new fragment so later calls for the same key skip construction.
            iMemoryCache.put(auto_id + sort, recentsFragment);
            return recentsFragment;
        }
    }

    /**
     * Builds the "more" popup and wires its entries. It runs only while pop or view is still null,
     * so repeated calls leave the existing popup alone.
     */
    private void initPop() {
        if (pop == null || view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.pop_more, null);
            pop = new PopupWindow(view,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);

            // Allowing outside touches together with a background drawable lets a tap outside the
            // popup close it.
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.POPAnimationStyle);

            view1 = view.findViewById(R.id.view1);
            view2 = view.findViewById(R.id.view2);
            view3 = view.findViewById(R.id.view3);

            la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
            // The three separators and the manager entry are hidden; together with history and
            // favorite below, that leaves la_haoping as the only entry here that stays visible.
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            la_manager.setVisibility(View.GONE);

            la_history = (LinearLayout) view.findViewById(R.id.la_history);
            la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
            la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);

            la_history.setVisibility(View.GONE);
            la_favorite.setVisibility(View.GONE);

            // showPop disables la_more while the popup is open; dismissing it, by tap or by
            // hidePop, makes la_more clickable again.
            pop.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    la_more.setClickable(true);
                }
            });

            la_manager.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is closed before ManagerActivityus starts, so it is not left open
                    // over this activity.
                    hidePop();
                    Intent intent = new Intent();
                    intent.setClass(context, ManagerActivityus.class);
                    context.startActivity(intent);
                }
            });

            la_history.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the history screen with FLAG_ACTIVITY_NEW_TASK, then closes the popup.
                    context.startActivity(new Intent().setClass(context,
                            HistoryActivityus.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    hidePop();
                }
            });

            la_haoping.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the activity to PackageUtil.giveHaoping, then closes the popup.
                    PackageUtil.giveHaoping(context);
                    hidePop();
                }
            });

            la_favorite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the favorites screen with FLAG_ACTIVITY_NEW_TASK, then closes the
                    // popup.
                    context.startActivity(new Intent().setClass(context,
                            FavoriteActivityus.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    hidePop();
                }
            });
        }
    }

    /**
     * Needs initPop to have run. The popup drops below la_more, and la_more stays unclickable
     * until the dismiss listener re-enables it.
     */
    private void showPop() {

        la_more.setClickable(false);
        pop.showAsDropDown(la_more);
        isShowPop = true;
    }

    private void hidePop() {
        isShowPop = false;
        // Dismiss is only called while the popup is showing, so hidePop does nothing when it is
        // already closed.
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // On tab 1 the back key first walks up the directory tree shared through DirFragment's
        // static fields; the exit rule applies only once the current folder equals startPath.
        if (index == 1) {
            if (DirFragment.startPath.equals(DirFragment.curFile
                    .getAbsolutePath())) {
                // Press-twice rule. With exitTime 10,000 and a press at 11,500, the gap of 1,500
                // ms is not over 2000, so the app exits. A press at 12,500 (gap 2,500) only shows
                // the toast and resets exitTime.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Downloads are stopped before finishing and System.exit(0) ends the process.
                    downLoader.stopAll();
                    super.onBackPressed();
                    finish();
                    System.exit(0);
                }
            } else {
                // Moves DirFragment to the parent of the current folder instead of leaving the
                // screen.
                DirFragment.setData(DirFragment.curFile.getParentFile().getAbsolutePath());
            }
        } else {
            // Every other tab goes straight to the same two-second press-twice exit rule.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                downLoader.stopAll();
                super.onBackPressed();
                finish();
                System.exit(0);
            }
        }

    }
}
