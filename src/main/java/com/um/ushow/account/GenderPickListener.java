package com.um.ushow.account;

import android.content.DialogInterface;

import com.library.youshow.R;
import com.um.ushow.dialog.GenderDialog;

class GenderPickListener implements DialogInterface.OnClickListener {
	
	final PersonEditActivity activity;
	
	GenderPickListener(PersonEditActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final GenderDialog gd = (GenderDialog) dialog;
	    // The listener must be attached to a GenderDialog, as the cast fails for other dialogs;
	    // choosing the current gender sends no request.
	    if (activity.userInfo.getSex() != gd.getGender()) {
			// A copy is edited so userInfo keeps the old value here.
			activity.newUserInfo = activity.userInfo.copy();
			activity.newUserInfo.setSex(gd.getGender());

            activity.showLoading(activity.getString(R.string.modify_userinfo_wait));
            activity.pendingRequestId = activity.app.getNetworkManager().setUserInfo(activity.newUserInfo, 
            		activity.app.getPwdUserId(), activity, R.id.set_gender);
		}
    }
}
