/*
 * Receives broadcasts for the chat room activity it was built with and turns them into calls on
 * that activity. Screen-off and close-system-dialogs broadcasts mark the activity paused. A
 * "roommember_click_event" carries a RoomMember and a button id that selects chat, gift, kick,
 * shut-up or profile handling. A "GIFT_SUBMIT_EVENT" shows its "msg" extra in a prompt dialog.
 * Each member action first refuses members whose mUserType is 2 with a toast, then logs the click
 * and acts.
 */
package com.um.ushow.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

public class ChatRoomActivity$EventNotify extends BroadcastReceiver {

    /**
     * Activity whose state every broadcast changes; set once by the constructor.
     */
    final ChatRoomActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Object obj = intent.getAction();
        // Both system actions have the same effect: the activity is marked paused.
        if (((String) (obj)).equals("android.intent.action.SCREEN_OFF") || ((String) (obj)).equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            activity.setPaused(true);
        } else if (((String) (obj)).equals("roommember_click_event")) {
            // obj is reused to hold the member; if the extra is absent, the broadcast is ignored.
            obj = (RoomMember) intent.getSerializableExtra("member_key");
            // Defaults to -1 when no event id is sent, which matches no button branch below, so
            // nothing happens.
            int i = intent.getIntExtra("event_id", -1);
            if (obj != null) {
                int j;
                // j is 2 when liveInfo.flag is 2 and 1 otherwise; it is the value passed to every
                // StatisticsLogger call below.
                if (activity.liveInfo.flag == 2) {
                    j = 2;
                } else {
                    j = 1;
                }
                if (i == R.id.id_chat_btn) {
                    if (((RoomMember) (obj)).mUserType == 2) {
                        UiUtils.showToast(context.getString(R.string.cannotbetalk), 2000);
                    } else {
                        StatisticsLogger.logChatClick(j);
                        // Every accepted action switches to tab 0 before doing its own work.
                        activity.switchTab(0);
                        activity.addMemberIfAbsent(((RoomMember) (obj)));
                        activity.setChatWithName(((RoomMember) (obj)).mNickName);
                        activity.setChatVisible(true);
                    }
                } else if (i == R.id.id_send_gift_btn) {
                    if (((RoomMember) (obj)).mUserType == 2) {
                        UiUtils.showToast(context.getString(R.string.cannotsendgift), 2000);
                    } else {
                        StatisticsLogger.logSendGiftClick(j);
                        activity.switchTab(0);
                        activity.addChatMember(((RoomMember) (obj)));
                        activity.openGiftWindow();
                    }
                } else if (i == R.id.id_kick_btn) {
                    if (((RoomMember) (obj)).mUserType == 2) {
                        UiUtils.showToast(context.getString(R.string.cannotbekick), 2000);
                    } else {
                        StatisticsLogger.logKickClick(j);
                        activity.switchTab(0);
                        // The kick goes ahead only when notifyIfNotLogin returns false; otherwise
                        // this branch does nothing more.
                        if (!UiUtils.notifyIfNotLogin(activity, R.string.visitor_dialog_tip1, 0)) {
                            // Targeting the host posts a cannotkickhost line into public chat
                            // instead of sending a request, and posts nothing when
                            // publicChatPresenter is null.
                            if (activity.liveInfo.hostId == ((RoomMember) (obj)).mUserId) {
                                if (activity.publicChatPresenter != null) {
                                    activity.publicChatPresenter.addLinkMessage(context.getString(R.string.cannotkickhost), null, null);
                                }
                            } else {
                                // Sends the kick for the member's user id with the value 3600.
                                UShowApp.getInstance().getStatistics().sendRoomAction(((RoomMember) (obj)).mUserId, 3600L);
                            }
                        }
                    }
                } else if (i == R.id.id_shut_up_btn) {
                    if (((RoomMember) (obj)).mUserType == 2) {
                        UiUtils.showToast(context.getString(R.string.cannotbeban), 2000);
                    } else {
                        StatisticsLogger.logShutUpClick(j);
                        activity.switchTab(0);
                        if (!UiUtils.notifyIfNotLogin(activity, R.string.visitor_dialog_tip1, 0)) {
                            if (activity.liveInfo.hostId == ((RoomMember) (obj)).mUserId) {
                                if (activity.publicChatPresenter != null) {
                                    activity.publicChatPresenter.addLinkMessage(context.getString(R.string.cannotbanhost), null, null);
                                }
                            } else {
                                // Shut-up uses sendRoomNotice with the value 300, after the same
                                // login and host checks as kick.
                                UShowApp.getInstance().getStatistics().sendRoomNotice(((RoomMember) (obj)).mUserId, 300L);
                            }
                        }
                    }
                } else if (i == R.id.id_room_mem_name) {
                    if (((RoomMember) (obj)).mUserType == 2) {
                        UiUtils.showToast(activity.getString(R.string.cannotviewinfo), 2000);
                    } else {
                        StatisticsLogger.logViewInfoClick(j);
                        // The profile page is opened with the member's userId, "vistor" false and
                        // "flag" 4.
                        Intent intent1 = new Intent(activity, PersonHomeActivity.class);
                        intent1.putExtra("userId", ((RoomMember) (obj)).mUserId);
                        intent1.putExtra("vistor", false);
                        intent1.putExtra("flag", 4);
                        activity.startActivity(intent1);
                    }
                }
            }
        } else if (((String) (obj)).equals("GIFT_SUBMIT_EVENT")) {
            // obj is reused for the message text; a null message shows no dialog.
            obj = intent.getStringExtra("msg");
            if (obj != null) {
                (new PromptDialog(activity, ((String) (obj)), false)).show();
                return;
            }
        }
    }

    /**
     * Keeps the activity that onReceive acts on.
     */
    public ChatRoomActivity$EventNotify(ChatRoomActivity chatroomactivity1) {
        super();
        activity = chatroomactivity1;
    }
}
