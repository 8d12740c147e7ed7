// Stand-in for ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator:library, served only as an apklib):
// a row of tab titles taken from the ViewPager's adapter; a tab click selects its page, a click on the current tab
// reports a reselect. Built on the support library's TabLayout, so a layout that holds it also serves screens that
// look the same view up as a TabLayout (activity_local: LocalActivityus and TVNewLiveActivity). Only the members the
// player calls.
package com.viewpagerindicator;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TabPageIndicator extends TabLayout implements ViewPager.OnPageChangeListener {
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private OnTabReselectedListener reselectedListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        notifyDataSetChanged();
        view.addOnPageChangeListener(this);
    }

    public void notifyDataSetChanged() {
        setupWithViewPager(viewPager);
        setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (reselectedListener != null) {
                    reselectedListener.onTabReselected(tab.getPosition());
                }
            }
        });
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener l) {
        reselectedListener = l;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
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
