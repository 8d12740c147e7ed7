/*
 * Moves a window-level image along a straight path from a start point to an end point, one
 * precomputed anchor per frame, and in mode 0 shrinks it for ten more frames. start() fills
 * frames, resets index and position, and launches a GiftFrameRunner thread that copies each anchor
 * into x, y and scale and posts message 101 to handler. updateLayout() applies those fields to the
 * layout params.
 */
package com.um.ushow.room.gift;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

public class FloatingGiftView extends ImageView {
	
	int frameCount = 30;
	int frameDelay = 30;
	float x;
	float y;
	float scale;
	int index;
	
	int extraFrames = 0;
	private int mode = 0;	
	
	ArrayList frames = new ArrayList();
	WindowManager windowManager = null;
	/**
	 * Volatile so the runner thread sees when start() replaces it, because that check decides
	 * which thread removes the view.
	 */
	volatile Thread animThread = null;
	private WindowManager.LayoutParams layoutParams;

	GiftFrameHandler handler = new GiftFrameHandler(this);
	
	public FloatingGiftView(Context context) {
		super(context);

		windowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}
	
	private void buildFrames(float fromX, float fromY, float cpX, float cpY, float toX, float toY) {
		frames.clear();
		float y = fromY;
		float x = fromX;
		float dy = toY - fromY;
		dy = dy / frameCount;
		float dx = toX - fromX;
		dx = dx / frameCount;
		
		float k1 = -(cpX - fromX) / (cpY - fromY); 
		float k2 = -(toX - cpX) / (toY - cpY);
		
		float cpx1 = (fromX + cpX) / 2;
		float cpy1 = (fromY + cpY) / 2;
		
		float cpx2 = (toX + cpX) / 2;
		float cpy2 = (toY + cpY) / 2;
		
		
		float b1 = cpy1 - k1 * cpx1;
		float b2 = cpy2 - k2 * cpx2;
		
		// intersection of the perpendicular bisectors through (cpx1, cpy1) and (cpx2, cpy2) is the arc center
		float cx = (b2 - b1) / (k1 - k2);
		float cy = k1 * cx + b1;
		
		// midpoint of the start and end points
		float acx = (fromX + toX) / 2;
		float acy = (fromY + toY) / 2;
		
		float r2 = (acx - fromX) * (acx - fromX) + (acy - fromY) * (acy - fromY);
		
		// The path is linear and the first anchor is already one step in: from 0 to 300 over 30
		// frames gives 10, 20, ..., 300.
		for (int i = 0; i < frameCount; i++) {
			y = y + dy; 
			x = x + dx;
			float scale = 1.0f;
			if (mode == 1) {
				scale = 0;
			}
			frames.add(new GiftAnchor(x, y, scale));
		}
		
		// Negative coordinates make updateLayout keep the last position and only shrink the view.
		for (int i = 0; i < extraFrames; i++) {
			frames.add(new GiftAnchor(-999, -999, -6.5f));
		}
	}
	
	final void updateLayout()
	{
		if(x >= 0 && y >= 0)
		{
			layoutParams.x = (int) x;
			layoutParams.y = (int) y;
		}
		// Compound assignment truncates: a width of 100 becomes 93 after one -6.5 step, while mode
		// 0 path frames grow it by 1.
		layoutParams.width += scale;
		layoutParams.height += scale;
		
		try{
			windowManager.updateViewLayout(this, layoutParams);
		}catch (Exception e) {}
		
	}
	
	public void stop(){
		if(animThread != null)
		{
			animThread.interrupt();
		}
		if(handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	public void start(WindowManager.LayoutParams parms, float fromX, float fromY, float cpX, float cpY, float toX, float toY, int mode)
	{
	    	this.mode = mode;
	    	
    		if (this.mode == 0) {
    			extraFrames = 10;
    			frameCount = 30;
    			frameDelay = 30;
    		}
    		else {
    			extraFrames = 0;
    			frameCount = 30;
    			frameDelay = 30;
    		}
		
    		buildFrames(fromX, fromY, cpX, cpY, toX, toY);
		layoutParams = parms;
		index = 0;
		int size = frames.size();
		x = fromX;
		y = fromY;
		
		Thread oldThread = animThread;
		// The new thread is stored before the old one is interrupted, so the old runner finds it
		// is no longer current and leaves the view attached.
		animThread = new Thread(new GiftFrameRunner(this));
		if(oldThread != null)
		{
			oldThread.interrupt();
		}
		animThread.start();
	}

	
}
