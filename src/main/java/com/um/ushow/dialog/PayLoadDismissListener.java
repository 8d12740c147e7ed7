/*
 * Click handler that dismisses the PayLoadDialog it was built with, whatever view was clicked.
 */
package com.um.ushow.dialog;

import android.view.View;

class PayLoadDismissListener implements View.OnClickListener {

	final PayLoadDialog dialog;
	
	PayLoadDismissListener(PayLoadDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
