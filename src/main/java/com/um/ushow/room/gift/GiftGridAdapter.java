/*
 * Binds one page of a gift list to a GridView, at most eight entries starting at pageOffset, and
 * handles taps on that page. getView fills recycled cells from each GiftInfo, showing counts,
 * prices and limit badges. It also starts async loads of the icon and corner mark, whose results
 * come back through GiftImageCallback and GiftMarkCallback; those find cells again by view tag. A
 * tap runs selectGift, which writes the selected view, gift and position into fields of the
 * GiftPopupWindow. removeExhaustedGifts deletes sold-out entries from the list in place.
 */
package com.um.ushow.room.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.image.DrawableLoader;
import com.um.ushow.room.image.ImageCallback;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.EventLogger;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Full gift list. This adapter shows only indices pageOffset through pageOffset + 7, and
	 * removeExhaustedGifts edits the list in place.
	 */
	private ArrayList gifts;
	private int pageOffset = 0;
	/**
	 * Package-visible so the image callbacks can find cells by tag.
	 */
	GridView gridView;
	private ChatRoomActivity activity;
	private LayoutInflater inflater;
	private DrawableLoader imageLoader;
	private GiftPopupWindow popupWindow;

	/**
	 * Both callbacks resolve results by gift id, so one instance of each serves every cell.
	 */
	ImageCallback imageCallback = new GiftImageCallback(this);

	ImageCallback markCallback = new GiftMarkCallback(this);

	public GiftGridAdapter(ChatRoomActivity activity, ArrayList gifts,
			int pageOffset, GridView gridview, GiftPopupWindow popupWindow) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.gifts = gifts;
		this.pageOffset = pageOffset;
		this.gridView = gridview;
		this.gridView.setOnItemClickListener(this);
		imageLoader = new DrawableLoader();
		this.popupWindow = popupWindow;
		// Sold-out gifts are dropped before the grid first asks for its count.
		removeExhaustedGifts();
	}

	/**
	 * Cross-fades the drawable in from transparent over 200 ms. Any drawable already shown moves
	 * to the background so it stays visible under the fade.
	 */
	void fadeInDrawable(ImageView imageView, Drawable drawable) {

		TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(android.R.color.transparent), drawable });
		if (imageView.getDrawable() != null) {

			imageView.setBackgroundDrawable(imageView.getDrawable());
		}
		imageView.setImageDrawable(td);
		td.startTransition(200);
	}

	/**
	 * Rejects, with a toast, a gift whose time limit has expired or whose count limit is used up.
	 * Otherwise it moves the highlight from the previously selected view to this one and records
	 * the gift and its position on the popup.
	 */
	private void selectGift(ImageView view, GiftInfo g, int clickPosition) {

		if ((1 == g.getmIsTimelimit() && 1 == g.getmIstimeout())) {
			UiUtils.showToast("该礼物已经抢购结束啦", 1000);
			return;
		} else if (1 == g.getmIsCountlimit() && g.getmLimitNum() <= 0) {

			UiUtils.showToast("该礼物已经抢购结束啦", 1000);
			return;
		}
		int px = AppUtils.dpToPx(activity, 3.0F);

		if (view != null) {

			// The previous view loses its highlight but keeps the same 3 dp padding the new one
			// gets.
			if (popupWindow.selectedGiftView != null) {
				popupWindow.selectedGiftView.setBackgroundDrawable(null);
				popupWindow.selectedGiftView.setPadding(px, px, px, px);
			}
			view.setBackgroundResource(R.drawable.gift_selected);
			view.setPadding(px, px, px, px);
			popupWindow.selectedGiftView = view;
			popupWindow.selectedGiftView.setTag(g.getmId());
			// This is the position within the page, not an index into gifts.
			popupWindow.selectedPosition = clickPosition;
			if (popupWindow.selectedGift != null) {
				popupWindow.selectedGift.mIsSelected = false;
			}

			popupWindow.selectedGift = g;
			g.mIsSelected = true;
			
			 // For a gift whose SMS charge flag is 1, the quantity text is reset to 1.
			 if(g!=null && g.getmSmsCharge()!=null && g.getmSmsCharge()==1)
	         {
				 popupWindow.setGiftNumText("1");
	         }
			
			// Property value 4 shows the all-members label as the recipient. Otherwise the
			// nickname of the activity's selected chat member is shown.
			if(g!=null && g.getmProperty()==4){
				popupWindow.setSendToText(activity.getString(R.string.allmember));
			}else {
				popupWindow.setSendToText(activity.getSelectedChatMember().mNickName);
			}
		}
	}

	/**
	 * Returns the cell index within the page (0 to 7) of the gift with this id and bag flag, or
	 * -1. For example, pageOffset 8 with a match at list index 10 gives 2. The flag tells bag and
	 * non-bag entries with the same id apart.
	 */
	public int indexOfGiftInPage(int id, boolean bagflag) {

		int max = pageOffset + 8 - 1;
		if (gifts != null) {

			int size = gifts.size();
			if (size > pageOffset) {

				for (int i = pageOffset; i < size; ++i) {

					if (i <= max) {

						if (((GiftInfo) gifts.get(i)).getmId() == id
								&& bagflag == ((GiftInfo) gifts.get(i)).mbagflag) {

							return i - pageOffset;
						}
					}
				}
			}

		}

		return -1;
	}

	/**
	 * Linear search over the whole list, not just this page. It returns the first match whatever
	 * its bag flag, or null.
	 */
	public GiftInfo findGiftById(int id) {
		if (gifts != null) {

			int count = gifts.size();

			if (count > 0) {

				for (int i = 0; i < count; i++) {

					if (((GiftInfo) gifts.get(i)).getmId() == id) {

						return (GiftInfo) gifts.get(i);
					}
				}
			}
		}

		return null;

	}

	/**
	 * index is a child index of the grid, so it only reaches cells currently attached. A count of
	 * 0 or less leaves the old text in place.
	 */
	public void updateGiftCount(int index, int count) {

		if (gridView.getChildCount() > index) {

			LinearLayout ll = (LinearLayout) gridView.getChildAt(index);
			if (ll != null) {

				TextView countTextView = (TextView) ll
						.findViewById(R.id.id_gift_count);
				if (count > 0) {

					countTextView.setText(count + "个");
				}
			}
		}
	}

	/**
	 * A bag gift shows its remaining count in the coins text. A non-bag gift of type 1 shows its
	 * limit in the count text; at a limit of 0 it is removed from the list and the grid redrawn.
	 */
	public void refreshGiftItem(int index, GiftInfo gift) {

		if (gridView.getChildCount() > index) {

			LinearLayout ll = (LinearLayout) gridView.getChildAt(index);
			if (ll != null) {

				if (gift.mbagflag) {
					TextView countTextView = (TextView) ll
							.findViewById(R.id.id_gift_coins);
					if (countTextView != null) {
						countTextView.setText(gift.getGiftCount() + "个");
					}
				} else {
					if (gift.getmGiftType() == 1) {
						TextView countTextView = (TextView) ll
								.findViewById(R.id.id_gift_count);
						if (gift.getmLimitNum() > 0) {
							countTextView.setText(gift.getmLimitNum() + "个");
						} else {
							removeExhaustedGifts();
							gridView.invalidateViews();
						}
					}
				}
			}
		}

	}

	/**
	 * Removes bag gifts with no count left and non-bag type 1 gifts with no limit left, and
	 * returns whether anything was removed. If a removed gift was selected, the popup's selection
	 * is cleared as well.
	 */
	public boolean removeExhaustedGifts() {
		boolean updated = false;
		if (gifts != null) {

			int count = gifts.size();

			if (count > 0) {

				for (int i = 0; i < count; i++) {
					GiftInfo gi = (GiftInfo) gifts.get(i);
					if ((gi.mbagflag && gi.getGiftCount() <= 0)
							|| (!gi.mbagflag && gi.getmGiftType() == 1 && gi
									.getmLimitNum() <= 0)) {

						if (gi.mIsSelected) {
							popupWindow.selectedGiftView = null;
							popupWindow.selectedGift = null;
							popupWindow.selectedPosition = -1;
						}
						gifts.remove(i);
						// Steps back after each removal so the element shifted into slot i is
						// checked too. For example, removing index 2 of 5 leaves count 4 and
						// revisits index 2.
						--count;
						--i;
						updated = true;
					}
				}
			}
		}
		return updated;
	}

	/**
	 * True only when TelephonyManager reports SIM state value 5. Any exception yields false.
	 */
	public boolean isSimReady() {

		boolean isSimReady = false;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			isSimReady = (5 == telephonyManager.getSimState());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isSimReady;
	}

	/**
	 * Eight cells per page, fewer on the last. For example, 19 gifts at pageOffset 16 give 3.
	 */
	@Override
	public int getCount() {

		int count = 0;
		if (gifts == null) {

			count = 0;

		} else {

			int total = gifts.size();

			if ((pageOffset + 8) <= total) {

				count = 8;

			} else {
				count = total - pageOffset;
			}

		}
		return count;

	}

	@Override
	public Object getItem(int position) {

		return null;

	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Fills one cell from gifts at pageOffset + position. A recycled view brings its holder in its
	 * tag, so views are looked up only when a cell is first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		if (gifts == null || gifts.size() <= (pageOffset + position)) {

			return view;
		}

		GiftInfo g = (GiftInfo) gifts.get(pageOffset + position);

		GiftViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.layout_gift_item, null);
			holder = new GiftViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.id_gift_img);
			holder.countText = (TextView) convertView
					.findViewById(R.id.id_gift_count);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.id_gift_name);
			holder.coinsText = (TextView) convertView
					.findViewById(R.id.id_gift_coins);
			holder.markView = (ImageView) convertView
					.findViewById(R.id.id_gift_mark);
			holder.timeLimitView = (ImageView) convertView
					.findViewById(R.id.id_gift_time_limit);
			holder.endBuyView = (ImageView) convertView
					.findViewById(R.id.id_gift_endbuy);
			holder.countLimitView = (ImageView) convertView
					.findViewById(R.id.id_gift_count_limit);
			convertView.setTag(holder);

		} else {

			holder = (GiftViewHolder) convertView.getTag();
		}
		// The count text starts hidden. It is shown only for non-bag type 1 gifts with a positive
		// limit.
		holder.countText.setVisibility(View.GONE);
		holder.nameText.setText(g.getmName());

		if (g.mbagflag) {
			holder.coinsText.setText(g.getGiftCount() + "个");
		} else {
			
			// The SMS price is shown only when the SMS charge flag is 1 and the SIM is ready.
			if(g.getmSmsCharge()!=null && g.getmSmsCharge()== 1 && isSimReady()){
				holder.coinsText.setText(g.getmSmsChargePrice()+activity.getString(R.string.directbuy));
			}
			else
			{
				if(g.getmGiftType() == 1){
					if(g.getmLimitNum()>0){
						
						// Limits above 9999 are capped in the label; for example, 12000 shows as
						// 9999+.
						if (g.getmLimitNum() > 9999) {
							holder.countText.setText("9999+" + "个");
						} else {
							holder.countText.setText(g.getmLimitNum() + "个");
						}
						
						holder.countText.setVisibility(View.VISIBLE);
					}else {
						// A type 1 gift with no limit left is removed from the list during
						// binding. The grid is then redrawn against the shortened list.
						removeExhaustedGifts();
						gridView.invalidateViews();
						
					}
				}else {
					holder.countText.setVisibility(View.GONE);
				}
				// Clearing the flag here also stops selectGift from resetting the quantity to 1
				// for this gift.
				g.setmSmsCharge(0);
				holder.coinsText.setText(g.getmPrice()+activity.getString(R.string.task_gold));
			}

		}
		

		// The icon is tagged with the gift id and the mark with "mark" plus the id, so onItemClick
		// and the callbacks can find them. Recycled cells are retagged on each bind.
		holder.iconView.setTag(g.getmId());
		// Clears any background that fadeInDrawable left on a recycled cell.
		holder.iconView.setBackgroundDrawable(null);
		holder.markView.setTag("mark" + g.getmId());

		if (g.mDrawable != null) {

			holder.iconView.setImageDrawable(g.mDrawable.mutate());
			
		} else {
			String picUrl = g.getmImageUrl();
			holder.iconView.setImageDrawable(null);
			// mIsLoading stops repeated binds from starting a second load for the same gift. The
			// callback clears it on success or failure.
			if (!g.mIsLoading) {

				EventLogger.logEvent("Gift", "gift image url = " + picUrl);
				imageLoader.loadAsync(g.getmId(), picUrl, imageCallback);
				g.mIsLoading = true;
			}
		}

		if (g.getmLeftTopIconUrl() != null && g.getmLeftTopIconUrl().length() > 0) {

			if (g.mLeftMarkDrawable != null) {

				holder.markView.setBackgroundDrawable(g.mLeftMarkDrawable);
				holder.markView.setVisibility(View.VISIBLE);
			} else {
				// Same guard for the corner mark, using mIsMarkLoading.
				if (!g.mIsMarkLoading) {

					imageLoader.loadAsync(g.getmId(), g.getmLeftTopIconUrl(),
							markCallback);
					g.mIsMarkLoading = true;
				}
			}
		} else {

			holder.markView.setVisibility(View.GONE);
		}

		if (1 == g.getmIsTimelimit()) {

			holder.timeLimitView.setVisibility(View.VISIBLE);
		} else {
			holder.timeLimitView.setVisibility(View.GONE);
		}

		if (1 == g.getmIsCountlimit()) {

			holder.countLimitView.setVisibility(View.VISIBLE);
		} else {
			holder.countLimitView.setVisibility(View.GONE);
		}

		// A sold-out or timed-out gift shows the end-of-sale badge and hides both limit badges and
		// the corner mark.
		if ((1 == g.getmIsCountlimit() && g.getmLimitNum() <= 0)
				|| (1 == g.getmIsTimelimit() && 1 == g.getmIstimeout())) {

			holder.endBuyView.setVisibility(View.VISIBLE);
			if ((1 == g.getmIsCountlimit() && g.getmLimitNum() <= 0)
					|| (1 == g.getmIsTimelimit() && 1 == g.getmIstimeout())) {
				holder.countLimitView.setVisibility(View.GONE);
				holder.timeLimitView.setVisibility(View.GONE);
			}

			holder.markView.setVisibility(View.GONE);
		} else {
			holder.endBuyView.setVisibility(View.GONE);
		}
		view = convertView;
		return view;

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The grid reports positions within the page, so pageOffset is added to index the list.
		int realPosition = pageOffset + position;
		if (gifts == null || gifts.size() <= realPosition) {

			return;
		}

		GiftInfo g = (GiftInfo) gifts.get(realPosition);
		// If no attached view carries this tag, selectGift gets null. It still shows the sold-out
		// toast but changes no selection.
		ImageView imageView = (ImageView) gridView.findViewWithTag(g.getmId());
		selectGift(imageView, g, position);
	}

}
