/*
 * Private-chat variant of the public chat presenter: it binds to the private chat view, turns
 * fading off, and gives the web view a dark background. Incoming packets are filtered by message
 * type before going to msgProcessor, and system notices are mapped from a type code to a link
 * message.
 */
package com.um.ushow.room;

import android.graphics.Color;
import android.text.TextUtils;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.ParkingCarItem;
import com.um.ushow.data.SofaItem;
import com.um.ushow.data.JsonItem;
import com.um.ushow.packet.UserMsgRecvPacket;

public class PrivateChatMessageHandler extends PublicChatPresenter {

	@Override
	protected void bindActivity(ChatRoomActivity activity) {
		this.activity = activity;
		this.chatView = this.activity.findViewById(R.id.private_chat_view);
	}

	@Override
	public void initView() {
		super.initView();
		fadeView(false);
		webView.setBackgroundColor(Color.parseColor("#101214"));
	}

	@Override
	public void onMessage(UserMsgRecvPacket msg) {
		if (msg == null || msg.getRoomMsg() == null)
			return;

		int msgType = msg.getMsgType();
		// Type 2 messages from other users are always added; the user's own type 2 message is
		// added only when it carries a sofa or parking-car item. Types 13 and 15 are always added;
		// every other type is dropped.
		if (2 == msgType) {
			if (msg.getSrcUid() != UShowApp.getInstance().getUid() || handleGameMsg(msg))
				msgProcessor.addChatRoomMsg(msg, activity.getOwnerMember(), true);
		} else if (13 == msgType
				|| 15 == msgType) {
			msgProcessor.addChatRoomMsg(msg, activity.getOwnerMember(), true);
		}
	}
	
	private boolean handleGameMsg(UserMsgRecvPacket msg) {
		boolean handled = false;
		int size = msg.getRoomMsg().messages.size();
		for (int i = 0; i < size; i++) {
			JsonItem content = (JsonItem) msg.getRoomMsg().messages.get(i);
			if (content instanceof SofaItem) {
				handled = true;
				break;
			} else if (content instanceof ParkingCarItem) {
				handled = true;
				break;
			}
		}
		return handled;
	}

	@Override
	public void showSystemMsg(int type, String text) {
		if (5 == type) {
			addLinkMessage(activity.getString(R.string.shutup_chat), null,
					null);
		} else if (3 == type) {
			msgProcessor.addLinkMsg(activity.getString(R.string.privateneedvip),
					"http://noenough_upgrade.com", "点击升级");
		} else {
			if (0 == type) {
				
			} else {
				if (!TextUtils.isEmpty(text)) {
					msgProcessor.addLinkMsg(text, null, null);
				}
			}
		}
	}
}
