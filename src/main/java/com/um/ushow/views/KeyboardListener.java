/*
 * Callback told whether the keyboard has just opened or closed.
 */
package com.um.ushow.views;

public interface KeyboardListener {
	public void onToggled( boolean isKeyboardOpen );
}
