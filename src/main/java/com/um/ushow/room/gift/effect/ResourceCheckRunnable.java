/*
 * Worker-thread step of checkResource. It fetches or verifies the resource type chosen by mode,
 * then hands the true or false result to a ResourceResultRunnable.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

class ResourceCheckRunnable implements Runnable
{

	final GiftEffectCache manager;
	private final int mode;
	private final GiftInfo info;
	private final com.um.ushow.room.gift.effect.ResourceCallback callback;
	private final RtfMsg message;
	
	ResourceCheckRunnable(GiftEffectCache gift_effect_cache, int mde, GiftInfo gft_info, com.um.ushow.room.gift.effect.ResourceCallback rsrc_cb, RtfMsg rtf_msg) 
	{
		manager = gift_effect_cache;
		mode = mde;
		info = gft_info;
		callback = rsrc_cb;
		message = rtf_msg;
	}

	public void run()
	{
		boolean ready = false;
		if (mode == 1) {
			ready = manager.ensureGif(info);
		} else if (mode == 4) {
			ready = manager.downloadEffect(info);
		}
		else {
			ready = manager.ensureImage(info);
		}
		final boolean r = ready;
		
		// Posting moves the callback off this worker thread and onto the thread that owns the
		// cache's handler.
		manager.handler.post(new ResourceResultRunnable(this, r, callback, info, message, mode));
	}
}
