/*
 * Keeps the boy and girl radio buttons of the register dialog opposite. Whenever one changes, the
 * other is set to the reverse state, so checking one clears the other.
 */
package com.um.ushow.dialog;

import android.widget.CompoundButton;

import com.library.youshow.R;

class GenderCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterWithInviteDialog dialog;

	GenderCheckListener(RegisterWithInviteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any id other than boy_radio is treated as the girl button.
		if (buttonView.getId() == R.id.boy_radio) {
			dialog.girlRadio.setChecked(!isChecked);
		} else {
			dialog.boyRadio.setChecked(!isChecked);
		}

	}
}
