/*
 * Pager adapter that builds one PhotoDetailFragment for each entry of the activity's photoNodes
 * list, and reads the list at each call.
 */
package com.um.ushow.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.um.ushow.data.PhotoNode;
import com.um.ushow.main.fragment.PhotoDetailFragment;

/**
 * Fragment adapter that pages through the photos of the list
 * 
 * @see PhotoListActivity
 */
final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	final PhotoListActivity activity;
	public PhotoPagerAdapter(PhotoListActivity activity,FragmentManager fm) {
		super(fm);
		this.activity=activity;
	}

	/**
	 * Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages, so
	 * changes to photoNodes, such as a removal, replace the old fragments.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return PhotoDetailFragment.newInstance((PhotoNode) activity.photoNodes.get(position));
	}

	/**
	 * A null photoNodes list counts as zero pages. getItem, by contrast, needs the list to be
	 * present.
	 */
	@Override
	public int getCount() {
		return activity.photoNodes == null ? 0 : activity.photoNodes.size();
	}
}
