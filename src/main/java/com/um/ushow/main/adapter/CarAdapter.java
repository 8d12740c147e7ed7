/*
 * Lays out a catalogue of cars two per row, so the list's count is the number of rows (pages)
 * rather than cars. getView inflates or reuses a row holding two CarViewHolders, each half the
 * screen wide, and binds cars 2*row and 2*row+1 into them. Buy button clicks go through a shared
 * CarClickListener to the OnCarClickListener given to setListener. notifyDataSetChanged recomputes
 * the page count so that it keeps in step with the list.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.CarInfo;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.MarqueeTextView;

import java.util.ArrayList;

/**
 * 豪车适配器
 * 
 */
public class CarAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The cars shown, held as the list passed in; after changing it, call notifyDataSetChanged so
	 * the page count follows.
	 */
	ArrayList items;
	
	/** 图片显示 */
	ImageWorker imageLoader;

	/**
	 * Shared by every row; see CarTouchListener.
	 */
	View.OnTouchListener touchListener = new CarTouchListener(this);
		
	View.OnClickListener clickListener = new CarClickListener(this);
	
	/**
	 * Receives buy button clicks; while it is null, clicks do nothing.
	 */
	OnCarClickListener callback;
	
	private int screenWidth;
	private PullToRefreshListView listView;
	
	/**
	 * Number of rows, cached by updatePageCount and returned by getCount.
	 */
	private int pageCount = 0;
	
	/**
	 * 豪车适配器构造函数
	 * @param context
	 * @param cars
	 * @param listView
	 */
	public CarAdapter(Context context , ArrayList cars, PullToRefreshListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = cars;

		this.listView = listView;
		this.imageLoader = ImageWorker.getInstance();
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The page count is set here so it is ready before the list first calls getCount.
		updatePageCount();
	}
	
	/**
	 * 计算页数数量
	 * @return
	 */
	private int computePageCount(){
		// Rounds half the car count up: 5 cars give 5/2 + 1 = 3 rows, 4 cars give 2 rows, and an
		// empty list gives 0.
		int count = 0;
		if(items.size() > 0){
			int size = items.size();
			if(size % 2 == 0){
				count = size/2;
			}else{
				count = size/2 + 1;
			}
		}	
		return count;
	}
 
	/**
	 * 创建holder
	 * @return
	 */
	public CarViewHolder createViewHolder(RelativeLayout root){
		// Looks up the child views of one half-row cell once, so that binding only has to set
		// their content.
		CarViewHolder holder = new CarViewHolder(this);
		holder.root = root;
		holder.icon = (ImageView)root.findViewById(R.id.car_icon_d);
		holder.name = (TextView)root.findViewById(R.id.car_name);
		holder.price = (MarqueeTextView)root.findViewById(R.id.car_price);
		holder.experienceLabel = (ImageView)root.findViewById(R.id.experience_label);
		holder.subButton = (Button)root.findViewById(R.id.car_sub);
		holder.timeLimit = (ImageView)root.findViewById(R.id.car_time_limit);
		holder.overLimitIcon = (ImageView)root.findViewById(R.id.car_icon_over_limit);
		
		return holder;
	}
	
	public void updatePageCount(){
		pageCount = computePageCount();
	}
	
	/**
	 * 设置点击事件监听器
	 * @param listener
	 */
	public void setListener(OnCarClickListener listener){
		this.callback = listener;
	}
	
	/**
	 * 数据和holder绑定
	 * @param holder
	 * @param pos
	 */
	public void bindViewHolder(CarViewHolder holder , int pos){
		// A position past the end leaves the cell invisible but still taking its space. This
		// happens to the empty second half of the last row when the car count is odd.
		if(items.size() > pos){
			holder.root.setVisibility(View.VISIBLE);
			CarInfo car = (CarInfo)items.get(pos);
			imageLoader.loadImage(car.pic, new ColorDrawable(), holder.icon);
			imageLoader.loadImage(car.getIcon(), new ColorDrawable(), holder.experienceLabel);
			holder.name.setText(car.name);
			holder.price.setText(car.getCoin() + context.getString(R.string.task_gold));
			holder.subButton.setOnClickListener(clickListener);
			
			// CarClickListener reads this position to find the car.
			holder.subButton.setTag(new Integer(pos));

			// Defaults are reset first because cells are recycled. Without this, a disabled button
			// or a limit icon from a previously bound car would stay on the new one.
			holder.overLimitIcon.setVisibility(View.GONE);
			holder.subButton.setText(R.string.buy_cars);
			holder.subButton.setBackgroundResource(R.drawable.btn_buysubmit_bg);
			holder.subButton.setClickable(true);
			holder.timeLimit.setVisibility(View.GONE);
			
			// A time-limited car (tLimit 1) shows the limit icon while it is open. Once it is
			// closed (close 1), it shows the over-limit icon and a disabled button with the
			// limit-over text.
			if(car.getTLimit() == 1){
				if(car.getClose() == 1){//到期关闭
					holder.overLimitIcon.setVisibility(View.VISIBLE);
					holder.timeLimit.setVisibility(View.GONE);
					holder.subButton.setText(R.string.cars_limit_over);
					holder.subButton.setBackgroundResource(R.drawable.button_01_disabled);
					holder.subButton.setClickable(false);
				}else{
					holder.timeLimit.setVisibility(View.VISIBLE);
					holder.overLimitIcon.setVisibility(View.GONE);
				}
			}else{
				holder.timeLimit.setVisibility(View.GONE);
			}

		}else{
			holder.root.setVisibility(View.INVISIBLE);
		}
		
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}
	
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int idx, View view, ViewGroup parent) {
    	LinearLayout line = null;
    	CarViewHolder holder1 = null;
    	CarViewHolder holder2 = null;
    	
    	// A reused row keeps its two holders, in cell order, in a list stored in its tag.
    	if (view != null && view.getTag() != null) {
    		ArrayList holders = (ArrayList)view.getTag();
    		holder1 = (CarViewHolder)holders.get(0);
    		holder2 = (CarViewHolder)holders.get(1);
    		line = (LinearLayout)view;
    	} else {
    		line = (LinearLayout)inflater.inflate(R.layout.layout_car_list_item_inc, null);
    		LinearLayout carLine = (LinearLayout)line.findViewById(R.id.item_car_line);
    		// The two cells are the row line's children at indexes 0 and 2, and each is sized to
    		// half the screen width: 360 px each on a 720 px screen.
    		RelativeLayout root1 = (RelativeLayout)carLine.getChildAt(0);
    		root1.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));
    		RelativeLayout root2 = (RelativeLayout)carLine.getChildAt(2);
    		root2.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));
    		
    		holder1 = this.createViewHolder(root1);
    		holder2 = this.createViewHolder(root2);

    		ArrayList holders = new ArrayList();
    		holders.add(holder1);
    		holders.add(holder2);
    		
    		line.setTag(holders);
    	}
    	
    	// For example, row 3 binds cars 6 and 7.
    	int pos1 = idx*2 + 0;
    	int pos2 = idx*2 + 1;
    	
    	this.bindViewHolder(holder1, pos1);
    	this.bindViewHolder(holder2, pos2);
    	
        // The touch listener is set on every bind, reused rows included.
        line.setOnTouchListener(touchListener);
        return line;
    }
    
    @Override
    public void notifyDataSetChanged() {
    	// The page count is recomputed before observers are told, so their next getCount sees the
    	// new size.
    	updatePageCount();
        super.notifyDataSetChanged();
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        // Null observers are ignored rather than handed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
