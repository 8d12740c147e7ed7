/*
 * Shows rooms in a grid of two or three per row, with an optional banner image as the first row.
 * Rows appear only after setBannerInfo has set the per-row count and cell size and
 * notifyDataSetChanged has recomputed the row count, and getView depends on both settings. Each
 * grid row is inflated with three cells, which are reused through RoomViewHolders kept in its tag.
 * Room taps go through RoomClickListener to the OnRoomClickListener, banner taps go through
 * BannerClickListener, and the banner image is rescaled in onBitmapLoaded.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.Room;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.TabInfodetailParser;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.ImageCallback;
import com.um.ushow.util.ImageWorker;

import java.util.ArrayList;

/**
 * 创建房间列表的Adapter
 */
public class RoomAdapter extends BaseAdapter implements ImageCallback {
	private LayoutInflater inflater;
	/**
	 * Read by BannerClickListener at click time, so the latest value from setBannerInfo is used.
	 */
	public String bannerJumpLink;
	/**
	 * Raw value from setBannerInfo; unlike type, it may lie outside 2..3.
	 */
	public int stype;
	
	/**
	 * A value of 1 puts the banner in row 0 and adds one to the row count.
	 */
	public int showBanner;

	public String bannerPicUrl;

	/**
	 * Width and height in pixels of one room cell, set by setBannerInfo.
	 */
	private int[] itemSize;
	/**
	 * Screen density, read once by dipToPx; -1 means it has not been read yet.
	 */
	private float density = -1.0F;
	/**
	 * Rooms per row: 2 or 3 after setBannerInfo, and 0 before it, which yields no room rows.
	 */
	private int type;
	Context context;
	
	/** 图片显示 */
	private ImageWorker imageLoader;
	
	
	/**
	 * Cached by updateRowCount and returned by getCount.
	 */
	private int rowCount = 0;

	/**
	 * 房间列表
	 */
	ArrayList rooms;

	View.OnTouchListener touchListener = new RoomTouchListener(this);
	
	View.OnClickListener itemClickListener = new RoomClickListener(this);
	
	View.OnClickListener bannerClickListener = new BannerClickListener(this);
	OnRoomClickListener listener;
	
	private int screenWidth;
	
