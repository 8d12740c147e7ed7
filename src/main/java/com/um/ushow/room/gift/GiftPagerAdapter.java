/*
 * Feeds the gift popup's page views to a ViewPager. When hasBagTab is set it adds one extra last
 * page, the empty-bag view. Any position past the end of pageViews maps to that view, both when
 * pages are created and when they are destroyed. Each page is its own key, which isViewFromObject
 * compares by identity.
 */
package com.um.ushow.room.gift;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GiftPagerAdapter extends PagerAdapter {

	final GiftPopupWindow popupWindow;

	GiftPagerAdapter(GiftPopupWindow popup) {
		popupWindow = popup;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		if (position >= popupWindow.pageViews.size()) {

			((ViewPager) container).removeView(popupWindow.emptyBagView);
		} else {

			((ViewPager) container)
					.removeView((View) popupWindow.pageViews.get(position));
		}
	}

	@Override
	public int getCount() {
		int count = popupWindow.pageViews.size();
		if (popupWindow.hasBagTab) {

			count += 1;
		}

		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "ss";

	}

	@Override
	public Object instantiateItem(View container, int position) {

		Object obj;
		if (position >= popupWindow.pageViews.size()) {

			((ViewPager) container).addView(popupWindow.emptyBagView);
			obj = popupWindow.emptyBagView;
		} else {

			((ViewPager) container)
					.addView((View) popupWindow.pageViews.get(position));
			obj = popupWindow.pageViews.get(position);
		}

		return obj;

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;

	}

}
