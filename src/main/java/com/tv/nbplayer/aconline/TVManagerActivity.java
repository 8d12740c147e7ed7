/*
 * Shows a full-screen, two-tab pager with a back button that closes the activity. onCreate starts
 * DownLoadService, then builds the pager. The adapter takes its tab titles and page count from
 * CONTENT and gets each page from getFragment. getFragment keeps one fragment per tab position in
 * a memory cache, so asking again for the same tab returns the same instance. Each resume asks the
 * inherited adControl to fill the ad layout.
 */
package com.tv.nbplayer.aconline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.data.IData;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;

public class TVManagerActivity extends BaseActivity implements IData {

    /**
     * Entry order fixes the tab order: position 0 gets the first title and a DownLoadFragment in
     * getFragment, and position 1 gets the second title and a LocalFragment.
     */
    private final static List<String> CONTENT = new ArrayList<>();

    static {
        CONTENT.clear();
        CONTENT.add("下载");
        CONTENT.add("本地");
    }

    private ViewPager pager;
    private TabLayout indicator;

    private static FragmentPagerAdapter adapter;
    private FragmentManager fManager;
    private Activity context;
    private LinearLayout title_layout_back;
    private LinearLayout adLayout;

    private IMemoryCache<Fragment> iMemoryCache = new VideoMemoryCache<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//切换全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_manager);
        context = this;
        context.startService(new Intent().setClass(context, DownLoadService.class));
        initView();
        initClick();
        initData();
    }

    private void initView() {
        adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabLayout) findViewById(R.id.indicator);
        fManager = getSupportFragmentManager();
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);
        // setupWithViewPager reads each tab label from the adapter's getPageTitle, so it must come
        // after setAdapter.
        indicator.setupWithViewPager(pager);
        pager.setCurrentItem(0);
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
            // Because the count comes from CONTENT, getFragment is only asked for positions 0 and
            // 1. A third title would reach getFragment with position 2, which would cache and
            // return null.
            return CONTENT.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;//不缓存
        }
    }

    /**
     * A cache hit needs both the key and a non-null value, so a null stored for a position is
     * replaced by a freshly built fragment.
     */
    private Fragment getFragment(int tabPos) {
        if (iMemoryCache.containsKey(tabPos)
                && iMemoryCache.get(tabPos) != null) {
            return iMemoryCache.get(tabPos);
        }
        BaseFragment fragment = null;
        if (tabPos == 0) {
            fragment = new DownLoadFragment();
        } else if (tabPos == 1) {
            fragment = new LocalFragment();
        }
        iMemoryCache.put(tabPos, fragment);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        showHengfu();
        // adLayout is set in initView, which onCreate runs before the first onResume, so it is
        // non-null here.
        adControl.addAd(adLayout, context);
    }

    long time = 0;

    private void showHengfu() {
        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
    }

    @Override
    public boolean userAdControl() {
        return true;
    }

    private void initData() {
    }
}
