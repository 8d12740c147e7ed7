/*
 * Controls the chat input bar of a chat room: the private-chat toggle, the smiley grid, the
 * recipient picker, the send button and a gift popup. init must run before anything that touches
 * views, since every view reference is looked up there from the given root. Text changes flow
 * through ChatTextWatcher into setSendEnabled, and smiley taps flow through
 * ChatFaceItemClickListener into getSmileySpan. The gift window is created lazily, reused, and
 * rebuilt whenever the gift manager's requesting flag is set.
 */
package com.um.ushow.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.SelectDialog;
import com.um.ushow.room.gift.GiftPopupWindow;
import com.um.ushow.room.image.GiftManager;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.CheckBoxView;
import com.um.ushow.views.KeyboardListener;
import com.um.ushow.views.UMEditText;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own buttons and as the keyboard listener of the input field.
 */
public class ChatToolbar implements android.view.View.OnClickListener, KeyboardListener {
	private Button chatWithButton;
	private View rootView;
	private Rect visibleRect;// 在屏幕上可见的区域
	private AdapterView.OnItemClickListener faceItemListener;
	UMEditText editText;
	private GridView faceGrid;
	private Button sendButton;
	private CheckBoxView privateChatBox;
	private ChatRoomActivity activity;
	private boolean sendEnabled;
	private boolean pendingFirstSend;// 首次发送消息判定
	private View toolsBar;

	/**
	 * Null until showGiftWindow first runs, and again after destroyGiftWindow.
	 */
	private GiftPopupWindow giftWindow;

	public ChatToolbar() {
		visibleRect = null;
		// Created in the constructor so the grid listener exists before initViews assigns it.
		this.faceItemListener = new ChatFaceItemClickListener(this);
	}

	// Accessors for the listeners that live in their own classes
	static SpannableString smileySpanOf(ChatToolbar toolbar, int position) {
		// Lets the listener classes reach the private helpers.
		return toolbar.getSmileySpan(position);
	}

	static void applySendEnabled(ChatToolbar toolbar, boolean enabled) {
		toolbar.setSendEnabled(enabled);
	}

	public void setFaceGridVisible(int visibility) {
		// Only 0 (View.VISIBLE) shows the grid. Any other value, such as 8, sets it to GONE.
		if (visibility == 0) {
			this.faceGrid.setVisibility(View.VISIBLE);
		} else {
			this.faceGrid.setVisibility(View.GONE);
		}
	}

	public void showGift(GiftInfo g) {
		if (this.giftWindow != null) {
			this.giftWindow.refreshGiftItem(g);
		}
	}

	public void init(ChatRoomActivity a, View v) {
		this.activity = a;
		this.rootView = v;
		initViews();
	}

	private void initViews() {
		// Resets the first-send flag and the send state on every init.
		this.pendingFirstSend = true;
		this.sendEnabled = false;
		this.privateChatBox = (CheckBoxView) this.rootView.findViewById(R.id.id_private_chat);
		this.privateChatBox.setCheckDrawables(this.activity.getResources().getDrawable(R.drawable.check_img), this.activity.getResources().getDrawable(R.drawable.uncheck_img));
		this.privateChatBox.setOnClickListener(this);
		this.editText = (UMEditText) this.rootView.findViewById(R.id.id_msg_edittext);
		this.editText.setKeyboardListener((KeyboardListener) this);
		this.editText.addTextChangedListener(new ChatTextWatcher(this));
		SmileyAdapter smileyAdapter = new SmileyAdapter(this.activity);
		this.faceGrid = (GridView) this.rootView.findViewById(R.id.id_face_view);
		this.faceGrid.setAdapter(smileyAdapter);
		this.faceGrid.setOnItemClickListener(this.faceItemListener);
		((ImageButton) this.rootView.findViewById(R.id.id_face_btn)).setOnClickListener(this);
		this.chatWithButton = (Button) this.rootView.findViewById(R.id.id_chatwithwho);
		this.chatWithButton.setOnClickListener(this);
		if (this.activity.getSelectedMember() != null) {
			setChatWithText(this.activity.getSelectedMember().mNickName);
		}
		this.sendButton = (Button) this.rootView.findViewById(R.id.id_sendmsg_bnt);
		this.sendButton.setOnClickListener(this);
		this.toolsBar = this.rootView.findViewById(R.id.id_chattoolsbar);
		if (this.activity.getSelectedMember() != null) {
			setChatWithText(this.activity.getSelectedMember().mNickName);
		}
		this.rootView.findViewById(R.id.id_chatbar_closebnt).setOnClickListener(this);
	}

