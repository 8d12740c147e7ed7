/*
 * Shows a grid of gift quantities as a dialog-styled activity and returns the chosen position to
 * its caller. onCreate fills the static giftNums list, with four values when mode is 1 and twelve
 * otherwise. It then walks each row of the group layout and binds its items in order. itemIndex
 * gives each item one position, which indexes giftNums and the icon arrays alike. A tap on an item
 * finishes with that position as the result code, and a press outside the group's on-screen bounds
 * finishes without calling setResult.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.room.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftNumDialog extends Activity implements View.OnClickListener{
	
	/**
	 * Static, so it is shared across instances; loadGiftNums rebuilds it in place on each
	 * onCreate, and its order defines each item's position.
	 */
	public static List giftNums = null;
	private LinearLayout groupLayout;
	public static int  style;
	 /**
	  * Sent back unchanged under the "select_type" extra of the result intent.
	  */
	 public static int selectType = 10011;
	 /**
	  * A value of 1 selects the four-value list with two items per row and leaves icons and labels
	  * unset; any other value uses twelve values and three items per row.
	  */
	 public static int mode = 0;
	 
	 /**
	  * Stays empty until the first ACTION_DOWN, when it is filled with the group's global visible
	  * bounds.
	  */
	 private Rect touchRect =new Rect(0, 0, 0, 0);
	 
	
	

	/**
	 * Next position to bind; each bound item takes the current value and then advances it, so it
	 * must start at 0 before binding.
	 */
	private int itemIndex =0;
	// 1.style 1
	public static final int[] styleOneIcons = new int[]{R.drawable.effect_1, R.drawable.effect_1,
		R.drawable.effect_1,R.drawable.effect_1,R.drawable.effect_50, R.drawable.effect_99,
		R.drawable.effect_100, R.drawable.effect_300, R.drawable.effect_520, R.drawable.effect_999,
		R.drawable.effect_1314, R.drawable.effect_3344};
	/**
	 * Used instead of styleOneIcons when style is 2; both hold twelve entries, one per value of
	 * the default list, indexed by item position.
	 */
	public static final int[] styleTwoIcons = new int[]{R.drawable.effect_5_20, R.drawable.effect_5_20,
		R.drawable.effect_5_20,R.drawable.effect_5_20,R.drawable.effect_5_20, R.drawable.effect_5_20,
		R.drawable.effect_5_20, R.drawable.effect_5_20, R.drawable.effect_5_20, R.drawable.effect_5_20,
		R.drawable.effect_5_20, R.drawable.effect_5_20};
	
	
	private void bindItem (LinearLayout item) {
		// The tag carries the position that onClick reads back; e.g. the first item of the second
		// three-item row gets 3, and its label reads "20个".
		item.setTag(Integer.valueOf(itemIndex));
		item.setOnClickListener(this);
		
		ImageView img = (ImageView) item.findViewById(R.id.id_giftnum_icon);
		TextView num = (TextView) item.findViewById(R.id.id_gift_num);
		// In mode 1 only the tag and listener are set, because the icon arrays line up with the
		// twelve-value list.
		if( mode != 1 ){
			if( style == 2 )
				img.setImageResource(styleTwoIcons[itemIndex]);
			else
				img.setImageResource(styleOneIcons[itemIndex]);
			
			String giftNum = (String) giftNums.get(itemIndex);
			if( giftNum != null ){				
				num.setText( giftNum +"个" );
			}
		}
		itemIndex++;
		
	}
	
	private void bindRow (LinearLayout row) {
		LinearLayout item = (LinearLayout) row.findViewById(R.id.item_1);
		bindItem(item);
		item = (LinearLayout) row.findViewById(R.id.item_2);
		bindItem(item);
		// The third item is bound only outside mode 1, so a row uses three positions normally and
		// two in mode 1.
		if( mode != 1 ){
			item = (LinearLayout) row.findViewById(R.id.item_3);
			bindItem(item);
		}
	}
	
	public void loadGiftNums () {
		if( giftNums == null )
			giftNums = new ArrayList();
		else
			giftNums.clear();
		
		if( mode == 1 ){
			giftNums.add("1");
			giftNums.add("10");
			giftNums.add("20");
			giftNums.add("50");
			
			
		}
		else {
			giftNums.add("1");
			giftNums.add("5");
			giftNums.add("10");
			giftNums.add("20");
			giftNums.add("50");
			giftNums.add("99");
			giftNums.add("100");
			giftNums.add("300");
			giftNums.add("520");
			giftNums.add("999");
			giftNums.add("1314");
			giftNums.add("3344");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_giftnum);
		
		// Reset because bindItem advances the counter and indexes giftNums and the icon arrays by
		// it.
		itemIndex =0;
				
		loadGiftNums();
		
		
		groupLayout = (LinearLayout) findViewById(R.id.group_layout);
		if( mode != 1 )
		{
			groupLayout.setVisibility(View.VISIBLE);
		}

		groupLayout.setFocusableInTouchMode(true);
		
		int rows = groupLayout.getChildCount();
		LinearLayout row;
		// Rows are bound top to bottom, so positions follow layout order.
		for (int i = 0; i < rows ; i++) {		
			row = (LinearLayout) groupLayout.getChildAt(i);
			if( row != null ){
				bindRow(row);				
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		int index = (Integer)v.getTag();
		// Only positions inside the current list finish the activity; any other tag leaves it
		// open.
		if( index >= 0 && index < giftNums.size() )
		{
			Intent intent = new Intent(this, ChatRoomActivity.class);
			intent.putExtra("select_type", selectType);
			// The position itself is the result code; e.g. tapping "99" (position 5) returns 5.
			setResult(index, intent);
			finish();
		}
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{	
		switch(event.getAction()) {			
			case  MotionEvent.ACTION_DOWN: {
				int x= (int)event.getX();	
				int y= (int)event.getY();	
				
				// A left edge of 0 counts as not yet measured, so the bounds are fetched again on
				// each press until their left edge is nonzero.
				if (touchRect.left == 0 ) {
					groupLayout.getGlobalVisibleRect(touchRect);
				}
				
				// close when touched outside the gift group
				if( touchRect.right > touchRect.left ){
					if( x > touchRect.right || x < touchRect.left
						|| y > touchRect.bottom || y < touchRect.top ){
						finish();
					}		
				}
				break;
			}
		
		}		         
		// The event is still dispatched normally, so a press inside the group reaches the item
		// click listeners.
		return super.dispatchTouchEvent(event);         
	}
	
	
}
