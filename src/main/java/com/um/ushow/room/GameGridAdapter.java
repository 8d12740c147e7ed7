/*
 * Shows a flat list of games as rows of four tiles, one adapter position per row, and opens the
 * chosen game when a tile is tapped. getView inflates one tile per column, fills in the icon and
 * title, and shows a "new" badge while the game's start count is below 1. It stores the GameInfo
 * as the tile's tag, which onClick reads back. A tap acts only while the owning popup is showing
 * and the network is available; it then counts the start and dismisses the popup.
 */
package com.um.ushow.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.newguide.NewGuide;
import com.um.ushow.data.GameInfo;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;

public class GameGridAdapter extends BaseAdapter implements OnClickListener{

	private LayoutInflater inflater;
	private ChatRoomActivity activity;
	private ArrayList games;
	/**
	 * getCount and getView both derive rows and indexes from this value, so changing it changes
	 * both together.
	 */
	private final int columns=4;
	private ImageWorker imageLoader;

	private GamePopupWindow popup;

	public GameGridAdapter(ChatRoomActivity context, GamePopupWindow popup, ArrayList games) {
		activity = context;
		this.popup = popup;
		this.games = games;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageWorker(activity, null, false);
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last row still gets a position: 9 games give (9 + 3) / 4 = 3
		// rows, and the last row holds one game.
		return games == null ? 0 : (games.size() + columns -1) / columns;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		if (convertView == null) {
			layout = new LinearLayout(activity);
		} else {
			layout = (LinearLayout) convertView;
		}

		// A recycled row still holds the tiles from its earlier position, so they are cleared
		// before four fresh tiles are added.
		layout.removeAllViews();
		GameInfo game;
		for (int i = 0; i < columns; ++i) {
			// Maps the row and column back to the flat list: row 2, column 1 gives index 9.
			int index = position * columns + i;
			if (index < games.size()) {
				game = (GameInfo) games.get(index);
			} else {
				// Slots past the end of the list become placeholder tiles, so the last row keeps
				// four equal columns.
				game = null;
			}

			View item = inflater.inflate(R.layout.include_treasure_item, null);
			if (game != null) {
				ImageView imageView = (ImageView) item.findViewById(R.id.icon_iv);
				// id -999 marks the treasure island entry
				if (game.mId == -999L) {
					imageView.setImageResource(R.drawable.icon_treasure_stisland);
				} else {
					imageLoader.loadImage(game.mPicUrl,
							activity.getResources().getDrawable(R.drawable.game_icon),
							(ImageView) item.findViewById(R.id.icon_iv));
				}
				((TextView) item.findViewById(R.id.text_tv)).setText(game.mTitle);
				// The badge shows only for games whose recorded start count is still zero.
				if (NewGuide.getGameStartTimes(activity, game.mId) < 1) {
					item.findViewById(R.id.new_icon_iv).setVisibility(View.VISIBLE);
				} else {
					item.findViewById(R.id.new_icon_iv).setVisibility(View.GONE);
				}
				item.setTag(game);
				item.setOnClickListener(this);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's width, so real tiles stay the
				// same size as in full rows.
				item.setVisibility(View.INVISIBLE);
			}

			// Each tile gets weight 1, so the four tiles share the row width equally.
			layout.addView(item, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return layout;
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isNetworkAvailable(activity)) {
			UiUtils.showToast(activity.getString(R.string.is_server_busy2), 2000);
		} else if (popup.isShowing()) {
			GameInfo game = (GameInfo) v.getTag();
			// The tag is the GameInfo set in getView; placeholder tiles carry none. The action
			// runs only when notifyIfNotLogin returns false.
			if (game != null && !UiUtils.notifyIfNotLogin(activity, R.string.visitor_dialog_tip1, 0)) {
				// Hides the badge on the tapped tile at once instead of waiting for the row to be
				// rebound.
				v.findViewById(R.id.new_icon_iv).setVisibility(View.GONE);
				if (game.mId == -999L) {
					// The -999 entry is launched with the current room id instead of going through
					// openGame.
					UiUtils.launchYouShow(activity, 1, String.valueOf(activity.getRoomId()));
				} else {
					activity.openGame(game, true);
				}
				// Raising the count means the next getView for this game leaves the badge hidden.
				NewGuide.incrementGameStartTimes(activity, game.mId);
				popup.dismiss();
			}
		}
	}
}