	public void setChatWithText(String name) {
		this.chatWithButton.setText(name);
	}

	public void setPrivateChecked(boolean checked) {
		if (this.privateChatBox != null) {
			this.privateChatBox.setChecked(checked);
		}
	}

	public boolean isPrivateChecked() {
		return this.privateChatBox.isChecked();
	}

	public void showGiftWindow() {
		GiftManager manager = UShowApp.getInstance().getRoomManager();
		// A new window is built when none exists or when the manager's requesting flag is set.
		// That flag is cleared, and the old window is unregistered before it is dropped.
		if (giftWindow == null || manager.requesting) {
			if(manager.requesting){
				manager.requesting = false;
			}
			if(giftWindow != null){
				giftWindow.unregisterNotify();
				giftWindow = null;
			}
			this.giftWindow = new GiftPopupWindow(this.activity);
		}
		if (this.activity.getSelectedChatMember() != null && this.activity.getSelectedChatMember().mNickName != null) {
			this.giftWindow.setSendToText(this.activity.getSelectedChatMember().mNickName);
		}
		// Each time it opens, the window is shown at the bottom centre of the chat root, its count
		// is reset to "1" and its gift list is reloaded.
		this.giftWindow.showAtLocation((View) this.activity.findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		this.giftWindow.setGiftNumText("1");
		this.giftWindow.loadGiftList();
	}

	public void setGiftReceiver(String nickName) {
		if (this.giftWindow != null) {
			this.giftWindow.setSendToText(nickName);
		}
	}

	/**
	 * When the soft keyboard appears, the smiley grid is hidden so the two do not overlap.
	 */
	public void onToggled(boolean shown) {
		if (shown) {
			setFaceGridVisible(8);
		}
	}

	public void setGiftSelection(String selectedString) {
		if (this.giftWindow != null) {
			this.giftWindow.setGiftNumText(selectedString);
		}
	}

	public boolean isFaceGridVisible() {
		return this.faceGrid.getVisibility() == View.VISIBLE;
	}

	public int getGiftCount() {
		if (this.giftWindow != null) {
			return this.giftWindow.getGiftNum();
		}
		// Falls back to one gift when no window exists.
		return 1;
	}

	public Rect getVisibleRect() {
		// Measured once on the first call and cached. The toolbar must already be laid out, and
		// later layout changes are not picked up.
		if (this.visibleRect == null) {
			this.visibleRect = new Rect();
			this.toolsBar.getGlobalVisibleRect(this.visibleRect);
		}
		return this.visibleRect;
	}

	/**
	 * Only refreshes the coin display of an existing window; it neither dismisses nor releases it.
	 */
	public void dismissGiftWindow() {
		if (this.giftWindow != null) {
			this.giftWindow.refreshCoins();
		}
	}

	public void hideKeyboard() {
		((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 2);
	}

	public void destroyGiftWindow() {
		if (this.giftWindow != null) {
			this.giftWindow.unregisterNotify();
			this.giftWindow.dismiss();
			this.giftWindow = null;
		}
	}

	public void hideFacePanelIfVisible() {
		if (this.faceGrid.getVisibility() == View.VISIBLE) {
			setFaceGridVisible(8);
		}
	}

	private void setSendEnabled(boolean enabled) {
		// Restyles the button only when the state actually changes.
		if (this.sendEnabled != enabled) {
			this.sendEnabled = enabled;
			if (enabled) {
				this.sendButton.setBackgroundResource(R.drawable.btn_selector);
				this.sendButton.setTextColor(this.activity.getResources().getColor(R.color.sendable_Color));
				return;
			}
			this.sendButton.setBackgroundResource(R.drawable.sendbtn_selector);
			this.sendButton.setTextColor(this.activity.getResources().getColor(R.color.senddisable_Color));
		}
	}

	private SpannableString getSmileySpan(int i) {
		// Returns null when the smiley bitmap is not cached yet, so callers must handle null.
		Drawable cached = ImageWorker.getInstance().getBitmapDrawableDefault(SmileyParser.smileys[i].imageUrl);
		if (cached == null) {
			return null;
		}
		int width = (int) this.editText.getTextSize();
		SpannableString spannableString = new SpannableString(SmileyParser.smileys[i].symbol);
		// Works on a new drawable from the constant state so the bounds set here do not change the
		// cached one.
		Drawable drawable = cached.getConstantState().newDrawable();
		// The square tracks the font size; e.g. a 30px text size gives 35 by 35.
		drawable.setBounds(0, 0, width + 5, width + 5);
		// Alignment 0 is ALIGN_BOTTOM, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, covering the whole
		// symbol text.
		spannableString.setSpan(new ImageSpan(drawable, 0), 0, spannableString.length(), 33);
		return spannableString;
	}

	private void fillMemberNames() {
		// Refills the static list that SelectDialog reads, with one nickname per room member in
		// order.
		if (SelectDialog.users == null) {
			SelectDialog.users = new ArrayList<String>();
		} else {
			SelectDialog.users.clear();
		}
		ArrayList<RoomMember> members = this.activity.getAllMembers();
		if (members != null) {
			int size = members.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					SelectDialog.users.add(((RoomMember) members.get(i)).mNickName);
				}
			}
		}
	}

