/*
 * Runs once, just before the chat guide's first draw, when view sizes are known. It centres the
 * popup's chat button over the real chat button and places its description just above. It aligns
 * the popup's private-chat view over the real private-chat button and puts its description to the
 * left. The close button is pinned to the right screen edge. Note that privateChatAnchor holds the
 * activity's real button and privateChatButton holds the popup's view.
 */
package com.um.ushow.newguide;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

class ChatPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final NewGuide newGuide;
	private final View rootView;
	private final View anchorView;
	private final ImageView chatButton;
	private final View privateChatAnchor;
	private final View privateChatButton;
	private final View closeButton;
	private final Activity activity;

	ChatPreDrawListener(NewGuide newGuide, View rootView, View anchorView,
			ImageView chatButton, View privateChatAnchor,
			View privateChatButton, View closeButton, Activity activity) {
		this.newGuide = newGuide;
		this.rootView = rootView;
		this.anchorView = anchorView;
		this.chatButton = chatButton;
		this.privateChatAnchor = privateChatAnchor;
		this.privateChatButton = privateChatButton;
		this.closeButton = closeButton;
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		// The listener is removed first so the repositioning below happens only once.
		rootView.getViewTreeObserver().removeOnPreDrawListener(this);

		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		// This centres a wider view on the anchor. For example, an anchor at x=300 that is 80
		// wide, with a button 120 wide, gives 300-(120-80)/2 = 280.
		int leftMargin = location[0]
				- (chatButton.getWidth() - anchorView.getWidth()) / 2;
		int topMargin = location[1]
				- (chatButton.getHeight() - anchorView.getHeight()) / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatButton
				.getLayoutParams();
		lp.setMargins(leftMargin, topMargin, 0, 0);

		View itemView = rootView.findViewById(R.id.img_desc_chat);
		lp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
		// The chat description keeps its left margin, and its bottom edge lands on the chat
		// button's top edge.
		lp.setMargins(lp.leftMargin, topMargin - itemView.getHeight(), 0, 0);

		privateChatAnchor.getLocationInWindow(location);
		leftMargin = location[0]
				- (privateChatButton.getWidth() - privateChatAnchor.getWidth())
				/ 2;
		topMargin = location[1]
				- (privateChatButton.getHeight() - privateChatAnchor
						.getHeight()) / 2;
		lp = (RelativeLayout.LayoutParams) privateChatButton.getLayoutParams();
		lp.setMargins(leftMargin, topMargin, 0, 0);

		itemView = rootView.findViewById(R.id.img_desc_private_chat);
		lp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
		// The private-chat description sits to the left of the button, overlapping it by 20 px.
		lp.setMargins(leftMargin - itemView.getWidth() + 20, 0, 0, 0);

		Point size = UiUtils.getScreenSize(activity);
		lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		// The close button's left margin is screen width minus its width, so it touches the right
		// screen edge.
		lp.setMargins(size.x - closeButton.getWidth(), 0, 0, 0);

		// Returning true lets this draw go ahead, and requestLayout applies the new margins on the
		// next layout pass.
		rootView.requestLayout();
		return true;
	}
}
