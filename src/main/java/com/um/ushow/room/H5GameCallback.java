/*
 * Bridge from the H5 game component back to the chat room. Close, load results and parameter
 * requests are forwarded to the activity, and URL requests go to UiUtils.
 */
package com.um.ushow.room;

import com.library.youshow.R;
import com.um.h5game.H5GameListener;
import com.um.h5game.H5Param;
import com.um.ushow.util.UiUtils;

class H5GameCallback implements H5GameListener {
	final ChatRoomActivity activity;

	H5GameCallback(ChatRoomActivity activity){
		this.activity = activity;
	}

	@Override
	public void onGameClose() {
		activity.closeGame();
		activity.setGameLoading(false);
	}

	@Override
	public void onGameLoaded(boolean gameAv) {
		
		// On success the current game is reported ready and greeted. Otherwise the game is closed
		// and a server-busy toast shows for 2000 ms.
		if(gameAv){
			activity.onGameReady(activity.h5Game.getCurrentGame());
			activity.addWelcomeMessage(activity.h5Game.getCurrentGame());
		}else{
			activity.closeGame();
			UiUtils.showToast(activity.getString(R.string.is_server_busy2),2000);
		}
		// The loading state is cleared on both paths.
		activity.setGameLoading(false);
	}

	@Override
	public H5Param getH5Param() {
		return activity.buildH5Param();
	}

	@Override
	public boolean handleUrl(String arg) {
		// Returns whether UiUtils handled the URL as a jump.
		boolean ok = UiUtils.handleJumpUrl(activity, arg, -1L);
		return ok;
	}

	@Override
	public void openUrl(String arg) {
		if (UiUtils.handleJumpUrl(activity, arg, -1L)) {
		}
	}

	@Override
	public void onGameStart() {
	}

}
