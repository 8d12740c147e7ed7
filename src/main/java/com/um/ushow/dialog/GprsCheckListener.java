/*
 * Copies the checkbox state into the dialog's public checked field, which GprsTipDialog.isChecked
 * then reports.
 */
package com.um.ushow.dialog;

import android.widget.CompoundButton;

class GprsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final GprsTipDialog dialog;
	
	GprsCheckListener(GprsTipDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.checked = isChecked;
	}

}
