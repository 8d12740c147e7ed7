/*
 * Builds marquee text off the UI thread and applies it on the UI thread: doInBackground formats
 * the packet and merges it with recent ones, and onPostExecute hands the result to the formatter's
 * view.
 */
package com.um.ushow.room;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;

import com.um.ushow.packet.UserMsgRecvPacket;

import java.util.ArrayList;

class MarqueeMessageTask extends AsyncTask {
	final MarqueeMessageFormatter formatter;
	private final UserMsgRecvPacket message;
	
	MarqueeMessageTask(MarqueeMessageFormatter formatter, UserMsgRecvPacket message) {
		this.formatter = formatter;
		this.message = message;
	}
	
	/**
	 * Locks the shared list so two tasks never trim and append at once. With three entries the
	 * oldest is dropped first, and each entry is followed by eight spaces, so A, B, C join as "A
	 * B        C        ".
	 */
	protected CharSequence buildMessageText(Object... params) {
		synchronized (formatter.recentMessages) {
			//create spannable
			CharSequence ssb = formatter.buildMessage(message);
			if (formatter.recentMessages.size() == 3)
				formatter.recentMessages.remove(0);
			formatter.recentMessages.add(ssb);
			
			SpannableStringBuilder all = new SpannableStringBuilder();
			for (CharSequence s : (ArrayList<CharSequence>) formatter.recentMessages)
				all.append(s).append("        ");
			return all;
		}
	}
	
	protected void showMessages(CharSequence ssb) {
		super.onPostExecute(ssb);
		
		formatter.marqueeView.setMarqueeText(ssb);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildMessageText(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showMessages((CharSequence) result);
	}
	
}
