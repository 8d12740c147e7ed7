/*
 * Holds the views of one car cell, which is half a row in CarAdapter, together with the adapter
 * that made it. CarAdapter creates it in createViewHolder and refills it in bindViewHolder each
 * time the row is reused.
 */
package com.um.ushow.main.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.views.MarqueeTextView;

/**
 * 豪车holder定义
 * 
 */
public class CarViewHolder {
	final CarAdapter adapter;
	
	public CarViewHolder(CarAdapter adapter){
		this.adapter = adapter;
	}
	
	public RelativeLayout     root;
	public ImageView          icon;        //豪车图片
	public TextView           name;        //豪车名称
	public MarqueeTextView    price;       //豪车价钱
	public ImageView          experienceLabel;//体验豪车标签
	public Button             subButton;   //预订按钮
	public ImageView          timeLimit;   //有限时间图标
	/**
	 * Shown instead of the time-limit icon once a time-limited car is closed.
	 */
	public ImageView          overLimitIcon;
}
