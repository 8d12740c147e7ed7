package com.um.ushow.account;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.library.youshow.R;
import com.um.ushow.dialog.InputDialog;

class NicknamePickListener implements DialogInterface.OnClickListener {
	
	final PersonEditActivity activity;
	
	NicknamePickListener(PersonEditActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final InputDialog nicknameDialog = (InputDialog) dialog;
		// Surrounding spaces are dropped before comparing, so "  Tom " is taken as "Tom".
		String nickname = nicknameDialog.getText().trim();
	    // An empty or all-space entry, or one equal to the current nickname, sends nothing; for
	    // example "Tom" when the stored nickname is already "Tom".
	    if (!TextUtils.isEmpty(nickname) && !nickname.equals(activity.userInfo.getNickname())) {
			activity.newUserInfo = activity.userInfo.copy();
			activity.newUserInfo.setNickname(nickname);

            activity.showLoading(activity.getString(R.string.modify_userinfo_wait));
            activity.pendingRequestId = activity.app.getNetworkManager().setUserInfo(activity.newUserInfo, 
            		activity.app.getPwdUserId(), activity, R.id.set_nickname);
		}
    }
}
