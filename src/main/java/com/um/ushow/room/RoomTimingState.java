/*
 * Mutable holder of a timestamp, an index, a count and a flag, tied to one chat room activity.
 */
package com.um.ushow.room;

public class RoomTimingState {
    public long timestamp; 
    public int index;
    public int count;
    public int flag;
    
    final ChatRoomActivity activity;

    public RoomTimingState(ChatRoomActivity activity){
    	this.activity = activity;
    }
    
}
