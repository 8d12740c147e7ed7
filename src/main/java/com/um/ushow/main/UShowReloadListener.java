/*
 * Dialog button handler that calls the UShow activity's autoLogin whichever button is pressed.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class UShowReloadListener implements DialogInterface.OnClickListener {
	final UShow show;
	UShowReloadListener(UShow show){
		this.show = show;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		show.autoLogin();
	}
}
