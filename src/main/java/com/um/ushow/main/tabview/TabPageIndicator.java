/*
 * Horizontal tab strip for a ViewPager. setViewPager makes this strip the pager's listener and
 * builds one text tab per page, and tapping a tab changes the pager's page. Each pager callback
 * highlights the matching tab where needed and is passed on to the listener given by
 * setOnPageChangeListener.
 */
package com.um.ushow.main.tabview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;

/** 大厅栏目标签：每页一个标题，点击切换页面，跟随页面高亮 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaches the old pager so it no longer drives this strip.
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = pager;
        // Tabs are rebuilt from scratch. The pager's adapter must already be set, because a
        // missing adapter gives a count of 0 and leaves the strip empty.
        tabLayout.removeAllViews();
        if (pager == null) {
            return;
        }
        pager.setOnPageChangeListener(this);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(getResources().getColor(R.color.tab_textcolor));
            tab.setPadding(30, 16, 30, 16);
            // The page index is stored in the tag, and onClick reads it back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabLayout.addView(tab);
        }
        setCurrentItem(pager.getCurrentItem());
    }

    public void setupViewPager(ViewPager pager, int currentPage, Activity activity) {
        setViewPager(pager);
        pager.setCurrentItem(currentPage);
        setCurrentItem(currentPage);
        // Called directly so the forwarded listener hears about the starting page even when the
        // pager was already on it and raises no callback.
        onPageSelected(currentPage);
    }

    /**
     * An index outside the range leaves every tab unselected.
     */
    private void setCurrentItem(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(getResources().getColor(i == index ? R.color.tab_focus_textcolor : R.color.tab_textcolor));
        }
    }

    @Override
    public void onClick(View v) {
        if (viewPager != null) {
            // The pager then calls onPageSelected, which moves the highlight; the click does not
            // highlight the tab itself.
            viewPager.setCurrentItem((Integer) v.getTag());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
