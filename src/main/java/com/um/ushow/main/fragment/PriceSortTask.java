/*
 * Sorts the fragment's current VIP price list in place with its priceComparator, on whatever
 * thread runs this task.
 */
package com.um.ushow.main.fragment;

import java.util.Collections;

class PriceSortTask implements Runnable {
	final StoreFragment storeFragment;

	PriceSortTask(StoreFragment storeFragment) {
		this.storeFragment = storeFragment;
	}

	@Override
	public void run() {
		// Locks the list object held in vipPriceList when run() starts. Sets the legacy merge-sort
		// property before sorting; any exception from the sort is printed and swallowed.
		synchronized (storeFragment.vipPriceList) {
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			try {
				Collections.sort(storeFragment.vipPriceList,
						storeFragment.priceComparator);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
