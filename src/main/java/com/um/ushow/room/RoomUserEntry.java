/*
 * Holds one room member's id, title and VIP fields, tied to its ChatRoomActivity.
 */
package com.um.ushow.room;

/** 房间成员的缓存信息：头衔、VIP */
public class RoomUserEntry {
    public long userId;
    public int titleId;
    public int vipId;
    public int vipType;

    final ChatRoomActivity activity;

    public RoomUserEntry(ChatRoomActivity activity) {
        this.activity = activity;
    }
}
