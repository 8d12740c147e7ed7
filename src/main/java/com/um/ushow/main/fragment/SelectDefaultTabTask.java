/*
 * Runs one second after a successful tab reply. It finds the first tab flagged iDefault (else
 * index 0), looks up that page's fragment and calls resetRefresh when it is a RoomListFragment.
 */
package com.um.ushow.main.fragment;

import android.support.v4.app.Fragment;

import com.um.ushow.data.TabInfo;

class SelectDefaultTabTask implements Runnable {
    
    final HallFragment hallFragment;
    
    SelectDefaultTabTask(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    
    @Override
    public void run() {
        int defaultTab = 0;
        for (int i = 0; i < hallFragment.tabs.size(); i++) {
            if (hallFragment.tabs.get(i).iDefault == 1) {
                defaultTab = i;
                break;
            }
        }
        // A title entry holds a tag only after instantiateItem has run for that position;
        // otherwise the lookup finds no fragment.
        String title = hallFragment.pagerAdapter.titles[defaultTab];
        Fragment f = hallFragment.getActivity().getSupportFragmentManager().findFragmentByTag(title);
        if (f != null && f instanceof RoomListFragment) {
            ((RoomListFragment) f).resetRefresh();
        }
    }
    
}
