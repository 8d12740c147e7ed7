/*
 * Callback for clearing chat, sending a member's message and clicking URLs.
 */
package com.um.ushow.room;

import com.um.ushow.data.RoomMember;

public interface ChatMsgCallback {
	void onChatCleared();

	void onMessageSent(RoomMember roomMember, String str);

	void onUrlClicked(String str);
}
