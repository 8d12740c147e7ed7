/*
 * Holds the views of one room cell; RoomAdapter keeps three per grid row and fills them in
 * bindViewHolder.
 */
package com.um.ushow.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 房间holder定义
 */
class RoomViewHolder {
    public RelativeLayout root;
    public ImageView shadow;  //阴影图片
	public ImageView photo;   //封面
	public ImageView tag;     //标签
	public TextView  rank;    //排名
	public ImageView live;    //是否在直播
	public ImageView press;   //按下效果
	/**
	 * Shows the anchor level icon for the room's level.
	 */
	public ImageView gradeNum;
	public TextView  anchorName;
}