	public RoomAdapter(Context context, PullToRefreshListView listView, ArrayList rooms) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rooms = rooms;
		this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		updateRowCount();
		// A private loader for the banner, with this adapter as its listener so onBitmapLoaded can
		// scale the image; room images use the shared ImageWorker instance instead.
		this.imageLoader = new ImageWorker(context, null, false);
		this.imageLoader.setListener(this);
		
	}
	
	/**
	 * 通过itemCount计算显示区域的宽和高
	 * @param itemCount
	 * @return
	 */
	private int[] computeItemSize(int itemCount){
		// Margins grow with the cell count as (n + 2) * 2 dip, which is 10 dip for 3 cells. At
		// density 2 on a 720 px screen that leaves 700 px, or 233 px per cell. The height is then
		// 233 / 1.3333334, truncated to 174 px.
		int marginDipNum = 8;
		
		if(itemCount > 0){
			marginDipNum = (itemCount + 2) * 2;
		}
		
		int viewSize = this.screenWidth - dipToPx(context, marginDipNum);  //减去item之间的宽度
		viewSize /= itemCount;
		
		int[] size = new int[2];
		size[0] = viewSize; 
		size[1] = (int)(viewSize/1.3333334f);
		
		return size;
		
	}
	
	/**
	 * computeRowCount
	 * @return
	 */
	private int computeRowCount(){
		// Rounds up: 7 rooms at 3 per row give 2 full rows plus 1 partial row, so 3 rows, or 4
		// with the banner. With no rooms, or with type still 0, only the banner row can count.
		int count = 0;
		if(rooms.size() > 0 && type > 0){
			count = rooms.size() / type;
			int modCount = rooms.size() % type;
			if(modCount != 0){
				count += 1;
			}
		}		
		if(showBanner == 1){
			count++;
		}
		return count;
	}
	
	/**
	 * Converts dip to pixels, rounding to the nearest pixel: 10 dip at density 1.5 gives (int)(15
	 * + 0.5) = 15. The density is read from the given context on the first call only.
	 */
	public int dipToPx(Context context, float dip)
	{
		int ret = 0;
		if (density <= 0.0F)
		{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			density = dm.density;
		}
		ret = (int)(dip * density + 0.5F);
		return ret;
	}
	
	public RoomViewHolder createViewHolder(RelativeLayout root){
		// Finds each child view of one room cell once, so later binds only set their content.
		RoomViewHolder holder = new RoomViewHolder();
		holder.root = root;
		holder.shadow = (ImageView)root.findViewById(R.id.iv_room_photo_shadow);
		holder.photo = (ImageView)root.findViewById(R.id.iv_room_photo);
		holder.tag   = (ImageView)root.findViewById(R.id.iv_room_tag);
		holder.rank  = (TextView)root.findViewById(R.id.tv_room_rank);
		holder.live = (ImageView)root.findViewById(R.id.iv_live);
		holder.press = (ImageView)root.findViewById(R.id.iv_room_photo_press);
		holder.gradeNum = (ImageView)root.findViewById(R.id.iv_grade_num);
		holder.anchorName = (TextView)root.findViewById(R.id.tv_anchor_name);
		
		return holder;
	}
	
	public void updateRowCount(){
		rowCount = computeRowCount();
	}
	
	@Override
	public void onBitmapLoaded(BitmapDrawable bitmapDrawable, Object referenter) {
		// Only the banner view is handled. The bitmap is scaled on both axes by the view width
		// over the bitmap width, so a 360 px wide image in a 720 px view becomes twice as wide and
		// twice as tall, keeping its aspect ratio.
		ImageView advertImg = (ImageView) referenter;
		
		float scale;
		if (advertImg.getId() == R.id.advert_iv) {
			scale = (float) advertImg.getWidth() / (float) bitmapDrawable.getBitmap().getWidth();
			Matrix mMatrix = new Matrix(); // 设置缩放图片的比例
			mMatrix.postScale(scale, scale);
			advertImg.setImageBitmap(Bitmap.createBitmap(
					bitmapDrawable.getBitmap(), 
					0, 0, 
					bitmapDrawable.getBitmap().getWidth(), bitmapDrawable
							.getBitmap().getHeight(), mMatrix, true));
		}
		
		
	}
	
	public void setBannerInfo(TabInfodetailParser tabInfodetailParser) {
		
		// A null parser leaves every setting unchanged.
		if (tabInfodetailParser != null) {
			type = tabInfodetailParser.stype;
			// The per-row count is clamped: any stype other than 2 or 3 becomes 2, while the stype
			// field keeps the raw value.
			if (type < 2 || type > 3) {
				type = 2;
			}
			
			// The cell size follows the clamped count. A later notifyDataSetChanged is still
			// needed for the row count to reflect the new type and banner setting.
			itemSize = computeItemSize(type);
			
			showBanner = tabInfodetailParser.isShowBanner;	
			bannerPicUrl = tabInfodetailParser.bannerpicUrl;
			bannerJumpLink = tabInfodetailParser.bannerJumpLink;
			stype = tabInfodetailParser.stype;
		}
	}
	
	/**
	 * 数据和holder绑定
	 * @param holder
	 * @param pos
	 */
	public void bindViewHolder(RoomViewHolder holder , int pos){
		// A position past the last room leaves the cell invisible but still taking its space. This
		// happens to the empty end of a partial row.
		if(rooms.size() > pos){
			holder.root.setVisibility(View.VISIBLE);
			Room room = (Room)rooms.get(pos);
            
			// The press overlay carries the click listener and the room position for
			// RoomClickListener. Both are set again on every bind because cells are recycled.
			holder.press.setOnClickListener(itemClickListener);
			holder.press.setTag(new Integer(pos));
			holder.anchorName.setText(room.getName());
			holder.gradeNum.setImageDrawable(UserInfo.getAnchorLevelIcon(room.getLv()));
			
			// The viewer count and live icon appear only while the room is live; otherwise they
			// are cleared, so a recycled cell shows nothing left over from a previous room.
			if (room.isLiving()) { //正在直播
				holder.rank.setText(String.valueOf(room.getUserCount()));
				holder.live.setVisibility(View.VISIBLE);
			} else {
				holder.rank.setText("");
				holder.live.setVisibility(View.GONE);
			}		
			
			if(!TextUtils.isEmpty(room.GetIconUrl())) {
				holder.tag.setVisibility(View.VISIBLE);
				//获取房间的标签
				ImageWorker.getInstance().loadImage(room.GetIconUrl(), null, holder.tag);
			} else {
                // INVISIBLE rather than GONE keeps the tag's space in the cell layout.
                holder.tag.setVisibility(View.INVISIBLE);
			}
			
			//获取房间的海报画面
			ImageWorker.getInstance().loadImage(room.getPosterPicUrl(), null, holder.photo);
		}else{
			holder.root.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setListener(OnRoomClickListener listener){
		this.listener = listener;
	}
	
    @Override
    public int getCount() {
        return rowCount;
    }
    
    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
    	View ret = null;
    	// Row 0 is the banner when it is shown. It is inflated fresh each time and tagged "1" so
    	// it is never taken for a grid row. Later rows shift down by one, so row 1 maps to rooms
    	// from index 0.
    	if (showBanner == 1) {
    		 //显示banner
    		if (pos == 0) {
    			view = inflater.inflate(R.layout.imageview_advert, null);
    			ImageView advertView = (ImageView) view.findViewById(R.id.advert_iv);
    			advertView.setOnClickListener(bannerClickListener);
    			imageLoader.loadImageAsync(bannerPicUrl, (Object) advertView);
                view.setTag("1");
                
                return view;
    		}
    		pos--;
    	}
    	LinearLayout line = null;
    	RoomViewHolder holder1 = null;
    	RoomViewHolder holder2 = null;
    	RoomViewHolder holder3 = null;
    	
    	// A reused grid row keeps its three holders in a list in its tag. A banner view, or no
    	// view at all, leads to a new row being inflated.
    	if (view != null && !"1".equals(view.getTag())) {
    		ArrayList holders = (ArrayList)view.getTag();
    		holder1 = (RoomViewHolder)holders.get(0);
    		holder2 = (RoomViewHolder)holders.get(1);
    		holder3 = (RoomViewHolder)holders.get(2);
    		line = (LinearLayout)view;
    	} else {
    		line =(LinearLayout)inflater.inflate(R.layout.item_three_room, null);
    		
    		RelativeLayout root1 = (RelativeLayout)line.getChildAt(0);
    		RelativeLayout root2 = (RelativeLayout)line.getChildAt(1);
    		RelativeLayout root3 = (RelativeLayout)line.getChildAt(2);

    		holder1 = this.createViewHolder(root1);
    		holder2 = this.createViewHolder(root2);
    		holder3 = this.createViewHolder(root3);
    		
    		// Set only when the row is created; reused rows keep the same listener.
    		line.setOnTouchListener(touchListener);
    		
    		ArrayList holders = new ArrayList();
    		holders.add(holder1);
    		holders.add(holder2);
    		holders.add(holder3);
    		
    		line.setTag(holders);
    		
    	}
    	
    	// Only the shadow view of each cell gets the size from computeItemSize.
    	holder1.shadow.getLayoutParams().width = itemSize[0];
    	holder1.shadow.getLayoutParams().height = itemSize[1];
    	holder2.shadow.getLayoutParams().width = itemSize[0];
    	holder2.shadow.getLayoutParams().height = itemSize[1];
    	// With 3 per row, grid row 2 binds rooms 6, 7 and 8; with 2 per row it binds rooms 4 and 5
    	// and hides the third cell.
    	int pos1 = type*pos + 0;
    	int pos2 = type*pos + 1;
    	this.bindViewHolder(holder1, pos1);
    	this.bindViewHolder(holder2, pos2);
    	
    	if(type == 3){
    		// Made visible again because a recycled row may have been hidden while type was 2.
    		holder3.root.setVisibility(View.VISIBLE);
    		holder3.shadow.getLayoutParams().width = itemSize[0];
    		holder3.shadow.getLayoutParams().height = itemSize[1];
    		int pos3 = type*pos + 2;
    		this.bindViewHolder(holder3, pos3);
    	}else{
    		holder3.root.setVisibility(View.GONE);
    	}
    			
    	ret = line;
    		
        return ret;
    }
    
    @Override
    public void notifyDataSetChanged() {
    	// Recomputes the row count before observers call getCount.
    	updateRowCount();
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
