/*
 * Base for effect views drawn on a translucent surface placed above the window. The surface
 * callbacks drive a DrawThread: creation starts one unless it is already running, and destruction
 * clears running, waits for the thread and then tells the listener the effect ended. Subclasses
 * supply loadResource and draw.
 */
package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class AnimView extends SurfaceView implements SurfaceHolder.Callback{

	protected Context context;
	protected boolean surfaceReady;
	protected boolean running;
	protected DrawThread drawThread;
	protected Paint paint;
	protected EffectListener listener;
	public AnimView(Context context,AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initView();
	}

	public AnimView(Context context) {
		super(context);
		this.context = context;
		initView();
	}


	public AnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}


	private void initView(){
		paint = new Paint();
		setZOrderOnTop(true);
		setKeepScreenOn(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
	}

	/**
	 * The running guard makes repeated calls do nothing, so onEnd fires once per started thread.
	 */
	protected void stopDrawing(){
		if(running){
			running = false;
			try{
				// Blocks the caller, such as surfaceDestroyed, until the draw thread exits. An
				// interrupted wait is ignored and the reference is still dropped.
				drawThread.join();
			}catch(InterruptedException e){}
			drawThread = null;
			if(listener != null){
				listener.onEnd();
			}
		}
	}
	
	public void setListener(EffectListener listener) {
		this.listener = listener;
	}

	protected void startDrawing(){
		drawThread = new DrawThread(this, getHolder(),this);
		running = true;
		drawThread.start();
	}
	
	public abstract void loadResource(int id,String filePath);
	
	@Override
	public abstract void draw(Canvas canvas);
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true; 
		// Prevents a second draw thread when the surface is created again while one is still
		// running.
		if(!running){
			startDrawing();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopDrawing();
	}

}
