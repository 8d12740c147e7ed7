/*
 * Orders PriceItem objects by ascending price for PriceSortTask. The raw Comparator interface
 * means compare casts both arguments to PriceItem.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.data.PriceItem;

import java.util.Comparator;

class PriceComparator implements Comparator {
	final StoreFragment storeFragment;

	PriceComparator(StoreFragment storeFragment) {
		this.storeFragment = storeFragment;
	}

	public int compareByPrice(PriceItem object1, PriceItem object2) {
		// Returns 1 when the first price is larger, otherwise -1; for prices 10 and 20 it gives
		// -1, which puts 10 first.
		return (object1.getPrice() > object2.getPrice()) ? 1 : -1;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByPrice((PriceItem) object1, (PriceItem) object2);
	}
}
