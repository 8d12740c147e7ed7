/*
 * Shows a small menu for a tapped chat room member, with chat, gift, kick and shut-up buttons plus
 * a name label. The popup takes no action itself. Every click broadcasts the member and the
 * clicked view's id, and then dismisses the popup, so the broadcast receivers decide what each
 * button means. The width is fixed once, from the measured content.
 */
package com.um.ushow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.RoomMember;

/**
 * chat room member short click menu
 */
public class PersonClickPopup extends PopupWindow implements View.OnClickListener {
    private RoomMember member;

    private ChatRoomActivity activity;
    private String extraInfo;
    private View menuView;
    private TextView nameText;

    public PersonClickPopup(ChatRoomActivity act, RoomMember mem, String msgInfo) {
        super(act);
        this.activity = act;
        this.member = mem;
        this.extraInfo = msgInfo;
        menuView = ((LayoutInflater) act
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.room_personclick_menu, null);
        // Measure spec 0 is UNSPECIFIED with size 0, so this yields the layout's natural width,
        // which setWidth uses below.
        menuView.measure(0, 0);
        menuView.findViewById(R.id.id_chat_btn).setOnClickListener(this);
        menuView.findViewById(R.id.id_send_gift_btn).setOnClickListener(this);
        menuView.findViewById(R.id.id_kick_btn).setOnClickListener(this);
        menuView.findViewById(R.id.id_shut_up_btn).setOnClickListener(this);
        nameText = (TextView) menuView.findViewById(R.id.id_room_mem_name);
        nameText.setOnClickListener(this);
        // When the nickname is null, the label falls back to the numeric user id.
        if (this.member.mNickName != null) {
            nameText.setText("查看" + this.member.mNickName);
        } else {
            nameText.setText("查看" + this.member.mUserId);
        }
        setContentView(menuView);
        setWidth(getContentView().getMeasuredWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimLeft);
        setBackgroundDrawable(this.activity.getResources().getDrawable(
                R.drawable.roompop_bg));
    }

    /**
     * Sends action roommember_click_event with the member serialized under member_key and the
     * clicked view id under event_id.
     */
    private void broadcastEvent(int id) {
        Intent intent = new Intent();
        intent.setAction("roommember_click_event");
        Bundle bd = new Bundle();
        bd.putSerializable("member_key", this.member);
        bd.putInt("event_id", id);
        intent.putExtras(bd);
        this.activity.sendBroadcast(intent);
    }

    /**
     * The label is rewritten only when the new member has a nickname. Otherwise it keeps the
     * previous text.
     */
    public void setMember(RoomMember mem) {
        this.member = mem;
        if (this.member.mNickName != null) {
            nameText.setText("查看" + this.member.mNickName);
        }
    }

    @Override
    public void onClick(View v) {
        // The event id is the raw view id, so the name label also sends its own id. Receivers must
        // compare event_id against these R.id values.
        broadcastEvent(v.getId());
        this.dismiss();
    }
}
