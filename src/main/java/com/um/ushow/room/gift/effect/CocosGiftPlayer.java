/*
 * Plays gift effects one at a time through a cocos2d-x GL view placed over the container. play
 * creates a full-size transparent view for the first effect and queues any that arrive while it
 * plays. giftPlayEnded posts a PlayEndRunnable to the handler, which tears the view down, reports
 * onEnd and plays the next queued effect. A null effect or a missing file is treated as an
 * immediate end.
 */
package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.w;

public class CocosGiftPlayer implements w{

	Cocos2dxGLSurfaceView glView;
	RelativeLayout container;
	Queue pendingQueue = new LinkedBlockingQueue(); //同时只播放一个礼物，其他的放入等待队列

	protected EffectListener listener;

	static{
		// The native library is loaded once, when the class is first initialised, before any
		// renderer is created.
		System.loadLibrary("effect");
	}
	
	private Context context;
	private Handler handler;
	public CocosGiftPlayer(Context context, RelativeLayout container){
		this.context = context;
		this.container = container;
		Cocos2dxHelper.init(context.getApplicationContext(), this);
		// This Handler is created without a looper argument, so end-of-play work runs on the
		// thread that built the player.
		handler = new Handler();
	}
	
	public void release(){
		if(glView != null){
			glView.stopPlayGift();
			glView.destroy();
		}
		container.removeView(glView);
	}
	
	public void setListener(EffectListener listener) {
		this.listener = listener;
	}
	
	public void play(EffectParam effect){
		
		if(effect == null){
			giftPlayEnded();
		}else{
			File file = new File(effect.filePath);
			
			if(!file.exists()){
				giftPlayEnded();
			}else{
			
				Cocos2dxRenderer renderer = new Cocos2dxRenderer();
				renderer.setGiftParam(effect.frameWidth, effect.frameHeight, effect.filePath);
	
				//开始播放
				if(glView == null){
					glView = new Cocos2dxGLSurfaceView(context);
					glView.setClickable(false);
					glView.setFocusable(false);
					
					// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer
					// and no stencil. The alpha channel is what the transparent surface format set
					// below relies on.
					glView.setEGLConfigChooser(8,8,8,8,16,0); 
					glView.setCocos2dxRenderer(renderer);
					glView.getHolder().setFormat(PixelFormat.TRANSPARENT);
					glView.setZOrderOnTop(true);
					RelativeLayout.LayoutParams params = 
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
					glView.setLayoutParams(params);
					container.addView(glView);
					if(listener != null){
						listener.onStart();
					}
				}else{ //正在播放中，加入等待队列
					// A view already exists while an effect is playing, so this effect waits until
					// PlayEndRunnable polls it.
					pendingQueue.add(effect);
				}
			}
		}
	}
	

	/**
	 * 礼物播放完毕
	 */
	@Override
	public void giftPlayEnded(){
		
		// Posting moves the teardown onto the handler's thread instead of running it on the
		// caller's thread.
		handler.post(new PlayEndRunnable(this));		
	}

	@Override
	public void runOnGLThread(final Runnable runnable){
		// glView must be set here, which holds only while a gift is playing.
		glView.queueEvent(runnable);
	}
	
	//以下为cocos2dx-android中的echo
	@Override
	public void showDialog(final String pTitle, final String pMessage) {
		
	}
	
	@Override
	public void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {}
	
}
