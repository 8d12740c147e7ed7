/*
 * Lays out the treasure entries as a grid built on a list. Each list row is a horizontal
 * LinearLayout that holds columnCount cells, and a click on a cell is routed by the entry's type.
 * Each entry first logs a statistics event. It then either opens a shop or charge screen directly,
 * or starts an activity that receives the room's live flag and room id. The popup passed in gates
 * clicks, so cells ignore taps once it is hidden.
 */
package com.um.ushow.room.treasure;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.newguide.NewGuide;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

public class TreasureAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * These type codes also serve as switch labels in onClick. That compiles because each one is a
	 * final int initialized with a constant.
	 */
	public final int typeNone = 0;
	public final int typeFansRanking = 1;
	public final int typeWinStar = 2;
	public final int typeCharge = 3;
	public final int typeVip = 4;
	public final int typeHorse = 5;
	public final int typeNewItem = 6;

	private final int columnCount = 4;

	/**
	 * Array order sets grid position: index i lands in row i / 4, column i % 4.
	 */
	private final TreasureItem[] items = { 
			new TreasureItem(typeFansRanking, R.drawable.icon_treasure_rankinglist, R.string.fans_ranking),
			new TreasureItem(typeWinStar, R.drawable.icon_treasure_star, R.string.win_star),
			new TreasureItem(typeCharge, R.drawable.icon_treasure_charge, R.string.charge), 	
			new TreasureItem(typeVip, R.drawable.icon_treasure_vip, R.string.vip),
			new TreasureItem(typeHorse, R.drawable.icon_treasure_horse, R.string.horse)

	};
	
	private ChatRoomActivity activity;
	private LayoutInflater inflater;
	private TreasurePopup popup;

	public TreasureAdapter(ChatRoomActivity activity, TreasurePopup popup) {
		this.activity = activity;
		this.popup = popup;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Ceiling division gives the row count: five items give (5 + 3) / 4 = 2 rows.
		return (items.length + columnCount - 1) / columnCount;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		if (convertView == null) {
			layout = new LinearLayout(activity);
		} else {
			layout = (LinearLayout)convertView;
		}
		
		// A recycled row is emptied and all of its cells are inflated again, so no cell keeps the
		// tag or listener from an earlier binding.
		layout.removeAllViews();
		for (int i = 0; i < columnCount; i++) {
			int index = position * columnCount + i;
			TreasureItem item = null;
			// Slots past the end of items stay null, for example indices 5 to 7 in row 1.
			if (index < items.length) {
				item = items[index];
			}
			
			View v = inflater.inflate(R.layout.include_treasure_item, null);
			if (item != null) {
				ImageView iconIv = (ImageView)v.findViewById(R.id.icon_iv);
				iconIv.setImageResource(item.iconRes);
				
				TextView textTv = (TextView)v.findViewById(R.id.text_tv);
				textTv.setText(item.textRes);
				
				v.findViewById(R.id.new_icon_iv).setVisibility(
						this.isNewBadgeNeeded(item.type) ? View.VISIBLE : View.GONE);

				v.setTag(item);
				v.setOnClickListener(this);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the cells in a
				// partly filled last row stay as wide as those in full rows.
				v.setVisibility(View.INVISIBLE);
			}

			// Weight 1 on every cell shares the row width among the four cells.
			layout.addView(v, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}

		return layout;
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that arrive while the popup is not showing.
		if (!popup.isShowing()) {
			return;
		}

		TreasureItem item = (TreasureItem)v.getTag();
		if (item == null) {
			return;
		}

		Intent intent = null;
		switch (item.type) {
		case typeNone:
		default:
			break;
		case typeFansRanking:
			// The value passed to logEvent75Value tells which entry was tapped: 1 charge, 2 VIP, 3
			// horse, 4 fans ranking, 5 win star, 7 new item.
			StatisticsLogger.logEvent75Value(4);
			intent = new Intent(activity, FansRankingActivity.class);
			break;
		case typeWinStar:
			StatisticsLogger.logEvent75Value(5);
			intent = new Intent(activity, GiftStarActivity.class);
			break;
		// The shop and charge entries return early, so they skip the shared intent extras below.
		case typeVip:
			StatisticsLogger.logEvent75Value(2);
			PersonHomeActivity.startShop(activity, 1);
			return;
		case typeHorse:
			StatisticsLogger.logEvent75Value(3);
			PersonHomeActivity.startShop(activity, 2);
			return;
		case typeCharge:
			StatisticsLogger.logEvent75Value(1);
			UiUtils.startCharge(activity);
			return;
			
		case typeNewItem:
			StatisticsLogger.logEvent75Value(7);
			
			// Bumping this counter lets isNewBadgeNeeded, which checks for a count of at least 1,
			// stop showing the badge. The badge on this cell is also hidden at once rather than
			// waiting for a rebind.
			NewGuide.incrementTreasureIsland(activity);
			
			UiUtils.launchYouShow(activity, 1, String.valueOf(activity.getLiveInfo().hostId));
			
			v.findViewById(R.id.new_icon_iv).setVisibility(View.GONE);
			break;
		}

		// Only fans ranking and win star reach this point with an intent. The live flag goes under
		// "live" and roomId goes under the anchor id key.
		if (intent != null) {
			LiveInfo2 liveInfo = activity.getLiveInfo();
			intent.putExtra("live", liveInfo.living);
			intent.putExtra(BaseActivity.EXTRA_ANCHOR_ID, liveInfo.roomId);
			activity.startActivity(intent);
		}
	}

	/**
	 * Only typeNewItem can show the badge, and only while the stored counter is below 1.
	 */
	private boolean isNewBadgeNeeded(int type) {
		switch (type) {
		case typeNewItem:
			if (NewGuide.getTreasureIsland(activity) >= 1) {
				return false;
			}
			return true;
			
		default:
			return false;
		}
	}
}
