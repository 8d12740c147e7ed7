/*
 * Handles a click on the room list's banner. The adapter's current jump link is first offered to
 * the app's link handler, and it is opened as an announcement only if that handler declines it.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.util.UiUtils;

class BannerClickListener implements View.OnClickListener {

	final RoomAdapter adapter;
	
	BannerClickListener(RoomAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if(!UiUtils.handleJumpUrl(adapter.context, adapter.bannerJumpLink, -1L)){
			UiUtils.openAnnouncement(adapter.context, adapter.bannerJumpLink, null);
		}
		
	}

}
