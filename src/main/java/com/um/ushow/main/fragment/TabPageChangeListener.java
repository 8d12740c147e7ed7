/*
 * Passes each newly selected page of the hall's pager to HallFragment.showTab. Scroll progress and
 * scroll state changes are ignored.
 */
package com.um.ushow.main.fragment;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final HallFragment hallFragment;

    TabPageChangeListener(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        hallFragment.showTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
