/*
 * Posted by HallFragment.onCreateView. It shows cached tabs and hides the loading bar, or shows
 * the loading bar when loadCachedTabs returns false.
 */
package com.um.ushow.main.fragment;

import android.view.View;

class LoadTabsTask implements Runnable {
    
    final HallFragment hallFragment;
    
    LoadTabsTask(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    
    @Override
    public void run() {
        if (hallFragment.loadCachedTabs()) {
            hallFragment.tabLayout.setVisibility(View.VISIBLE);
            hallFragment.loadingBar.setVisibility(View.GONE);
        } else {
            hallFragment.loadingBar.setVisibility(View.VISIBLE);
        }
    }
    
}
