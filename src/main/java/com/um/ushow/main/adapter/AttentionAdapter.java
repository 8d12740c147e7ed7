/*
 * Shows a list of followed users, one row per UserInfo, with avatar, nickname, anchor and rich
 * level icons, and a live button that appears only while the user is live. getView fills each row
 * through an AttentionViewHolder kept in the row's tag. The adapter itself handles button clicks:
 * it reads the UserInfo that getView stored on the live button to enter that user's room.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.fragment.AttentionFragment;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;

import java.util.List;

/**
 *我关注的adapter
 * 
 */
public class AttentionAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List users;
	private ImageWorker imageLoader;
	private AttentionFragment listener;

	public AttentionAdapter(Context context, AttentionFragment listener,
			List users) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.listener = listener;
		// Own loader for avatars, with fading turned off right after it is created.
		this.imageLoader = new ImageWorker(this.context, null, false);
		imageLoader.setFadeEnabled(false);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AttentionViewHolder holder=null;
		// A recycled row is reused only if it carries a holder in its tag; otherwise a new row is
		// inflated without being attached to the parent, since the list attaches it itself.
		if (convertView != null && convertView.getTag() != null) {
			holder = (AttentionViewHolder) convertView.getTag();
		} else {
			holder = new AttentionViewHolder();
			convertView = inflater.inflate(
					R.layout.item_attention_list, parent, Boolean.FALSE);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.iv_photo_attention);
			holder.username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.grade = (ImageView) convertView
					.findViewById(R.id.iv_grade);
			holder.magnate = (ImageView) convertView
					.findViewById(R.id.iv_magnate);
			holder.liveButton = (Button)convertView.findViewById(R.id.living_btn);
			// Both buttons send their clicks to this adapter, and onClick tells them apart by view
			// id.
			holder.liveButton.setOnClickListener(this);
			holder.chatButton = (Button)convertView.findViewById(R.id.chat_btn);
			holder.chatButton.setOnClickListener(this);
			convertView.setTag(holder);
		}
		
		// Guards against a position beyond the list; such a row is made invisible instead of being
		// bound.
		if(users.size()>position){
			UserInfo info = (UserInfo)users.get(position);
			
			holder.username.setText(info.getNickname().trim());
			holder.photo.setTag(new Integer(position));
            // 等级
			holder.grade.setImageDrawable(UserInfo.getAnchorLevelIcon(info.getAnchorGrade()));
            
			holder.magnate.setImageDrawable(UserInfo.getRichLevelIcon(info.getRichGrade()));
			imageLoader.loadImageResource(info.getHeadUrl(), UserInfo.getDefaultHeadRes(info.getSex()), holder.photo);
			// onClick reads this tag to know whose room to open, so it is set again on every bind
			// of a recycled row.
			holder.liveButton.setTag(info);
	
			// Only live users show the live button; the chat button is hidden in both branches.
			if((info.isLive())){
				holder.liveButton.setVisibility(View.VISIBLE);
				holder.chatButton.setVisibility(View.GONE);
			}else{
				holder.liveButton.setVisibility(View.GONE);
				holder.chatButton.setVisibility(View.GONE);
			}
		}else{
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.living_btn){
			// Logs the statistics event with value 2 before entering the room; a button without a
			// UserInfo tag only logs.
			StatisticsLogger.logEvent53Value(2);
			UserInfo info = (UserInfo)view.getTag();
			if(info != null){
				UiUtils.enterRoom(context, info.getUserId(), 0);
			}
		}else if(view.getId() == R.id.chat_btn){

            UiUtils.launchYouShow(context, 0, null);
		}
	}
	
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        // Null observers are ignored rather than handed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
