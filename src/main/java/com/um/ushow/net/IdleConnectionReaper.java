/*
 * Background thread that repeatedly closes expired connections and connections idle for at least 5
 * seconds until shutdown is called.
 */
package com.um.ushow.net;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

public class IdleConnectionReaper extends Thread {

	private final ClientConnectionManager connectionManager;
	private volatile boolean stopRequested;

	public IdleConnectionReaper(ClientConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public void shutdown() {
		stopRequested = true;
		synchronized (this) {
			notifyAll();
		}
	}

	@Override
	public void run() {
		try {
			while (!stopRequested) {
				synchronized (this) {
					// Waits up to 5 seconds, or less when shutdown calls notifyAll, and then runs
					// one cleanup pass before the loop checks stopRequested again. An interrupt
					// ends the thread silently.
					wait(5000);
					connectionManager.closeExpiredConnections();
					connectionManager.closeIdleConnections(5, TimeUnit.SECONDS);
				}
			}
		} catch (InterruptedException e) {
		}
	}

}
