/*
 * Background loop that asks the shared queue for its next order every ten seconds while its
 * polling flag stays true.
 */
package com.um.ushow.pay;

class ChargeOrderPollTask implements Runnable {
	
	final ChargeOrderQueue queue;
	
	ChargeOrderPollTask(ChargeOrderQueue queue) {
	    this.queue = queue;
	}

	@Override
	public void run() {
		while (queue.polling) {
			try {
				queue.queryNextOrder();
				Thread.sleep(10000L);
			} catch (InterruptedException e) {
				// Restores the interrupt status for the caller, then exits without waiting for
				// polling to turn false.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
