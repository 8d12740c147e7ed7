/*
 * Bottom popup that requests the game list as soon as it is built and fills its list view with a
 * GameGridAdapter when the response arrives. The popup and its adapter share one games list, and
 * the adapter uses the popup's showing state and dismiss. An empty result closes the popup with a
 * toast.
 */
package com.um.ushow.room;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.GameListParser;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;

public class GamePopupWindow extends PopupWindow implements OnClickListener, ResultListener {

	private ChatRoomActivity activity;
	private ListView listView;
	private View loadingView;
	private ArrayList games;

	public GamePopupWindow(ChatRoomActivity context) {
		super(context);
		games = new ArrayList();
		activity = context;
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_game, null);
		view.findViewById(R.id.close_btn).setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.list_view);
		loadingView = view.findViewById(R.id.id_loadingview);

		// The request starts in the constructor, so each new popup fetches the list again; the
		// result comes back through this object's onSuccess or onError, tagged with api id 110.
		UShowApp.getInstance().getNetworkManager().getGameList(this, 110);

		setContentView(view);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.MATCH_PARENT);
		// Being focusable, together with a background drawable, lets the window take key input and
		// be closed by touches outside it.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onError(int errCode, String msg, int apiId) {

	}

	@Override
	public void onSuccess(Response response, int apiId) {
		// Clearing first means a repeated response replaces the list instead of appending to it.
		games.clear();
		if (response != null && response.isSuccess()) {
			// The loading indicator is hidden only on a successful response.
			loadingView.setVisibility(View.GONE);
			GameListParser gameInfo = response.getReportInfo();
			if (gameInfo != null && gameInfo.games != null && gameInfo.games.size() > 0) {
				games.addAll(gameInfo.games);
				// A new adapter is built on each successful response, backed by the same shared
				// list.
				listView.setAdapter(new GameGridAdapter(activity, this, games));
			} else {
				// With no games there is nothing to show, so the user gets a short toast and the
				// popup closes.
				UiUtils.showToast("暂无游戏", Toast.LENGTH_SHORT);
				dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that arrive after the window has already closed.
		if (isShowing()) {
			int id = v.getId();
			if (id == R.id.close_btn) {
				dismiss();
			}
		}
	}
}
