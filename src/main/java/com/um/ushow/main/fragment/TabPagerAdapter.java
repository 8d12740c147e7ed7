/*
 * Builds one pager page per entry in HallFragment.tabs. Style 1 makes a RoomListFragment carrying
 * the TabInfo, style 2 makes a WebViewFragment carrying the URL, title and submit URL, and any
 * other style returns null. Each instantiated page's fragment tag is stored in titles by position,
 * so HallFragment.showTab and SelectDefaultTabTask can find the live fragment.
 */
package com.um.ushow.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.um.ushow.data.TabInfo;
import com.um.ushow.main.WebViewFragment;
import com.um.ushow.util.EventLogger;

import java.io.Serializable;

class TabPagerAdapter extends FragmentPagerAdapter {
    
    final HallFragment hallFragment;
    
    public TabPagerAdapter(HallFragment hallFragment, FragmentManager fm) {
        super(fm);
        this.hallFragment = hallFragment;
        // Sized from tabs at construction, so HallFragment fills tabs before creating the adapter;
        // a later change in its size does not resize this array.
        titles = new String[hallFragment.tabs.size()];
    }
    
    public String[] titles;
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        EventLogger.logEvent("xxxx", "destroyItem = " + position);
        
        // Only during releasePager is the fragment also removed in its own transaction, so pages
        // of a discarded adapter do not stay in the fragment manager; at other times only the
        // superclass's handling applies.
        if (hallFragment.adapterClearing) {
            try {
                FragmentTransaction transaction = hallFragment.getFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove((Fragment) object);
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.destroyItem(container, position, object);
    }
    
    @Override
    public int getCount() {
        return hallFragment.tabs.size();
    }
    
    @Override
    public Fragment getItem(int position) {
        TabInfo info = hallFragment.tabs.get(position);
        final Fragment fragment;
        EventLogger.logEvent("xxxx", "getItem = " + position);
        
        // A style-1 page receives the whole TabInfo as a serializable argument under the key
        // tabinfo.
        if (info.style == 1) {
            fragment = new RoomListFragment();
            Bundle args = new Bundle();
            args.putSerializable("tabinfo", (Serializable) hallFragment.tabs.get(position));
            fragment.setArguments(args);
        } else if (info.style == 2) {
            fragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("KEY_URL", info.htmlurl);
            args.putString("KEY_TITLE", info.name);
            args.putString("KEY_SUBMIT_URL", info.shtmlurl);
            fragment.setArguments(args);
        } else {
            fragment = null;
        }
        return fragment;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // each page is rebuilt.
        return POSITION_NONE;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return hallFragment.tabs.get(position).name;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EventLogger.logEvent("xxxx", "instantiateItem = " + position);
        // The superclass reuses a fragment already holding its generated tag for this position, or
        // creates one through getItem.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        titles[position] = f.getTag();
        return f;
    }
    
}
