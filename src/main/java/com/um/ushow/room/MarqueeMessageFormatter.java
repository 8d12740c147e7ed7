/*
 * Turns a received room message packet into styled text for a scrolling marquee view. showMessage
 * starts a MarqueeMessageTask, and that task's background work calls buildMessage. buildMessage
 * walks the packet's items and appends one span per item, built by a helper chosen by the item's
 * type. recentMessages is shared with the task, which keeps the last three built messages in it.
 * task holds the one pending build, so a newer message cancels it first.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.um.ushow.data.JsonItem;
import com.um.ushow.data.PropItem;
import com.um.ushow.data.RoomMemberItem;
import com.um.ushow.data.SongInfo;
import com.um.ushow.data.TextMessage;
import com.um.ushow.data.UserInfo;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.BitmapUtils;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.MarqueeSurfaceTextView;

import java.util.ArrayList;

public class MarqueeMessageFormatter  {
	/**
	 * Holds at most three built messages; the task reads, trims and appends to it while locked on
	 * this list.
	 */
	ArrayList recentMessages = new ArrayList(3);
	MarqueeSurfaceTextView marqueeView;
	private static final int WHITE = Color.parseColor("#ffffff");
	private AsyncTask task;
	
	public MarqueeMessageFormatter(MarqueeSurfaceTextView marqueeView) {
		this.marqueeView = marqueeView;
	}
	
	/**
	 * Builds a space, the gift name, the count and a suffix character; the leading space is a
	 * placeholder that the image span covers. The image comes from the image cache, or is loaded
	 * from the URL and passed to the disk cache. Any exception is printed and the text is returned
	 * without an image.
	 */
	private CharSequence buildBadgeText(Context context, JsonItem item) {
		PropItem propItem = (PropItem) item;
		ImageSpan is = null;
		BitmapDrawable bmp = null;
		try {
			bmp = ImageWorker.getInstance().getBitmapDrawableDefault(propItem.url);
			if (bmp == null) {
				bmp = (BitmapDrawable) BitmapUtils.createDrawableFromUrl(propItem.url);
				ImageWorker.getInstance().cacheBitmapToDisk(propItem.url, bmp);
			}
			
			int height = marqueeView.getHeight();
			int newHeight = AppUtils.dpToPx(context, 20.0f);
			if (bmp != null) {
				// Scales to 20dp high, keeping the aspect ratio: a 60x30 bitmap with newHeight
				// 40px gets width 60*40/30 = 80.
				bmp.setBounds(0, 0, bmp.getBitmap().getWidth()*newHeight/bmp.getBitmap().getHeight(), newHeight);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (bmp != null)
			is = new ImageSpan(bmp, ImageSpan.ALIGN_BASELINE);
		SpannableString ss = new SpannableString(" " + propItem.name + propItem.count + "个");
		if(is != null)
			ss.setSpan(is, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// The color starts at index 1 so it skips the image placeholder.
		ss.setSpan(new ForegroundColorSpan(WHITE), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	/**
	 * Prefixes the nickname with a space that the VIP icon replaces; when vipIconRes gives no
	 * positive resource, the space stays as plain text.
	 */
	private CharSequence buildNameSpan(Context context, JsonItem item, long chatroom) {
		
		RoomMemberItem r = (RoomMemberItem) item;
		SpannableString ss = new SpannableString(" "+r.member.mNickName);
		ss.setSpan(
				new ForegroundColorSpan(WHITE),
				1, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ImageSpan is = null;
		int iconRes = UserInfo.vipIconRes(r.member.mVipId, r.member.vipType);
		if (iconRes > 0)
			is = new ImageSpan(context, iconRes, ImageSpan.ALIGN_BASELINE);
		
		if (is != null)
			ss.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return ss;
	}
	
	private CharSequence buildPlainSpan(Context context, JsonItem item) {
		TextMessage tm = (TextMessage) item;
		SpannableString ss = new SpannableString(tm.txt);
		ss.setSpan(new ForegroundColorSpan(WHITE), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	private CharSequence buildNoticeSpan(Context context, JsonItem item) {
		
		SongInfo songInfo = (SongInfo) item;
		SpannableString ss = new SpannableString(songInfo.songDesc);
		ss.setSpan(new ForegroundColorSpan(WHITE), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Runs on the task's background thread. Items of any type other than the four handled are
	 * skipped, so a packet with no such items yields empty text.
	 */
	final CharSequence buildMessage(UserMsgRecvPacket p) {
		//create spannable
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		int size = p.getRoomMsg().messages.size();
		
		Context context = marqueeView.getContext();
		for (int i = 0; i < size; i++) {
			JsonItem content = (JsonItem) p.getRoomMsg().messages.get(i);
			if (content instanceof RoomMemberItem) {
				ssb.append(buildNameSpan(context, content, p.getRoomId()));
			} else if (content instanceof TextMessage) {
				ssb.append(buildPlainSpan(context, content));
			} else if (content instanceof PropItem) {
				ssb.append(buildBadgeText(context, content));
			} else if (content instanceof SongInfo) {
				ssb.append(buildNoticeSpan(context, content));
			}
		}
		
		return ssb;
	}
	
	public void cancel() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * Packets without a room message are ignored; any still-pending task is cancelled so only the
	 * newest build reaches the view.
	 */
	public void showMessage(UserMsgRecvPacket msg) {
		if (msg == null || msg.getRoomMsg() == null)
			return;
		
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		
		task = new MarqueeMessageTask(this, msg).execute();
		
	}
}
