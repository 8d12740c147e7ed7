/*
 * Holds the price TextView of one VIP price row, plus the adapter that created it.
 */
package com.um.ushow.main.adapter;

import android.widget.TextView;

/**
 * VipPriceViewHolder
 *资源回收
 */
class VipPriceViewHolder {
	final VipPriceAdapter adapter;
	
	VipPriceViewHolder(VipPriceAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView price;
}
