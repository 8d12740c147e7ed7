package com.um.ushow.account;

import android.widget.DatePicker;

import com.library.youshow.R;
import com.um.ushow.dialog.DateSelectListener;

class BirthdayPickListener implements DateSelectListener {
	
	final PersonEditActivity activity;
	
	BirthdayPickListener(PersonEditActivity act) {
		this.activity = act;
	}
	
	@Override
    public void onDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    long birthday = PersonEditActivity.toTimestamp(year, monthOfYear, dayOfMonth);
		// Picking the same day as the stored birthday does nothing: no loading indicator, no
		// request, and newUserInfo and pendingRequestId keep their old values.
		if (activity.userInfo.getBirthday() != birthday) {
			// The change goes into a copy, so userInfo itself is not altered here.
			activity.newUserInfo = activity.userInfo.copy();
			activity.newUserInfo.setBirthday(birthday);

            activity.showLoading(activity.getString(R.string.modify_userinfo_wait));
            activity.pendingRequestId = activity.app.getNetworkManager().setUserInfo(activity.newUserInfo, 
            		activity.app.getPwdUserId(), activity, R.id.set_birthday);
		}
    }
}
