/*
 * Delivers a resource check result on the cache handler's thread. It calls onReady when the
 * resource is available and onFailed otherwise, passing back the original gift, message and mode.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

class ResourceResultRunnable implements Runnable
{
	final ResourceCheckRunnable task;
	private final boolean success;
	private final com.um.ushow.room.gift.effect.ResourceCallback callback;
	private final GiftInfo info;
	private final RtfMsg message;
	private final int mode;
	
	ResourceResultRunnable(ResourceCheckRunnable resource_check_runnable, boolean ready, com.um.ushow.room.gift.effect.ResourceCallback rsrc_cb, GiftInfo gft_info, RtfMsg rtf_msg, int mde) 
	{
		task = resource_check_runnable;
		success = ready;
		callback = rsrc_cb;
		info = gft_info;
		message = rtf_msg;
		mode = mde;
	}

	public void run()
    {
        if (success) {
                callback.onReady(info, message, mode);
        } else {
                callback.onFailed(info, message, mode);                
        }		
    }

}
