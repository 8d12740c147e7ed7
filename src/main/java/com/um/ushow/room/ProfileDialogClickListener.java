package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.statistics.StatisticsLogger;

class ProfileDialogClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity this_;
	private final PromptDialog dialog;
	private final UserInfo info;
	private final RoomMember member;

	ProfileDialogClickListener(ChatRoomActivity chatRoomActivity, PromptDialog promptDialog, RoomMember roomMember, UserInfo userInfo) {
		this_ = chatRoomActivity;
		dialog = promptDialog;
		member = roomMember;
		info = userInfo;
	}

	/**
	 * After dismissing and logging, opens the shop only for a member other than the room owner and
	 * not of user type 1. VIP types 1 and 2 open shop page 2, others page 1.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		this_.noopHook();
		StatisticsLogger.logEvent25Value(4);
		if (this_.getOwnerMember().mUserId != member.mUserId) {
			if (member.mUserType == 1) {
			        return;
			    }
			if (1 == info.getVipType() || 2 == info.getVipType()) {
				PersonHomeActivity.startShop(this_, 2);
			} else {
				PersonHomeActivity.startShop(this_, 1);
			}
		}
	}
}
