/*
 * Builds a full-screen search screen: a text box, a back button, a search button and a two-tab
 * pager whose tab titles come from the static CONTENT list. A search runs from either the Enter
 * key or the search button, and both go through searchHandle. searchHandle checks, in order, that
 * the text is not empty, that the stored VIP flag allows searching, and that the network is up.
 * Only then does it send a broadcast carrying the keyword and platform, so the activity itself
 * never shows results. Touches outside the focused EditText hide the soft keyboard, and onResume
 * asks the inherited adControl to fill the ad container.
 */
package com.tv.nbplayer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalmelio.nbplayer.BaseActivity;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.dashang.SearchPayActivity;
import com.tv.nbplayer.dashang.util.PreferenceUtils;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Tools;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;

public class TVUISearch extends BaseActivity implements IData {
    /**
     * Tab titles, loaded once by the static initializer. Its size sets the adapter's page count,
     * and its order must match the position cases in getFragment.
     */
    private static final List<String> CONTENT = new ArrayList<>();
    private static FragmentPagerAdapter adapter;
    private EditText et_search;
    private LinearLayout la_back;
    private LinearLayout la_search;
    private TabLayout indicator;
    private ViewPager pager;
    private FragmentManager fManager;
    private Activity context;
    private LinearLayout adLayout;
    public View view;
    private InputMethodManager manager;
    /**
     * Taken from the EXTRA_PLATFORM launch extra and passed on unchanged with each search
     * broadcast. It stays null when the activity starts without extras.
     */
    private String platform;
     private PreferenceUtils preferenceUtils;

    private IMemoryCache<Fragment> iMemoryCache = new VideoMemoryCache<Fragment>();

    static {
        CONTENT.clear();
        CONTENT.add("精品");
        CONTENT.add("综合");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The full-screen flag and the no-title feature are both set before setContentView,
         // because a window feature request has to come before content is added.
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_search);
        context = this;
        Bundle infos = getIntent().getExtras();
        if (infos != null) {
            platform = infos.getString("EXTRA_PLATFORM");
        }
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        preferenceUtils=new PreferenceUtils(this);
        initView();
        initClick();
        searchListener();
    }

    private void initView() {
        adLayout = findViewById(R.id.AdLinearLayout);
        view = findViewById(R.id.include);
        la_back = findViewById(R.id.la_back);
        la_search = findViewById(R.id.la_search);
        et_search = findViewById(R.id.et_search);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        fManager = getSupportFragmentManager();
        // The adapter reads CONTENT, so the static initializer must already have filled it. That
        // holds, because class initialization runs before onCreate.
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);
        // Binding the TabLayout to the pager builds one tab per adapter page and titles each tab
        // from getPageTitle.
        indicator.setupWithViewPager(pager);
        pager.setCurrentItem(0);
    }

    private void searchListener() {
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key is checked only on ACTION_DOWN, so one Enter press starts one search and
                // not a second one on key release.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(et_search.getApplicationWindowToken(), 0);
                    }
                    searchHandle();
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default Enter handling.
                return false;
            }
        });

    }
    public void setViewPagerCurrentItem(int index){
       pager.setCurrentItem(index);

    }

    private void initClick() {
        la_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        la_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchHandle();
            }
        });
    }

    private void searchHandle() {
        final String key = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(context, "亲,请输入关键字后点击查询!", Toast.LENGTH_SHORT).show();
        } else {
            // When the app config turns on paid search, the stored searchPay flag must be true. A
            // missing preference counts as false, so a user who has never paid gets the VIP dialog
            // and no search is sent.
            if (AppConfig.isSearchPay() && !preferenceUtils.getBooleanPreference("searchPay", false)) {
                searchPayDialog();
                return;
            }
            if (!Tools.isNetworkAvailable(context)) {
                Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent searchIntent = new Intent();
            searchIntent.setAction("com.zalmelio.nbplayer.ACTION_SEARCH");
            searchIntent.putExtra("EXTRA_SEARCH", key);
            searchIntent.putExtra("EXTRA_PLATFORM", platform);
            // The keyword goes out already trimmed. For example, "  news " is sent as "news", and
            // input of only spaces was already rejected above as empty.
            context.sendBroadcast(searchIntent);

        }

    }

    private void searchPayDialog() {
        AlertDialog materialDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("搜索功能需要VIP权限")
                .setPositiveButton("去开通", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int btn) {
                        TVUISearch.this.startActivity(new Intent(TVUISearch.this,SearchPayActivity.class));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // The back key can close the dialog, but a tap outside it cannot. The negative button has
        // no listener, so it only dismisses the dialog.
        materialDialog.setCancelable(true);
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.show();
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
            // POSITION_NONE tells the ViewPager that no page keeps its place, so a data-set change
            // makes it re-instantiate every page instead of reusing them.
            return POSITION_NONE;
        }
    }

    /**
     * This gives a new fragment for positions 0 and 1 only. Any other position returns null, which
     * never happens while CONTENT holds exactly two titles.
     */
    private Fragment getFragment(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new UISearchJingpin();
        } else if (position == 1) {
            fragment = new UISearchZonghe();
        }
        return fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // The check runs on ACTION_DOWN before the event is dispatched, so the keyboard hides
            // as soon as a touch starts, and the touch still reaches its target afterwards.
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The keyboard is hidden only when the focused view is an EditText. No focus or any other
        // focused view leaves it alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict. For an EditText at (100,200) that is 300 by 80, a touch at
            // (250,240) keeps the keyboard, while one at (50,240) or exactly at x=100 hides it.
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly instead of
            // it opening implicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is added on every resume, not only once in onCreate.
        adControl.addAd(adLayout, context);
    }
    @Override
    public boolean userAdControl() {
       return true;
    }

}
