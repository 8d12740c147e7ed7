/*
 * Routes messages for a GiftEffectManager on the thread this Handler is bound to. An end or
 * play-done message tears down whichever gif, animation or effect view is set, hides the root
 * layout, empties the gif container, clears the playing flag and asks the owner for its next task.
 * A ready message shows the root layout and number text.
 */
package com.um.ushow.room.gift.effect;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class EffectHandler extends Handler {
	final GiftEffectManager owner;

	EffectHandler(GiftEffectManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GiftEffectManager.MSG_EFFECT_END:
		case GiftEffectManager.MSG_PLAY_DONE: {
			if (owner.gifView != null) {
				owner.gifView.stopPlaying();
				owner.gifView.setVisibility(View.GONE);
				// Each reference is nulled after teardown, so a repeated end message skips views
				// already stopped.
				owner.gifView = null;
			}
			if (owner.animView != null) {
				owner.animView.stopDrawing();
				owner.animView.setVisibility(View.GONE);
				owner.animView = null;
			}
			if (owner.effectView != null) {
				owner.effectView.release();
				owner.effectView = null;
			}
			owner.rootLayout.setVisibility(View.GONE);
			owner.gifContainer.removeAllViews();
			owner.playing = false;
			owner.playNextTask();
			break;
		}
		case GiftEffectManager.MSG_PLAY_READY: {
			owner.rootLayout.setVisibility(View.VISIBLE);
			owner.numberText.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}
}