	public void onClick(View v) {
		int vipType = 1;
		boolean z = true;
		int id = v.getId();
		if (id == R.id.id_private_chat) {
			boolean z2 = this.privateChatBox.isChecked();
			// Turning private chat on is refused when the selected member has user id 0. A null
			// member passes this check.
			if (!z2) {
				RoomMember member = this.activity.getSelectedMember();
				if (member != null && 0 == member.mUserId) {
					UiUtils.showToast("请选择私聊对象", 1200);
					return;
				}
			}
			CheckBoxView checkBoxView = this.privateChatBox;
			if (z2) {
				z = false;
			}
			checkBoxView.setChecked(z);
			// Keeps the activity's tab in step with the new checkbox state.
			this.activity.setPrivateTab(z);
		} else if (id == R.id.id_face_btn) {
			hideKeyboard();
			if (this.faceGrid.getVisibility() == View.GONE) {
				// With no smileys loaded, the tap only requests the expression list, and the grid
				// stays hidden.
				if (SmileyParser.smileys == null || SmileyParser.smileys.length <= 0) {
					UShowApp.getInstance().getRoomManager().requestExpressionIfExpired();
				} else {
					setFaceGridVisible(View.VISIBLE);
				}
			} else {
				setFaceGridVisible(View.GONE);
			}
		} else if (id == R.id.id_chatwithwho) {
			fillMemberNames();
			if (SelectDialog.users != null && SelectDialog.users.size() > 0) {
				// 10011 serves both as the dialog's select type and as the request code whose
				// result the activity receives.
				SelectDialog.selectType = 10011;
				Intent selectIntent = new Intent(this.activity, SelectDialog.class);
				this.activity.startActivityForResult(selectIntent, 10011);
			}
		} else if (id != R.id.id_sendmsg_bnt) {
			if (id == R.id.id_chatbar_closebnt) {
				this.activity.setChatVisible(false);
			}
		} else if (!UiUtils.notifyIfNotLogin(this.activity, R.string.visitor_dialog_tip2, 3)) {
			String str = this.editText.getText().toString();
			if (str != null && str.length() > 0) {
				UserInfo userInfo = UShowApp.getInstance().getUserInfo();
				RoomMember from = this.activity.getSelectedMember();
				// Nothing is sent unless both a logged-in user and a selected member exist.
				if (userInfo != null && from != null) {
					// Builds a RoomMember from the logged-in user's id, name and VIP data, then
					// passes it with the selected member to sendMessage.
					RoomMember to = new RoomMember();
					to.mUserId = userInfo.getUserId();
					to.mNickName = userInfo.getUsername();
					to.mVipId = userInfo.getVipType();
					if (!userInfo.isLifetimeVip()) {
						vipType = 0;
					}
					to.vipType = vipType;
					// User type is 3 for an empty username, otherwise 2 when registered, otherwise
					// 0.
					to.mUserType = TextUtils.isEmpty(userInfo.getUsername()) ? 3 : userInfo.isRegistered() ? 2 : 0;
					if (this.activity.sendMessage(to, from, str)) {
						// After the first successful send only, admins get the account notice.
						if (this.pendingFirstSend) {
							this.pendingFirstSend = false;
							if (UShowApp.getInstance().isAdmin()) {
								this.activity.showSetAccountNotice();
								if (!isPrivateChecked()) {
									this.activity.showSetAccountNotice();
								}
							}
						}
						// The input is cleared only when sendMessage succeeds. The keyboard and
						// the smiley grid are hidden either way.
						this.editText.setText("");
					}
					hideKeyboard();
					if (this.faceGrid.getVisibility() == View.VISIBLE) {
						setFaceGridVisible(View.GONE);
					}
				}
			}
		}
	}
}
