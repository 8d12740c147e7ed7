/*
 * Single-method contract for receiving key-down events, where each call returns a boolean result.
 */
package com.um.ushow.main;

import android.view.KeyEvent;

public interface KeyEventHandler {
	boolean onKeyDown(int keyCode, KeyEvent event);
}
