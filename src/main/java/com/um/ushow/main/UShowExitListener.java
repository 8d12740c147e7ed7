/*
 * Dialog button handler that finishes the UShow activity unless the static embedded flag is set,
 * and otherwise leaves the activity open.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class UShowExitListener implements DialogInterface.OnClickListener {
	final UShow show;
	UShowExitListener(UShow show){
		this.show = show;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!UShow.embedded) {
			show.finish();
		}
	}
}
