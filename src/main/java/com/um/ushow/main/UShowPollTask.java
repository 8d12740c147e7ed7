package com.um.ushow.main;

class UShowPollTask implements Runnable {
	final UShow show;

	UShowPollTask(UShow show){
		this.show=show;
	}
	
	@Override
	public void run() {
		if (show.retryCount != -1) {
			show.app.getNetworkManager().cancelRequest(show.retryCount, true);
			show.retryCount = -1;
		}
		show.retryCount = show.app.getNetworkManager().startPolling(show, 100);
	}
}
