/*
 * Declares three callbacks: show, hide, and set a boolean sliding state.
 */
package com.zalmelio.nbplayer.listener;

public interface SlidingMenuListener {
	void showSliding();

	void hideSliding();

	void setSliding(boolean b);
}
