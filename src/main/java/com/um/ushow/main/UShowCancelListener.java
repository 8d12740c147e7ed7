/*
 * Dialog button handler that finishes the UShow activity unless the static embedded flag is set,
 * and in that case the click does nothing.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class UShowCancelListener implements DialogInterface.OnClickListener {
	final UShow show;
	UShowCancelListener(UShow show){
		this.show = show;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!UShow.embedded) {
			show.finish();
		}
	}
}
