/*
 * Click handler that dismisses the popup field of the BuyCarDialog it holds.
 */
package com.um.ushow.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final BuyCarDialog dialog;
	
	DismissClickListener(BuyCarDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.popup.dismiss();
	}

}
