/*
 * WebView progress hook that writes the game page's load percentage into the activity's loading
 * label.
 */
package com.um.ushow.room;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.library.youshow.R;

class GameProgressClient extends WebChromeClient {
	final ChatRoomActivity activity;

	GameProgressClient(ChatRoomActivity activity){
		this.activity = activity;
	}

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A progress of 45 becomes "45%", which is substituted into the game_loading_text format
        // string.
        activity.gameLoadingText.setText(String.format(activity.getString(R.string.game_loading_text), newProgress + "%"));
    }
}
