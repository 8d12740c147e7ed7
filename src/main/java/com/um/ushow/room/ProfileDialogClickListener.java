/*
 * Handles the confirm button of a profile prompt. It dismisses the prompt, calls the activity hook
 * and logs statistics event 25 with value 4. For any member who is not the room owner, it then
 * opens the shop, with an argument chosen by the VIP type of the given user.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.statistics.StatisticsLogger;

class ProfileDialogClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;
	private final PromptDialog dialog;
	private final UserInfo info;
	private final RoomMember member;

	ProfileDialogClickListener(ChatRoomActivity chatRoomActivity, PromptDialog promptDialog, RoomMember roomMember, UserInfo userInfo) {
		activity = chatRoomActivity;
		dialog = promptDialog;
		member = roomMember;
		info = userInfo;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		activity.noopHook();
		StatisticsLogger.logEvent25Value(4);
		// Tapping on the room owner's own profile ends after logging.
		if (activity.getOwnerMember().mUserId != member.mUserId) {
			// Members of type 1 never open the shop.
			if (member.mUserType == 1) {
			        return;
			    }
			// VIP types 1 and 2 open the shop with argument 2, and every other type with 1.
			if (1 == info.getVipType() || 2 == info.getVipType()) {
				PersonHomeActivity.startShop(activity, 2);
			} else {
				PersonHomeActivity.startShop(activity, 1);
			}
		}
	}
}
