/*
 * Runnable that logs the event, sets the welcome activity's timeArrived flag, and then calls
 * checkLoginState, so the check already sees the flag as true.
 */
package com.um.ushow.main;

import com.um.ushow.util.EventLogger;

class WelcomeTimeoutTask implements Runnable {
	final WelcomeActivity welcome;
	WelcomeTimeoutTask(WelcomeActivity welcome){
		this.welcome = welcome;
	}
	
	@Override
	public void run() {
		EventLogger.logEvent("welcome", "bTimeArrival = true");
		welcome.timeArrived = true;
		welcome.checkLoginState();
	}
}
