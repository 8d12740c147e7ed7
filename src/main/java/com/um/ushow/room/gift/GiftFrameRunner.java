/*
 * Steps one FloatingGiftView through its anchors on its own thread, one every frameDelay
 * milliseconds, posting each step to the view's handler.
 */
package com.um.ushow.room.gift;

import android.os.Message;

class GiftFrameRunner implements Runnable
{
	final FloatingGiftView owner;
    GiftFrameRunner(FloatingGiftView float_gift_view)
    {
		owner = float_gift_view;
    }
    
	public void run() {
		// Mode 0 runs 40 anchors (1.2 s at 30 ms) and mode 1 runs 30.
		while(owner.index < owner.frameCount + owner.extraFrames && !Thread.currentThread().isInterrupted())
    	{
			try
			{
				owner.y = ((GiftAnchor)owner.frames.get(owner.index)).y;
				owner.x = ((GiftAnchor)owner.frames.get(owner.index)).x;
				owner.scale = ((GiftAnchor)owner.frames.get(owner.index)).scale;
				owner.index++;
				Message msg = new Message();
				msg.what = 101;
				owner.handler.sendMessage(msg);
				Thread.sleep(owner.frameDelay);
			}
			catch (InterruptedException ie) {
				// Restoring the flag that sleep cleared lets the loop condition end the animation.
				Thread.currentThread().interrupt();
			}
    	}
		// remove the layer, unless start() has handed it to a newer animation
		if(owner.animThread == Thread.currentThread())
		{
			owner.windowManager.removeView(owner);
		}
	} 

}
