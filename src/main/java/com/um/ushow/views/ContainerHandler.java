/*
 * Each message this handler receives triggers one container tick, which runs on the thread that
 * owns the handler.
 */
package com.um.ushow.views;

import android.os.Handler;
import android.os.Message;

class ContainerHandler extends Handler {
	final ViewContainer container;

	ContainerHandler( ViewContainer container ) {
		this.container = container;
	}

	@Override
	public void handleMessage( Message msg ) {
		super.handleMessage( msg );
		container.tick();
	}
}
