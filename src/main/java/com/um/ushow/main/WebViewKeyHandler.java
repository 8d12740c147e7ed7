/*
 * Key handler for WebViewFragment that returns false from onKeyDown for every key code and event.
 */
package com.um.ushow.main;

import android.view.KeyEvent;

class WebViewKeyHandler implements KeyEventHandler {
	final WebViewFragment fragment;
	WebViewKeyHandler(WebViewFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment.webView == null) {
		}
		return false;
	}
}
