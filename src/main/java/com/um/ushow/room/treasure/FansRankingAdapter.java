/*
 * Lists up to ten fan ranking rows, each with a rank icon, avatar, rich-level icon, nickname and
 * contribution. Rows reuse inflated views through FansRankingViewHolder. Each row view's id is set
 * to its position, so the item click listener can find its item.
 */
package com.um.ushow.room.treasure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.FansRankItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.RoundPhotoView;

import java.util.List;

/**
 * 粉丝榜的适配器
 */
public class FansRankingAdapter extends BaseAdapter {

    /**
     * One icon for each rank from 1 to 10, indexed by row position; the cap of 10 in getCount
     * keeps positions inside this array.
     */
    private static final int[] rankIcons = {
            R.drawable.icon_room_rankinglist_number01,
            R.drawable.icon_room_rankinglist_number02,
            R.drawable.icon_room_rankinglist_number03,
            R.drawable.icon_room_rankinglist_number04,
            R.drawable.icon_room_rankinglist_number05,
            R.drawable.icon_room_rankinglist_number06,
            R.drawable.icon_room_rankinglist_number07,
            R.drawable.icon_room_rankinglist_number08,
            R.drawable.icon_room_rankinglist_number09,
            R.drawable.icon_room_rankinglist_number10};

    /**
     * 头像图片下载器
     */
    private ImageWorker avatarLoader;

    /**
     * FansRankItem objects; when null, getCount is 0 and the list is empty.
     */
    private List items;

    private LayoutInflater inflater;

    private ListView listView;

    private boolean showCrown;

    public FansRankingAdapter(Context context, ListView listView, List items, boolean showCrown) {
        this.listView = listView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.showCrown = showCrown;

        avatarLoader = new ImageWorker(context, null, false);
        avatarLoader.setFadeEnabled(false);
    }


    @Override
    public int getCount() {
        // The count is the item total capped at 10: 25 items show 10 rows, 3 items show 3, and
        // null shows none.
        int count = 0;
        if (items == null) {
            count = 0;
        } else {
            count = items.size();
            if (count > 10) {
                count = 10;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to getCount() - 1 return null, which the click listener treats as no
        // item.
        if (items != null && position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansRankingViewHolder holder;

        // ListView only asks for positions below getCount, so items is non-null here.
        FansRankItem fansRankItem = (FansRankItem) items.get(position);
        if (convertView == null) {
            holder = new FansRankingViewHolder();
            convertView = inflater.inflate(R.layout.fansranking_list_item, null);

            holder.orderIcon = (ImageView) convertView.findViewById(R.id.order_icon_view);
            holder.photo = (RoundPhotoView) convertView.findViewById(R.id.fans_photo);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.fans_vip_view);
            holder.nameText = (TextView) convertView.findViewById(R.id.fans_name_tv);
            holder.contributionText = (TextView) convertView.findViewById(R.id.contribution_value_tv);
            convertView.setTag(holder);
        } else {
            holder = (FansRankingViewHolder) convertView.getTag();
        }
        // The view id carries the position for FansRankingItemClickListener, which looks the item
        // up by view id.
        convertView.setId(position);

        // Row 0 gets the crown icon only when showCrown is set, which loadTabData does for the
        // room tab.
        if (showCrown && position == 0) {
            holder.orderIcon.setImageResource(R.drawable.icon_room_rankinglist_number01_crown);
        } else {
            holder.orderIcon.setImageResource(rankIcons[position]);
        }
        holder.nameText.setText(fansRankItem.nickname);
        holder.contributionText.setText(String.valueOf(fansRankItem.contribution));

        holder.vipIcon.setImageDrawable(UserInfo.getRichLevelIcon(fansRankItem.richGrade));
        // Loads the head image into the round photo view, with the default head resource for 0 as
        // the placeholder.
        avatarLoader.loadImageResource(fansRankItem.headUrl, UserInfo.getDefaultHeadRes(0), holder.photo);
        return convertView;
    }
}
