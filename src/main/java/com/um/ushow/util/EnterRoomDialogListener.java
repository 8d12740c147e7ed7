/*
 * Dialog button handler that closes the dialog and opens ChatRoomActivity for the stored room id.
 */
package com.um.ushow.util;

import android.content.Context;
import android.content.DialogInterface;

import com.um.ushow.room.ChatRoomActivity;

/** 确认离开当前房间，进入新的房间 */
public class EnterRoomDialogListener implements DialogInterface.OnClickListener {

    private final int pos;
    private final Context context;
    private final long roomId;

    public EnterRoomDialogListener(int pos, Context context, long roomId) {
        this.pos = pos;
        this.context = context;
        this.roomId = roomId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Which button was pressed is ignored, so any button wired to this listener switches
        // rooms.
        ChatRoomActivity.launch(context, roomId);
    }
}
