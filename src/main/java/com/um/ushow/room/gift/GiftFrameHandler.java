/*
 * Runs on the looper it was created on. Each message 101 from GiftFrameRunner becomes a call to
 * the owner's updateLayout, and other codes are ignored.
 */
package com.um.ushow.room.gift;

import android.os.Handler;
import android.os.Message;

public class GiftFrameHandler extends Handler
{

	final FloatingGiftView owner;
	public GiftFrameHandler(FloatingGiftView float_gift_view)
	{
	    owner = float_gift_view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 101:
				owner.updateLayout();
				break;
			default:
				break;
		}
	}
}
