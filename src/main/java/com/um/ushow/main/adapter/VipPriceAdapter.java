/*
 * Lists VIP prices, one line of text per PriceItem. The text is built from format strings made
 * from string resources on the first bind of a non-null item, and those formats are kept for later
 * rows.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.PriceItem;

import java.util.ArrayList;

/**
 * 
 * 
 * vip价格列表
 */
public class VipPriceAdapter extends BaseAdapter {
	Context context;
	
	ArrayList items;
	
	
	
	public VipPriceAdapter(Context context , ArrayList items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
    @Override
    public Object getItem(int pos) {
        return pos;
    }
    
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
    	VipPriceViewHolder holder = null;
    	
    	// A recycled view is reused when it carries a holder; otherwise a new view is inflated and
    	// its holder is stored in its tag.
    	if (view != null && view.getTag() != null) {
    		holder = (VipPriceViewHolder)view.getTag();
    	} else {
    		view = LayoutInflater.from(context).inflate(R.layout.layout_vip_price_item, null);
    		holder = new VipPriceViewHolder(this);
    		holder.price = (TextView)view.findViewById(R.id.vip_price);
    		view.setTag(holder);
    	}
    	
		PriceItem item = (PriceItem) items.get(pos);
		
		// The formats are built only once. Index 0 takes only a price, and indexes 1 to 3 take a
		// duration and then a price, with the day, month or year unit text.
		if (item != null && priceFormats == null) {
			priceFormats = new String[]{
			context.getString(R.string.Lifelong_VIP) + ":%d" + context.getString(R.string.task_gold),
			"%d" + context.getString(R.string.dates) + ":%d" + context.getString(R.string.task_gold),
			"%d" + context.getString(R.string.months) + ":%d" + context.getString(R.string.task_gold),
			"%d" + context.getString(R.string.years) + ":%d" + context.getString(R.string.task_gold),
			};
		}
    	

		
		if (item != null) {
			// A duration of 0 or less means lifelong. Otherwise getDurationUnit indexes the
			// formats directly, so it must be a valid array index: duration 3 with unit 2 prints
			// 3, the months text, then the price.
			if (item.getDuration() <= 0) {
				holder.price.setText(String.format(priceFormats[0], item.getPrice()));
			} else {
				holder.price.setText(String.format(
						priceFormats[item.getDurationUnit()], item.getDuration(), item.getPrice()));
			}
		}
		
		//背景
		view.setBackgroundResource(R.drawable.vip_dialog_item_bg);
		
        return view;
    }
    
    /**
     * Null until the first bind of a non-null item.
     */
    private String[] priceFormats = null;
    

}
