/*
 * Backs the room members popup list: one row per member, plus a final visitor row showing the
 * total count when totalMembers is positive. Rows reuse inflated views through
 * RoomMemberViewHolder. Tapping a member row expands an inline grid of five actions and collapses
 * any other expanded row recorded in dialog.contentView. Picking an action broadcasts the member
 * and an event id, and may dismiss the popup. members is a snapshot taken in notifyDataSetChanged,
 * so changes to dialog.members appear only after that call.
 */
package com.um.ushow.room;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.AppUtils;
import com.um.ushow.views.RoundPhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class RoomMemberAdapter extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Null until the first notifyDataSetChanged; getCount and getView treat null like an empty
	 * array.
	 */
	private RoomMember [] members;
	/**
	 * Data for menu item for each member row
	 */
	private ArrayList menuItems;
	final RoomMembersPopup dialog;
	
	RoomMemberAdapter(RoomMembersPopup dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Maps platform codes 1 to 4 to the PC, Android, iPhone and iPad icons; any other code returns
	 * 0, which bindMemberRow treats as no icon.
	 */
	private int getPlatformIcon(int type) {
		int iconRes = 0;
		switch(type) {
		case 1:
			iconRes = R.drawable.icon_platform_pc;
			break;
		case 2:
			iconRes = R.drawable.icon_platform_android;
			break;
		case 3:
			iconRes = R.drawable.icon_platform_iphone;
			break;
		case 4:
			iconRes = R.drawable.icon_platform_ipad;
			break;
		}
		return iconRes;
	}
	
	/**
	 * Built once and reused. The order of the five entries must match the position cases in
	 * onItemClick: info, chat, gift, mute, kick.
	 */
	private ArrayList getMenuItems() {
		if (menuItems != null)
			return menuItems;
		menuItems = new ArrayList(5);
		
		Map item = new HashMap();
		item.put("name", dialog.activity.getString(R.string.menu_user_info));
		item.put("icon", R.drawable.icon_room_audience_information);
		menuItems.add(item);

		item =  new HashMap();
		item.put("name", dialog.activity.getString(R.string.menu_chat_with));
		item.put("icon", R.drawable.icon_room_audience_chat);
		menuItems.add(item);
		
		item =  new HashMap();
		item.put("name", dialog.activity.getString(R.string.menu_send_gift));
		item.put("icon", R.drawable.icon_room_audience_gift);
		menuItems.add(item);

		item =  new HashMap();
		item.put("name", dialog.activity.getString(R.string.menu_no_speak));
		item.put("icon", R.drawable.icon_room_audience_gag);
		menuItems.add(item);

		item =  new HashMap();
		item.put("name", dialog.activity.getString(R.string.menu_kick_out));
		item.put("icon", R.drawable.icon_room_audience_kick);
		menuItems.add(item);

		return menuItems;
	}
	
	/**
	 * First collapses the previously expanded row if it is a different view. A row showing the
	 * signed-in user never expands. Other rows toggle, and on expanding the row is recorded in
	 * dialog.contentView and its grid gets a fresh SimpleAdapter mapping the "name" and "icon"
	 * keys onto the action item's text and image.
	 */
	private void toggleActions(View item) {
		if (dialog.contentView != null && dialog.contentView != item) {
			ImageView expandIcon = (ImageView) dialog.contentView.findViewById(R.id.expand);
			GridView lv = (GridView) dialog.contentView.findViewById(R.id.actions);
			if (lv.getVisibility() == View.VISIBLE) {
				lv.setVisibility(View.GONE);
				expandIcon.setImageResource(R.drawable.icon_room_audience_shrink);
			}
		}
		
		ImageView expandIcon = (ImageView) item.findViewById(R.id.expand);
		GridView lv = (GridView) item.findViewById(R.id.actions);
		
		// The member comes from the tag that bindMemberRow put on the grid.
		RoomMember mem = (RoomMember) lv.getTag();
		if (UShowApp.getInstance().getUid() == mem.mUserId)
			return;
		
		StatisticsLogger.logMemberExpand();
		if (lv.getVisibility() == View.VISIBLE) {
			lv.setVisibility(View.GONE);
			expandIcon.setImageResource(R.drawable.icon_room_audience_shrink);
		} else {
			dialog.contentView = item;
			lv.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(R.drawable.icon_room_audience_expand);
			
			SimpleAdapter ma = new SimpleAdapter(dialog.activity, 
					getMenuItems(),
					R.layout.roommember_actionitem,
					new String [] {"name", "icon"},
					new int [] { R.id.action_name, R.id.action_image});
			
			lv.setAdapter(ma);
			lv.setOnItemClickListener(this);
		}
	}
	
	/**
	 * The view may be recycled from a member row, so every child is hidden or reset. The name
	 * reads the visitor label followed by the total, e.g. "(12)" for 12.
	 */
	private void bindVisitorRow(RoomMemberViewHolder vh) {
		vh.avatar.setVisibility(View.INVISIBLE);
		vh.adminIcon.setVisibility(View.INVISIBLE);
		vh.vipIcon.setVisibility(View.GONE);
		vh.familyIcon.setVisibility(View.GONE);
		vh.nameView.setText(dialog.activity.getString(R.string.room_visitor) + "(" + String.valueOf(dialog.totalMembers) + ")");
		vh.platformIcon.setVisibility(View.INVISIBLE);
		vh.anchorIcon.setVisibility(View.GONE);
		vh.richIcon.setVisibility(View.GONE);
		vh.expandIcon.setVisibility(View.GONE);
		vh.actionGrid.setVisibility(View.GONE);
	}
	
	/**
	 * Sets every child explicitly because the view may be recycled from the visitor row or from
	 * another member; the action grid always starts collapsed.
	 */
	private void bindMemberRow(RoomMemberViewHolder vh, int position) {
		RoomMember mem = members[position];
		if (mem.mAdminID == 1) {
			vh.adminIcon.setVisibility(View.VISIBLE);
			vh.adminIcon.setImageResource(R.drawable.img_room_admin);
		} else {
			vh.adminIcon.setVisibility(View.INVISIBLE);
		}
		
		// mSex 0 picks the boy default avatar and any other value picks the girl one. The cached
		// drawable is used when present; otherwise loadImageResource is given the URL and that
		// default.
		int defAvatar = (mem.mSex==0)?R.drawable.img_head_boy_default:R.drawable.img_head_girl_default;
		BitmapDrawable bitmapDrawable = dialog.loader.getBitmapDrawable(mem.mAvatarUrl, 0, 0);
		if (bitmapDrawable != null)
			vh.avatar.setImageDrawable(bitmapDrawable);
		else
			dialog.loader.loadImageResource(mem.mAvatarUrl, defAvatar, vh.avatar);
		vh.avatar.setVisibility(View.VISIBLE);
		
		vh.anchorIcon.setVisibility(View.VISIBLE);
		vh.richIcon.setVisibility(View.VISIBLE);
		vh.expandIcon.setVisibility(View.VISIBLE);
		vh.actionGrid.setVisibility(View.GONE);
		vh.expandIcon.setImageResource(R.drawable.icon_room_audience_shrink);
		
		int iconRes = UserInfo.vipIconRes(mem.mVipId, mem.vipType);
		if (iconRes > 0) {
			vh.vipIcon.setVisibility(View.VISIBLE);
			vh.vipIcon.setImageResource(iconRes);
		} else {
			vh.vipIcon.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(mem.mFamilyIconm)) {
			vh.familyIcon.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.familyIcon.getLayoutParams();
			// The family icon sits flush left when there is no VIP icon, and 5dp after it when
			// there is.
			if(iconRes <= 0){
				lp.leftMargin = 0;
			} else {
				lp.leftMargin = AppUtils.dpToPx(dialog.activity, 5.0f);
			}
			vh.familyIcon.setLayoutParams(lp);
			vh.familyIcon.setVisibility(View.VISIBLE);
			dialog.loader.loadImageAsyncSized(mem.mFamilyIconm, vh.familyIcon, 0, 0);
		}
		
		String sName;
		// An empty nickname falls back to the user id; a leading space separates the name from a
		// VIP or family icon.
		if (TextUtils.isEmpty(mem.mNickName)) {
			sName = String.valueOf(mem.mUserId);
		} else {
			sName = mem.mNickName;
		}
		if(!TextUtils.isEmpty(mem.mFamilyIconm)){
			sName = " " + sName;
		} else if(iconRes > 0) {
			sName = " " + sName;
		}
		
		vh.nameView.setText(sName);
		
		int iconRes3 = getPlatformIcon(mem.mPlatform);
		if (0 != iconRes3) {
			vh.platformIcon.setVisibility(View.VISIBLE);
			vh.platformIcon.setImageResource(iconRes3);
		} else {
			vh.platformIcon.setVisibility(View.INVISIBLE);
		}

		Drawable d = UserInfo.getAnchorLevelIcon(mem.mAnchorLv);
		vh.anchorIcon.setImageDrawable(d);
		d = UserInfo.getRichLevelIcon(mem.mRichLv);
		vh.richIcon.setImageDrawable(d);
		
		// Stored so toggleActions and onItemClick can find the member behind the grid.
		vh.actionGrid.setTag(mem);
		
		// The signed-in user's own row has no action menu.
		if (UShowApp.getInstance().getUid() == mem.mUserId) {
			vh.expandIcon.setVisibility(View.GONE);
		}

	}
	
	@Override
	public int getCount() {
		// Example: 3 members with totalMembers 10 gives 4 rows, the last being the visitor row; no
		// members with totalMembers 0 gives 0.
		if (members == null || members.length == 0)
			return dialog.totalMembers > 0 ? 1 : 0;
		/*
		 * Returning size+1 for the total number of views because the
		 * very last view is used to display the visitor count
		 */
		return dialog.totalMembers > 0 ? members.length+1 : members.length;
	}

	@Override
	public Object getItem(int position) {
		return members[position]; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// Inflate view if not supplied
		if (view == null)
			view = LayoutInflater.from(dialog.activity).inflate(R.layout.roommember_item, null);

		RoomMemberViewHolder vh;
		
		// Create item's view holder for the first time
		if (view.getTag() == null) {
			vh = new RoomMemberViewHolder(this);
			vh.avatar = (RoundPhotoView) view.findViewById(R.id.avatar);
			vh.adminIcon = (ImageView) view.findViewById(R.id.admin);
			vh.vipIcon = (ImageView) view.findViewById(R.id.vip);
			vh.familyIcon = (ImageView) view.findViewById(R.id.family);
			vh.nameView = (TextView) view.findViewById(R.id.name);
			vh.platformIcon = (ImageView) view.findViewById(R.id.where);
			vh.anchorIcon = (ImageView) view.findViewById(R.id.anchor);
			vh.richIcon = (ImageView) view.findViewById(R.id.rich);
			vh.expandIcon = (ImageView) view.findViewById(R.id.expand);
			vh.actionGrid = (GridView) view.findViewById(R.id.actions);
			view.setTag(vh);
		} else {
			// Obtain existing view holder instance of the item
			vh = (RoomMemberViewHolder) view.getTag();
		}

		// Bind data to the last view that displays the visitor count
		// in the room
		if (pos == ((members == null || members.length <= 0) ? 0 : members.length)) {
			bindVisitorRow(vh);
			view.setOnClickListener(null);
		} else {
			bindMemberRow(vh, pos);
			view.setOnClickListener(this);
		}

		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Copies dialog.members into an array so rows index a fixed snapshot until the next
		// refresh.
		members = (RoomMember[]) dialog.members.toArray(new RoomMember[0]);
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.roommember_item) {
			toggleActions(v);
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The grid's tag holds the member bound in bindMemberRow. Positions follow the order from
		// getMenuItems, and chat, mute and kick also dismiss the popup.
		RoomMember member = (RoomMember) parent.getTag();
		
		int eventId = 0;
		switch (pos) {
		case 0:
			// user info
			eventId = R.id.id_room_mem_name;
			break;
		case 1:
			// chat
			eventId = R.id.id_chat_btn;
			dialog.dismiss();
			break;
		case 2:
			// send gift
			eventId = R.id.id_send_gift_btn;
			break;
		case 3:
			// gag
			eventId = R.id.id_shut_up_btn;
			dialog.dismiss();
			break;
		case 4:
			// kick out
			eventId = R.id.id_kick_btn;
			dialog.dismiss();
			break;
		}
		
		// Receivers read the member under "member_key" and the chosen action under "event_id".
		Intent intent = new Intent();
		intent.setAction("roommember_click_event");
		Bundle bundle = new Bundle();
		bundle.putSerializable("member_key", member);
		bundle.putInt("event_id", eventId);
		intent.putExtras(bundle);
		dialog.activity.sendBroadcast(intent);
		
		// Collapses the grid and resets the expand icon, which is found through the grid's parent,
		// so that parent must be a LinearLayout.
		parent.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout) parent.getParent();
		ImageView expandIcon = (ImageView) lv.findViewById(R.id.expand);
		expandIcon.setImageResource(R.drawable.icon_room_audience_shrink);
		
	}
}
