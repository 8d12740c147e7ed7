/*
 * Finishes a gift on the player's handler thread. It drops the GL view, reports onEnd, then starts
 * the next queued effect if there is one.
 */
package com.um.ushow.room.gift.effect;

class PlayEndRunnable implements Runnable {
	
	final CocosGiftPlayer owner;
	
	PlayEndRunnable(CocosGiftPlayer owner) {
		this.owner = owner;
	}
	public void run()
	{ 
			if(owner.container != null){
				if(owner.glView != null){
					owner.container.removeView(owner.glView);
					owner.glView.destroy();
					// Clearing glView lets the play call below build a new view instead of
					// queueing the next effect again.
					owner.glView = null;
				}
			}
			if(owner.listener != null){
				owner.listener.onEnd();
			}
				
			EffectParam param = (EffectParam)owner.pendingQueue.poll();
			if(param != null){
				owner.play(param);
			}
		
	}

}
