package com.um.ushow.account;

import android.widget.CompoundButton;

import com.library.youshow.R;

class GenderCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final SetUserNameActivity activity;
	
	GenderCheckListener(SetUserNameActivity act) {
		this.activity = act;
	}
	
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 男女单选互斥
		if(buttonView.getId() == R.id.boy_radio) {
			// The other button always takes the opposite state, so unchecking one checks the
			// other; any button that is not boy_radio is treated as the girl button.
			activity.girlRadio.setChecked(!isChecked);
		}else {
			activity.boyRadio.setChecked(!isChecked);
		}
    }
}
