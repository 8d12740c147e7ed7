/*
 * Runnable that requests the global config and stores the returned int in retryCount. If a value
 * other than -1 is already stored, it is first passed to setSessionState with true and then
 * cleared to -1.
 */
package com.um.ushow.main;

class UShowPollTask implements Runnable {
	final UShow show;

	UShowPollTask(UShow show){
		this.show=show;
	}
	
	@Override
	public void run() {
		if (show.retryCount != -1) {
			show.app.getNetworkManager().setSessionState(show.retryCount, true);
			show.retryCount = -1;
		}
		show.retryCount = show.app.getNetworkManager().getGlobalConfig(show, 100);
	}
}
