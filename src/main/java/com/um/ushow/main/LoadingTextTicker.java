/*
 * Runnable that reposts itself every 300 ms and reveals one more character of fullText each time,
 * so the shown prefix cycles through lengths 1 to 6 and wraps from 6 back to 1. fullText therefore
 * needs at least six characters.
 */
package com.um.ushow.main;

class LoadingTextTicker implements Runnable {

	final WelcomeActivity welcome;
	
	LoadingTextTicker(WelcomeActivity welcome){
		this.welcome=welcome;
	}
	
	@Override
	public void run() {
		welcome.typedCount++;
		if (welcome.typedCount > 6) {
			welcome.typedCount = 1;
		}
		welcome.typingView.setText(welcome.fullText.substring(0,
				welcome.typedCount));
		welcome.handler.postDelayed(welcome.tickerTask, 300);
	}

}
