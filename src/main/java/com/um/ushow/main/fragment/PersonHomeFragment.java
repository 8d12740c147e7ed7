/*
 * Shows one user's profile page, either the signed-in user's own or another user's, and keeps it
 * in step with the server. loadUserInfo reads the user from the fragment arguments, a user-info
 * request goes out through the app's ApiClient, and onSuccess or onError, keyed by the integer
 * request codes declared here, fill the header, levels, album, car list and VIP rows. Clicks start
 * follow toggles, album viewing and management, shop and charge screens, and photo uploads whose
 * results come back through onActivityResult and the same callbacks. The fields userInfo, self,
 * photoAction and viewDestroyed are shared by all of these paths and decide which views and
 * actions apply.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.PersonEditActivity;
import com.um.ushow.data.CarInfo;
import com.um.ushow.data.ItemGroup;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.PhotoListActivity;
import com.um.ushow.main.UShow;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.tcp.TcpSocketManager;
import com.um.ushow.util.ImageCallback;
import com.um.ushow.util.ImageCompressor;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.HeadPhotoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own listener for clicks, long clicks, network results and bitmap loads, so each
 * callback dispatches on the view id or on the request code it was given.
 */
public class PersonHomeFragment extends Fragment implements OnClickListener,
		ResultListener, OnLongClickListener, ImageCallback {

	/**
	 * Profile being shown; loadUserInfo replaces it when the argument user changes, and onSuccess
	 * replaces it with the server copy.
	 */
	private UserInfo userInfo;
	/**
	 * Records what the last album click opened so onResume can react on return: NONE triggers a
	 * fresh user-info fetch, MANAGE (the only positive value) copies the app user's photo list
	 * back and redraws the album, and VIEW just resets.
	 */
	private int photoAction = PHOTO_ACTION_NONE;
	private static final int PHOTO_ACTION_NONE = 0;
	private static final int PHOTO_ACTION_VIEW = -1;
	private static final int PHOTO_ACTION_MANAGE = 1;

	/**
	 * Eight album slots in display order. Photo slots get their index as tag, the "more" slot gets
	 * -1 and the upload slot -2; onClick and onLongClick read these tags back.
	 */
	private static final int[] albumIds = { R.id.album_1, R.id.album_2,
			R.id.album_3, R.id.album_4, R.id.album_5, R.id.album_6,
			R.id.album_7, R.id.album_8 };

	/**
	 * Shared loader from ImageWorker.getInstance, created lazily in fillUserInfo and used for the
	 * head photo, album thumbnails and car images.
	 */
	private ImageWorker imageLoader;

	/**
	 * Own loader with this fragment as listener, so its bitmaps arrive in onBitmapLoaded.
	 */
	private ImageWorker picLoader;

	/**
	 * True when the profile's user id equals the app's signed-in uid; set in loadUserInfo.
	 */
	boolean self;

	/**
	 * Read from the "vistor" argument; when set, it blocks entering the user's room from the play
	 * status buttons.
	 */
	private boolean visitor;

	/**
	 * Cleared by hideLoading.
	 */
	boolean loading = Boolean.FALSE;

	ScrollView scrollView;

	private Drawable defaultPhoto;

	/**
	 * Request codes passed to the network calls and returned in onSuccess and onError.
	 * REQUEST_USER_INFO is 0, which is also the literal 0 that several getUserInfo calls pass.
	 */
	private static final int REQUEST_USER_INFO = 0;
	private static final int REQUEST_SET_DRIVER = 1;
	private static final int REQUEST_FOLLOW = 2, REQUEST_CANCLE_FOLLOW = 3,
			REQUEST_UP_PHOTO = 4;

	/**
	 * Compared in enterRoom, where 0 means launch directly.
	 */
	private long roomStatus = 0;

	/**
	 * Dispatches on view id. Album slots have no id branch of their own, so they fall to the final
	 * else, where their integer tag chooses the photo.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			getActivity().onBackPressed();
		} else if (v.getId() == R.id.edit) {
			if (self) {
				Intent intent = new Intent(getActivity(),
						PersonEditActivity.class);
				intent.putExtra("user", userInfo);
				super.startActivityForResult(intent, REQUEST_EDIT_USERINFO);
			} else {
				// Continues only when notifyIfNotLogin returns false. An admin gets a name dialog
				// instead of a follow toggle.
				if (!UiUtils.notifyIfNotLogin(getActivity(),
						R.string.visitor_dialog_tip1, 0)) {
					
					if(UShowApp.getInstance().isAdmin()){
						SetUserNameDialog dialog = new SetUserNameDialog(
								4,
								getActivity(),getString(R.string.setusername_tip_attention),
								null,null,false
								);
						dialog.show();
					}else{
					
						// The button stays disabled until the follow result arrives; onSuccess and
						// showError both enable it again, so a second tap cannot send a duplicate
						// request in the meantime.
						v.setEnabled(Boolean.FALSE);
						UShowApp app = getApp();
						// The current follow state picks both the new state (its inverse) and the
						// request code, so onSuccess knows which way the fan count must move.
						boolean cancleAttention = userInfo.hasAttention();
						app.getNetworkManager().editUserAttention(app.getUid(), userInfo.getUserId(),
								!cancleAttention, this,
								cancleAttention ? REQUEST_CANCLE_FOLLOW: REQUEST_FOLLOW);
					}
				}
			}
		} else if (v.getId() == R.id.attention) {
			// Opens the list only when there is something to show. The host activity type decides
			// how it opens; any other host does nothing.
			if (userInfo.getFollowCount() > 0) {
				FragmentActivity act = getActivity();
				if (UShow.class.isInstance(act)) {
					UShow ushow = (UShow) act;
					ushow.openPersonHomeFromChat(userInfo);
				} else if (PersonHomeActivity.class.isInstance(act)) {
					PersonHomeActivity act1=(PersonHomeActivity) act;
					act1.showAttention(userInfo);
				}
			} else {
				showToast2(String.format(getString(R.string.no_follow),
						getSubjectText()));
			}
		} else if (v.getId() == R.id.fans) {
			if (userInfo.getFansCount() > 0) {
				FragmentActivity act = getActivity();
				if(act instanceof UShow){
					((UShow) act).openPersonHomeFromGift(userInfo);
				}else if(PersonHomeActivity.class.isInstance(act)){
					PersonHomeActivity act1=(PersonHomeActivity) act;
					act1.showVisitors(userInfo);
				}
			} else {
				showToast2(String.format(getString(R.string.no_funs),
						getSubjectText()));
			}
		} else if (v.getId() == R.id.gold_count_frame) {
			StatisticsLogger.logEvent18Value(2);
			UiUtils.startCharge(getActivity());
		} else if (v.getId() == R.id.send_btn) {
			UiUtils.launchYouShow(getActivity(), 0, null);
		} else if (v.getId() == R.id.bind_phone_frame) {
			// nothing to do
		} else if (v.getId() == R.id.person_photo) {
			// Opens the album only when the user has a head photo url, and marks the visit as VIEW
			// so onResume resets the flag without refetching.
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getHeadUrl())) {
				photoAction = PHOTO_ACTION_VIEW;
				PhotoListActivity.startAlbum(getActivity(), userInfo);
			}
		} else if (v.getId() == R.id.play_status_enable
				|| v.getId() == R.id.play_status_disable) {
			if (visitor) {
				UiUtils.showToast(getString(R.string.cannotenterroom),
						2000);
			} else {
				long uid = userInfo.getUserId();
				UiUtils.enterRoom(getActivity(),uid,0);
			}
		} else if (v.getId() == R.id.toast_error) {
			// Retry shows the spinner again and refetches with code 0, which is REQUEST_USER_INFO.
			showView(getView(), R.id.waitting_progress);
			UShowApp app = ((UShowApp) getActivity().getApplication());
			app.getNetworkManager().getUserInfo(app.getUid(),
					userInfo.getUserId(), this, 0);
		} else if (v.getId() == R.id.empty_horse) {

			if (this.self) {
				PersonHomeActivity.startShop(getActivity(), 2);
				StatisticsLogger.logEvent74();
			}
		} else if (R.id.family_frame == v.getId()||v.getId()==R.id.btn_joni_family) {
			enterRoom();
		} else if (v.getId() == R.id.vip_1_frame || v.getId() == R.id.vip_2_frame) {
			// The tag was set by showVips: 0 for a timed or expired VIP and 1 for a permanent one,
			// so only non-permanent rows open the shop.
			int vipType = Integer.valueOf(String
					.valueOf(v.getTag()));
			if (vipType == 0) {
				PersonHomeActivity.startShop(getActivity(), 1);
				StatisticsLogger.logEvent72();
			}
		} else {
			// Album slot tags: 0 and up is a photo index, -1 the "more" slot and -2 the upload
			// slot. For the owner the latter two mean managing, which makes onResume reload the
			// photo list. A tag that does not parse as an integer is dropped by the empty catch.
			Object obj = v.getTag();
			int pos = -1;
			try {
				pos = Integer.valueOf(String.valueOf(obj));
				if (pos == -1 || pos == -2) {
					if (self) {
						photoAction = PHOTO_ACTION_MANAGE;
					} else {
						photoAction = PHOTO_ACTION_VIEW;
					}
				} else {
					photoAction = PHOTO_ACTION_VIEW;
				}
				PhotoListActivity.startAlbumAt(getActivity(), userInfo, pos);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * With roomStatus 0 it launches at once, logging event 54 when the user has no VIP. Otherwise
	 * negative values stop here, while positive ones log an event (3 for self, 2 for others) and
	 * launch only if the user has a VIP with a non-zero id.
	 */
	private void enterRoom() {
		if (roomStatus == 0) {
			if(this.userInfo.getVipInfo()==null){
				StatisticsLogger.logEvent54();
			}
			UiUtils.launchYouShow(getActivity(),0,null);
			return;
		}
		if (roomStatus == -2
			|| roomStatus < 1) {
			return;
		} else {
			if (self) {
				StatisticsLogger.logEvent45Value(3);
			} else {
				StatisticsLogger.logEvent45Value(2);
			}
		}
		
		long vipType = 0;
		if(this.userInfo.getVipInfo()!=null){
			vipType = this.userInfo.getVipInfo().getId();
		}
		
		if (vipType != 0) {
			UiUtils.launchYouShow(getActivity(), 0,null);
		}
		
	}

	/**
	 * Both helpers go through findView, so a missing view or a null parent is ignored.
	 */
	private void hideView(View parent, int id) {
		if (findView(parent, id) != null) {
			findView(parent, id).setVisibility(View.GONE);
		}

	}

	private void showView(View parent, int id) {
		if (findView(parent, id) != null) {
			findView(parent, id).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Pronoun for toast texts: "you" for the own profile, otherwise chosen by sex, where 0 counts
	 * as male.
	 */
	private String getSubjectText() {
		boolean isMale = userInfo.getSex() == 0;
		String name;
		if (self) {
			name = getString(R.string.you);
		} else if (isMale) {
			name = getString(R.string.he);
		} else {
			name = getString(R.string.she);
		}
		return name;
	}

	final UShowApp getApp() {
		return (UShowApp) getActivity().getApplication();
	}

	/**
	 * Only reads the arguments and sets self, visitor and userInfo; no request is sent here. A
	 * user with the same id keeps the loaded data and hides the progress and error views. A
	 * different id replaces userInfo and leaves the spinner showing for the caller's fetch.
	 */
	private void loadUserInfo(View v) {
		showView(v, R.id.waitting_progress);
		UserInfo user = UserInfo.fromBundle(getArguments());
		visitor = getArguments().getBoolean("vistor");
		UShowApp app = getApp();
		long uid = app.getUid();
		if (user != null) {
			self = uid == user.getUserId();

			if (userInfo != null && userInfo.getUserId() == user.getUserId()) {
				hideView(v, R.id.waitting_progress);
				hideView(v, R.id.toast_error);
			} else if (userInfo == null
					|| userInfo.getUserId() != user.getUserId()) {
				this.userInfo = user;
			}
		}
	}

	/**
	 * Shows the user's badges as car rows in horse_gallery. Rows already in the gallery are reused
	 * and extra rows are hidden; missing rows are inflated with a CarHolder tag. With no badges
	 * the gallery is hidden and, when a subject is given, the empty text appears, underlined for
	 * the owner, whose click on it opens the shop.
	 */
	private void fillCars(View v, String defaultDes) {
		// Both holders are rebuilt below; a stale holder could point at a row that now shows a
		// different car.
		pendingCar = null;
		currentCar = null;
		CarInfo[] cars = userInfo.getBadges();
		if (cars == null || cars.length == 0) {
			findView(v, R.id.horse_gallery).setVisibility(View.GONE);
			if (!TextUtils.isEmpty(defaultDes)) {
				TextView tempEmptyHorse = (TextView) findView(v,
						R.id.empty_horse);
				tempEmptyHorse.setVisibility(View.VISIBLE);
				String text = String.format(getString(R.string.empty_horse),
						defaultDes);
				if (self) {
					SpannableString ss = new SpannableString(text);
					UnderlineSpan us = new UnderlineSpan();
					ss.setSpan(us, 0, text.length(), 0);
					tempEmptyHorse.setText(ss);
				} else {
					tempEmptyHorse.setText(text);
				}
			}
			return;
		}
		LinearLayout gallery = (LinearLayout) findView(v, R.id.horse_gallery);
		int widgetSize = gallery.getChildCount();
		if (widgetSize > cars.length) {
			for (int i = cars.length; i < widgetSize; i++) {
				gallery.getChildAt(i).setVisibility(View.GONE);
			}
		} else {
			int count = cars.length - widgetSize;
			LayoutInflater inflater = getActivity().getLayoutInflater();

			for (int i = 0; i < count; i++) {
				View itemView = inflater.inflate(R.layout.person_car_item,
						gallery, false);
				itemView.setOnClickListener(this.carClickListener);
				CarHolder holder = new CarHolder(itemView);
				itemView.setTag(holder);
				gallery.addView(itemView);
			}

			// The setting view is inflated once and kept. On later fills it is only detached from
			// whatever parent holds it.
			if (this.self) {
				if (this.settingCarView == null) {
					this.settingCarView = inflater.inflate(
							R.layout.person_setting_car, gallery, false);
					View btnSet = findView(settingCarView, R.id.set_driver);
					btnSet.setOnClickListener(this.carClickListener);
					btnSet = findView(settingCarView, R.id.pay_for);
					btnSet.setOnClickListener(this.carClickListener);
				} else {
					LinearLayout lay = (LinearLayout) settingCarView
							.getParent();
					if (lay != null) {
						lay.removeView(settingCarView);
					}
				}
			}

		}

		// The placeholder only sets len. " (" plus a ten-character yyyy-MM-dd date plus "到期)" has
		// the same length, so the span range fits each formatted expiry entry.
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				" (2013-06-05到期)");
		ForegroundColorSpan color = new ForegroundColorSpan(
				Color.rgb(0x99, 0x99, 0x99));
		AbsoluteSizeSpan textsize = new AbsoluteSizeSpan(14, true);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		int len = ssb.length();
		CharSequence invalidText = this.getText(R.string.vip_invalid);

		int i = 0;
		int len1 = cars.length;
		for (; i < len1; i++) {

			CarHolder holder = (CarHolder) gallery.getChildAt(i).getTag();
			holder.bind(cars[i], imageLoader);

			// A positive value is a millisecond timestamp shown as an expiry date, and -1 shows
			// the invalid text. Zero or any other negative value adds nothing.
			long days = cars[i].getDays();
			if (days > 0) {
				ssb.clear();
				date.setTime(days);
				ssb.append(" (").append(format.format(date)).append("到期")
						.append(")");
				ssb.setSpan(color, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(textsize, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.expiryView.append(ssb);
			} else if (days == -1) {
				ssb.clear();
				ssb.append(" (").append(invalidText).append(")");
				ssb.setSpan(color, 0, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(textsize, 0, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.expiryView.append(ssb);
			}

			// The selected badge becomes currentCar, which resetSelectedCar clears when a new
			// driver is set.
			if (cars[i].isSelected()) {
				this.currentCar = holder;
			}
		}

		// The first row has no divider above it.
		findView(gallery.getChildAt(0), R.id.car_list_divider).setVisibility(
				View.GONE);
		showView(v, R.id.horse_gallery);
		hideView(v, R.id.empty_horse);
	}

	private void showToast(int messageId) {
		Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only hosts that implement DialogCallback show the message; any other host shows nothing.
	 */
	void showLoadingDialog(String text) {
		if (DialogCallback.class.isInstance(getActivity())) {
			((DialogCallback) getActivity()).showMessage(text);
		}
	}

	private void showToast2(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	private void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Lays out the album. For others, up to 7 photos fill slots 0–6; for the owner, up to 6,
	 * leaving room for upload. Example: an owner with 8 photos gets photos in slots 0–5, "more" in
	 * 6 and upload in 7. An owner with 2 photos gets slots 0–1, no "more", upload in 2, and slots
	 * 3–7 hidden. With no photos, others see the empty text and the owner sees only the first row.
	 */
	private void fillAlbum(View v, String subject) {
		ArrayList<PhotoNode> photos = userInfo.getPhotoNodes();

		if (photos == null || photos.size() == 0) {
			if (!self) {
				hideView(v, R.id.album_list_1);
				hideView(v, R.id.album_list_2);

				if (!TextUtils.isEmpty(subject)) {
					TextView emp = (TextView) findView(v, R.id.empty_album);
					emp.setText(String.format(
							getString(R.string.empty_album), subject));
					emp.setVisibility(View.VISIBLE);
				}

			} else {

				hideView(v, R.id.empty_album);

				showView(v, R.id.album_list_1);
				hideView(v, R.id.album_list_2);

				setUploadButton(v, albumIds[0]);

				hideView(v, albumIds[1]);
				hideView(v, albumIds[2]);
				hideView(v, albumIds[3]);
			}
			return;
		}

		hideView(v, R.id.empty_album);

		int maxCount = self ? 6: 7;
		int photoCount = Math.min(photos.size(), maxCount);
		showView(v, R.id.album_list_1);
		// The second row appears once the photo count passes 3 for the owner or 4 for others.
		if (photoCount > (self ? 3 : 4)) {
			showView(v, R.id.album_list_2);
		} else {
			hideView(v, R.id.album_list_2);
		}

		final int[] ids = albumIds;
		int pos = 0;
		for (int i = 0; i < photoCount; i++) {
			HeadPhotoView iv = (HeadPhotoView) findView(v, ids[i]);
			iv.setVisibility(View.VISIBLE);
			iv.setTag(i);
			iv.setBackgroundResource(R.drawable.img_default);
			iv.setFrameResource(R.drawable.selector_album_item);
			iv.setFocusable(Boolean.TRUE);
			imageLoader.loadImage(photos.get(i).getDisplayName(), defaultPhoto, iv);
			pos = i;
		}

		// "More" appears when the user has at least as many photos as fit: 6 for self and 7 for
		// others.
		boolean hasMoreBtn = (photos.size() >= (self ? 6 : 7));
		pos++;
		if (hasMoreBtn) {
			HeadPhotoView iv = (HeadPhotoView) findView(v, ids[pos]);
			iv.setBackgroundResource(R.drawable.selector_person_more_btn);
			iv.setVisibility(View.VISIBLE);
			iv.setFrameDrawable(null);
			// Color.alpha(255) evaluates to 0, so this is a fully transparent drawable that
			// replaces any old thumbnail.
			iv.setImageDrawable(new ColorDrawable(Color.alpha(255)));
			iv.setTag(-1);
			pos++;
		}

		if (self) {
			setUploadButton(v, ids[pos]);
			pos++;
		}

		int len = ids.length;
		for (; pos < len; pos++) {
			findView(v, ids[pos]).setVisibility(View.GONE);
		}

	}

	/**
	 * Marks a slot as the upload slot with tag -2 and clears its image; the slot is also set GONE
	 * here.
	 */
	private void setUploadButton(View v, int id) {
		HeadPhotoView iv = (HeadPhotoView) findView(v, id);
		iv.setTag(-2);
		iv.setBackgroundResource(R.drawable.selector_person_upload_btn);
		iv.setVisibility(View.GONE);
		iv.setFrameDrawable(null);
		iv.setImageDrawable(new ColorDrawable(Color.alpha(255)));
	}

	/**
	 * Merges the fetched profile with the app-wide user after the own profile loads. The fragment
	 * copy takes the own uid, the app phone and the app username. The app user takes the fetched
	 * balance, the head url and, when present, the photo list. Called only when self is true.
	 */
	private void saveUserInfo() {
		UShowApp app = getApp();
		long uid = app.getUid();
		userInfo.setUserId(uid);
		userInfo.setPhone(app.getUserInfo().getPhone());
		UserInfo appUser = app.getUserInfo();
		appUser.setBalance(userInfo.getBalance());
		appUser.setHeadUrl(userInfo.getHeadUrl());
		userInfo.setUsername(appUser.getUsername());
		if (userInfo.getPhotoNodes() != null) {
			appUser.setPhotoNodes(userInfo.getPhotoNodes());
		}
	}

	/**
	 * Acts only when a TcpSocketManager exists and its room id equals this profile's user id. In
	 * that case it is paused on follow and resumed on unfollow.
	 */
	private void updateFollowState(boolean isFollow) {
		UShowApp app = getApp();
		TcpSocketManager statistics = app.getStatistics();
		if (statistics != null) {
			long roomId = statistics.getRoomId();
			if (userInfo.getUserId() != roomId) {// attention to another user
				return;
			}
			statistics.setPaused(isFollow);
		}
	}

	/**
	 * Moves the selection mark from currentCar to pendingCar after a successful set-driver
	 * request, then detaches settingCarView. This needs settingCarView to be inflated already,
	 * which only happens in fillCars for the owner.
	 */
	private void resetSelectedCar() {
		if (currentCar != null) {
			currentCar.selectedMark.setVisibility(View.GONE);
			currentCar = null;
		}
		if (pendingCar != null) {
			pendingCar.selectedMark.setVisibility(View.VISIBLE);
			currentCar = pendingCar;
			pendingCar = null;
		}
		LinearLayout lay = (LinearLayout) settingCarView.getParent();
		if (lay != null) {
			lay.removeView(settingCarView);
		}
	}

	/**
	 * Hides both VIP rows and dividers, then shows one row per entry. Id 1 uses vip_2_frame with
	 * the common title and any other id uses vip_1_frame with the super title, so two entries of
	 * the same kind share a row. Time 0 means permanent (hidden valid-time view, forever text, tag
	 * 1 and the alternate icon), -1 means expired, and anything else is a millisecond expiry date.
	 */
	private void showVips(ItemGroup[] vips) {
		View v = getView();
		this.hideView(v, R.id.vip_1_frame);
		this.hideView(v, R.id.vip_2_frame);
		this.hideView(v, R.id.vip_divider1);
		this.hideView(v, R.id.vip_divider2);

		if (vips == null || vips.length <= 0) {
			return;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ForegroundColorSpan gray = new ForegroundColorSpan(Color.rgb(153, 153,
				153));
		AbsoluteSizeSpan textsize = new AbsoluteSizeSpan(14, true);
		for (ItemGroup vip : vips) {
			ssb.clear();
			int frameId;
			int titleRid;
			if (vip.id == 1) {//VIP
				frameId = R.id.vip_2_frame;
				titleRid = R.string.common_VIP;
				this.showView(v, R.id.vip_divider2);
			} else {
				frameId = R.id.vip_1_frame;
				titleRid = R.string.super_VIP;
				this.showView(v, R.id.vip_divider1);
			}

			View vipFrame = this.findView(this.getView(), frameId);
			vipFrame.setTag(0);

			long time = vip.getTime();
			TextView vipName = (TextView) this.findView(vipFrame, R.id.vip_name);
			vipName.setText(titleRid);
			
			ssb.append("(");
			this.findView(vipFrame, R.id.vip_valid_time).setVisibility(View.VISIBLE);
			int resIcon = UserInfo.vipIconRes(vip.id, 0);
			if (time == 0) {
				this.findView(vipFrame, R.id.vip_valid_time).setVisibility(View.INVISIBLE);
				ssb.append(this.getText(R.string.vip_forever));
				vipFrame.setTag(1);
				resIcon = UserInfo.vipIconRes(vip.id, 1);
			} else if (time == -1) {
				ssb.append(this.getText(R.string.vip_invalid));
			} else {
				date.setTime(time);
				ssb.append(format.format(date) + "到期");
			}

			Resources res = this.getResources();
			Drawable dr = res.getDrawable(resIcon);
			// Icon bounds are raw pixels, 34 by 18, not scaled for density.
			dr.setBounds(0, 0, 34, 18);
			vipName.setCompoundDrawables(dr, null, null, null);

			ssb.append(")");
			ssb.setSpan(gray, 0, ssb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(textsize, 0, ssb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vipName.append(ssb);

			vipFrame.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Dismisses the loading dialog first, then stops if the view is hidden or destroyed. A failed
	 * user-info fetch shows the retry view for others, but for the owner it fills the page from
	 * the data already held.
	 */
	@Override
	public void onError(int errorCode, String result, int requestCode) {
		hideLoading();
		if (this.isHidden() || this.viewDestroyed) {
			return;
		}

		if (requestCode == REQUEST_USER_INFO) {
			View v = getView();
			hideView(v, R.id.waitting_progress);
			if (!self) {
				showView(v, R.id.toast_error);
			} else {
				hideView(v, R.id.toast_error);
				fillUserInfo(v, -1);
			}
		} else {
			showError(requestCode, getString(R.string.fail_net_work));
		}
	}

	/**
	 * Fills each profile section from userInfo and runs fillAlbum and fillCars. The shared
	 * imageLoader must exist before fillAlbum runs, which is why it is created above that call.
	 */
	private void fillUserInfo(View v, int defaultHorse) {
		TextView personName = (TextView) findView(v, R.id.person_base_infor);
		personName.setText(String.format("%d岁  %s ", userInfo.getAge(),userInfo.getAddress()));

		personName = (TextView) findView(v, R.id.person_name);
		personName.setText(userInfo.getDisplayName());
		personName = (TextView) findView(v, R.id.fans);
		personName.setText(String.format(getString(R.string.fans),userInfo.getFansCount()));
		personName = (TextView) findView(v, R.id.attention);
		personName.setText(getString(R.string.attention) + ":"+ userInfo.getFollowCount());

		boolean isMale = userInfo.getSex() == 0;
		String subject;
		if (self) {
			subject = getString(R.string.you);
		} else if (isMale) {
			subject = getString(R.string.he);
		} else {
			subject = getString(R.string.she);
		}

		// Exactly one of the two status buttons is visible; both open the room in onClick.
		if(userInfo.isLive()){
			showView(v, R.id.play_status_enable);//直播
			hideView(v, R.id.play_status_disable);
		}else{
			hideView(v, R.id.play_status_enable);
			showView(v, R.id.play_status_disable);
		}

		
		// The same anchor icon goes to two views, and the rich icon below does the same.
		ImageView iv = (ImageView) findView(v, R.id.zhubo);
		Drawable dr = UserInfo.getAnchorLevelIcon(userInfo.getAnchorGrade());
		iv.setImageDrawable(dr);
		iv = (ImageView) findView(v, R.id.imageView2);
		iv.setImageDrawable(dr);
		
		 iv = (ImageView) findView(v, R.id.fuhao);
		dr = UserInfo.getRichLevelIcon(userInfo.getRichGrade());
		iv.setImageDrawable(dr);
		iv = (ImageView) findView(v, R.id.imageView1);
		iv.setImageDrawable(dr);
		
		ProgressBar pb = (ProgressBar) findView(v, R.id.money_lv);
		pb.setSecondaryProgress(userInfo.richPercent);
		pb = (ProgressBar) findView(v, R.id.ach_lv);
		pb.setSecondaryProgress(userInfo.anchorPercent);
		TextView tvLvDes = (TextView) findView(v, R.id.money_lv_des);
		String lv = getString(R.string.lv);
		tvLvDes.setText(String.format(lv,userInfo.richCoin));
		tvLvDes = (TextView) findView(v, R.id.ach_lv_des);
		tvLvDes.setText(String.format(lv,userInfo.anchorCoin));
		//Vip
		if (userInfo.getVipType()>0) {
			iv = (ImageView) findView(v, R.id.vip);
			iv.setImageResource(userInfo.getVipIcon());
			iv.setVisibility(View.VISIBLE);
		}else{
			findView(v, R.id.vip).setVisibility(View.GONE);
		}

		TextView editView = (TextView) findView(v, R.id.edit);
		
		
		if(imageLoader == null){
			imageLoader = ImageWorker.getInstance();
		}
		HeadPhotoView photoView = (HeadPhotoView) findView(v, R.id.person_photo);
		photoView.setFrameDrawable(this.getResources().getDrawable(R.drawable.person_home_photo));
		photoView.setDefaultResource(userInfo.getSex() == 0?R.drawable.icon_login_boy:R.drawable.icon_login_girl);
		String headUrl = userInfo.getHeadUrl();
		photoView.setOnClickListener(this);
		if (!TextUtils.isEmpty(headUrl)) {
			imageLoader.loadImageResource(userInfo.getHeadUrl(),
				UserInfo.getDefaultHeadRes(userInfo.getSex()), photoView);
		} else {
			photoView.setImageResource(UserInfo.getDefaultHeadRes(userInfo
				.getSex()));
		}
		
		fillAlbum(v, subject);

		findView(v, R.id.my_frame).setVisibility(self ? View.VISIBLE : View.GONE);

		editView = (TextView) this.findView(v, R.id.edit);
		editView.setEnabled(Boolean.TRUE);
		if (self) {// self
			editView.setText(R.string.edit);

			final TextView goldCountView = (TextView) this.findView(v,
					R.id.gold_count);
			final String goldFmt = this
					.getString(R.string.my_gold_count);

			goldCountView.setText(String.format(goldFmt, userInfo.getBalance()));

			// A missing phone falls back to the app user's phone and is written back into
			// userInfo.
			String phone = userInfo.getPhone();
			if (TextUtils.isEmpty(phone)) {
				phone = this.getApp().getUserInfo().getPhone();
				userInfo.setPhone(phone);
			}

			TextView phoneView = (TextView) this.findView(v, R.id.phone_number);
			boolean temp = !TextUtils.isEmpty(phone);
			if (temp) {
				phoneView.setText(phone);
				TextView tx = (TextView) findView(v, R.id.bind);
				tx.setText(R.string.unbind);
			} else {
				phoneView.setText(R.string.bind_phone);
				TextView tx = (TextView) findView(v, R.id.bind);
				tx.setText("");
			}
		} else {
			UShowApp app = this.getApp();
			UserInfo selfInfo = app.getUserInfo();
			// The follow button is hidden when the app has no user info, when the signed-in user
			// is registered, or when the profile turns out to be the signed-in user.
			int visibility = View.VISIBLE;
			if (selfInfo == null) {
				visibility = View.INVISIBLE;
			} else {
				if (selfInfo.isRegistered() || app.getUid() == userInfo.getUserId()) {
					visibility = View.INVISIBLE;
				}
			}
			editView.setVisibility(visibility);

			if (userInfo.hasAttention()) {
				editView.setText(R.string.cancle_attention);
			} else {
				editView.setText(R.string.attention);
			}
		}

		fillCars(v, subject);

		final View vv = v.findViewById(R.id.bind_phone_frame);
		vv.setVisibility(View.GONE);

		//pub family
		v.findViewById(R.id.family_frame).setVisibility(View.GONE);
		v.findViewById(R.id.btn_joni_family).setVisibility(View.GONE);
	}

	/**
	 * Wraps findViewById so a null parent returns null instead of throwing. Callers that
	 * dereference the result still need the view to exist.
	 */
	private View findView(View v, int id) {
		View ret = null;
		try {
			ret = v.findViewById(id);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Maps a request code to a message. A user-info failure writes the formatted text into the
	 * retry view and shows no toast. Follow failures re-enable the edit button, and upload
	 * failures use the upload message. A null result becomes the unknown-error text.
	 */
	private void showError(int request, String result) {
		if (result == null) {
			result = getString(R.string.unknow_error);
		}
		String errorDes = getString(R.string.fail_do_it);
		View v;
		switch (request) {
		case REQUEST_USER_INFO:
			v = getView();
			hideView(v, R.id.waitting_progress);
			TextView editView = (TextView) findView(v, R.id.toast_error);
			editView.setText(String.format(errorDes, result));
			return;
		case REQUEST_SET_DRIVER:
			errorDes = getString(R.string.fail_set_driver);
			break;
		case REQUEST_CANCLE_FOLLOW:
		case REQUEST_FOLLOW:
			v = getView();
			View ev = findView(v, R.id.edit);
			ev.setEnabled(Boolean.TRUE);
			break;
		case REQUEST_EDIT_USERINFO:
		case REQUEST_UP_PHOTO:
			errorDes = getString(R.string.fail_up_photo);
			break;
		}

		showToast(String.format(errorDes, result));
	}

	private ApiClient getNetworkManager() {
		return getApp().getNetworkManager();
	}

	private void setClickListener(View v, int id) {
		findView(v, id).setOnClickListener(this);
	}

	/**
	 * Builds the view and reads the arguments, but leaves the user-info fetch to onResume or
	 * onHiddenChanged. Owner-only listeners are attached after loadUserInfo because self is set
	 * there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		picLoader = new ImageWorker(this.getActivity(), null,false);
		picLoader.setListener(this);
		visitor = false;
		viewDestroyed = Boolean.FALSE;
		View v = inflater.inflate(R.layout.person_home, container,false);
		v.findViewById(R.id.right_menu).setVisibility(View.GONE);
		scrollView = (ScrollView) v.findViewById(R.id.scroll);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		// Integer division: at 320 dpi this is 56 * 2 = 112 pixels, and at 240 dpi it is 56 * 1 =
		// 56.
		actionBarHeight = 56 * (dm.densityDpi / 160);

		TextView title = (TextView) findView(v, R.id.title);
		title.setText(R.string.person_home_title);

		setClickListener(v, R.id.edit);
		setClickListener(v, R.id.attention);
		setClickListener(v, R.id.fans);
		setClickListener(v, R.id.play_status_disable);
		setClickListener(v, R.id.play_status_enable);
		setClickListener(v, R.id.back);
		setClickListener(v, R.id.empty_horse);
		setClickListener(v, R.id.toast_error);
		setClickListener(v, R.id.family_frame);
		setClickListener(v, R.id.btn_joni_family);
		setClickListener(v, R.id.send_btn);

		int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		View album = findView(v, R.id.person_album_list);
		int padding = album.getPaddingLeft();
		// Example: a 720 px width and 10 px padding give (720 - 40) / 4 - 20 = 150 px wide, and a
		// height of 150 / 4 * 3 = 111 px after integer division.
		int itemWidth = (screenWidth - padding * 4) / 4 - padding * 2;// padding
		final int[] ids = albumIds;
		for (int id : ids) {
			ImageView imgView = (ImageView) findView(v, id);
			imgView.setOnClickListener(this);
			imgView.setOnLongClickListener(this);
			ViewGroup.LayoutParams params = imgView.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth/4*3;
		}
		defaultPhoto = new ColorDrawable(Color.alpha(255));

		loadUserInfo(v);

		if (self) {
			setClickListener(v, R.id.gold_count_frame);
			setClickListener(v, R.id.bind_phone_frame);
			setClickListener(v, R.id.vip_1_frame);
			setClickListener(v, R.id.vip_2_frame);

			this.hideView(v, R.id.vip_1_frame);
			this.hideView(v, R.id.vip_2_frame);
			this.hideView(v, R.id.vip_divider1);
			this.hideView(v, R.id.vip_divider2);
			hideView(v, R.id.send_btn);
		}
		
		v.findViewById(R.id.bind_phone_frame).setVisibility(View.GONE);

		return v;
	}

	/**
	 * Set so that late network callbacks can tell the view is gone and skip touching it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.viewDestroyed = Boolean.TRUE;
	}

	/**
	 * Showing the fragment again rereads the arguments and refetches the user.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			loadUserInfo(getView());
			UShowApp app = this.getApp();
			app.getNetworkManager().getUserInfo(app.getUid(),
					userInfo.getUserId(), this, 0);
		}
	}

	/**
	 * Only the owner can delete, and only real photos (tag 0 or above). The chosen node is kept in
	 * selectedPhoto for the delete result. Returning true consumes the long press, so it does not
	 * also count as a click.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (self) {
			Object obj = v.getTag();
			if (obj != null) {
				int pos = Integer.valueOf(String.valueOf(obj));
				if (pos > -1) {
					this.selectedPhoto = userInfo.getPhotoNodes().get(pos);
					if (DialogCallback.class.isInstance(getActivity())) {
						DialogCallback dlg = (DialogCallback) getActivity();
						dlg.showDialog("", getString(R.string.ask_delete_photo),
								getString(R.string.ok), getString(R.string.cancel),
								new DeletePicClickListener(this, dlg));
					}
				}
			}
		}
		return true;
	}

	/**
	 * Only the two signet views get scaled badges; other views that this loader fills are left as
	 * they are.
	 */
	@Override
	public void onBitmapLoaded(BitmapDrawable d, Object obj) {
		ImageView iv = (ImageView) obj;
		if (iv.getId() == R.id.family_signet || iv.getId() == R.id.person_signet) {
			Drawable newDr = UiUtils.scaleBadge(this.getActivity(), d);
			iv.setImageDrawable(newDr);
		}
	}

	/**
	 * A changed argument user is swapped in and fetched at once. Otherwise photoAction decides:
	 * NONE refetches, MANAGE copies the app user's photo list and redraws the album, and VIEW only
	 * resets; both non-NONE cases set it back to NONE.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!isHidden()) {
			UShowApp app = getApp();
			UserInfo arg = UserInfo.fromBundle(getArguments());
			if (arg != null && userInfo != null
					&& userInfo.getUserId() != arg.getUserId()) {
				// user id has been changed, reload data
				findView(getView(), R.id.waitting_progress).setVisibility(
						View.VISIBLE);
				userInfo = arg;
				app.getNetworkManager().getUserInfo(app.getUid(),
						userInfo.getUserId(), this, REQUEST_USER_INFO);
				return;
			}

			if (photoAction == PHOTO_ACTION_NONE) {
				if (userInfo != null) {
					app.getNetworkManager().getUserInfo(app.getUid(),
							userInfo.getUserId(), this, REQUEST_USER_INFO);
				}
			} else {
				if (photoAction > 0 && userInfo != null) {
					userInfo.setPhotoNodes(app.getUserInfo().getPhotoNodes());
					this.fillAlbum(getView(), null);
				}
				photoAction = PHOTO_ACTION_NONE;
			}
		}

	}

	final static int REQUEST_EDIT_USERINFO = 1009;

	/**
	 * Result 101 from the edit screen refetches the user; 102 sends the user to login and finishes
	 * the activity. Any RESULT_OK then starts an upload. Request 1 takes the camera file from the
	 * UShow host. Request 2 resolves the gallery URI to a path and accepts only png, jpg or jpeg;
	 * an empty path skips the extension check.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT_USERINFO) {
			UShowApp app = getApp();
			switch (resultCode) {
			case 101:// load user info
				app.getNetworkManager().getUserInfo(app.getUid(),
						userInfo.getUserId(), this, REQUEST_USER_INFO);
				break;
			case 102:// login again
				LoginActivity.start(getActivity(),true);
				getActivity().finish();
				return;
			}
		}

		if (resultCode == Activity.RESULT_OK) {
			if (DialogCallback.class.isInstance(getActivity())) {
				((DialogCallback) getActivity()).showMessage(getString(R.string.up_load_pic));
			}
			ImageCompressor compreesor = new ImageCompressor(getActivity(),
					this, getNetworkManager(), 2);
			switch (requestCode) {
			case 1: {// camera
				UShow act = (UShow) getActivity();
				compreesor.submit(userInfo.getUserId(), act.getOrCreatePhotoFile(),
						-1, REQUEST_EDIT_USERINFO);
			}
				break;
			case 2: {// gallery
				String path = queryImagePath(data.getData());
				if (!TextUtils.isEmpty(path)) {
					String temp = path.toLowerCase();
					if (temp.endsWith(".png") || temp.endsWith(".jpg")
							|| temp.endsWith(".jpeg")) {
					} else {
						hideLoading();
						showToast2(String.format(
								getString(R.string.fail_up_photo),
								getString(R.string.invalid_file_end)));
						return;
					}
				}
				compreesor.submit(userInfo.getUserId(), path, -1,
						REQUEST_UP_PHOTO);
			}
				break;
			}
		}
	}

	private void hideLoading() {
		try {
			loading = Boolean.FALSE;
			if (DialogCallback.class.isInstance(getActivity())) {
				((DialogCallback) getActivity()).dismissDialog();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the DATA column of the first row for the URI. Returns null when the query gives no
	 * cursor or no row.
	 */
	private String queryImagePath(Uri uri) {
		String ret = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri,
				projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				ret = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * Returns first when the view is hidden or destroyed, which leaves the loading dialog up in
	 * that case. A failed response goes to showError.
	 */
	@Override
	public void onSuccess(Response res, int action) {
		if (this.isHidden() || this.viewDestroyed) {
			return;
		}

		this.hideLoading();

		if (!res.isSuccess()) {
			showError(action, res.resultDesc);
			return;
		}

		View v = getView();
		switch (action) {
		case REQUEST_USER_INFO:
			hideView(v, R.id.waitting_progress);
			UserInfo user = res.getUserInfo();
			if (user != null) {
				// The server copy replaces userInfo but keeps the requested id.
				long uid = this.userInfo.getUserId();
				this.userInfo = user;
				this.userInfo.setUserId(uid);
			} else {
				if (!self) {
					showView(v, R.id.toast_error);
					return;
				}
			}
			if (self) {
				saveUserInfo();
			}
			hideView(v, R.id.toast_error);
			fillUserInfo(v, res.getDataCountOrDefault());
			showVips(res.getPrizes());
			break;
		case REQUEST_SET_DRIVER:
			if (self) {
				showToast(R.string.succ_set_driver);
				resetSelectedCar();
			}
			break;
		case REQUEST_FOLLOW: {
			TextView editView = (TextView) findView(v, R.id.edit);
			editView.setEnabled(Boolean.TRUE);
			editView.setText(R.string.cancle_attention);
			TextView followsView = (TextView) findView(v, R.id.fans);
			// The fan count is changed locally rather than refetched; the unfollow path clamps it
			// at zero.
			int count = userInfo.getFansCount() + 1;
			userInfo.setFansCount(count);
			followsView.setText(String.format(getString(R.string.fans),count));
			userInfo.setHasAttention(Boolean.TRUE);
			this.updateFollowState(Boolean.TRUE);
		}
			break;
		case REQUEST_CANCLE_FOLLOW: {
			TextView editView = (TextView) findView(v, R.id.edit);
			editView.setEnabled(Boolean.TRUE);
			editView.setText(R.string.attention);
			TextView followsView = (TextView) findView(v, R.id.fans);
			int count = Math.max(0, userInfo.getFansCount() - 1);
			userInfo.setFansCount(Math.max(0, count));
			followsView.setText(String.format(getString(R.string.fans),
					count));
			userInfo.setHasAttention(Boolean.FALSE);
			this.updateFollowState(Boolean.FALSE);
		}
			break;
		case REQUEST_UP_PHOTO:
		case REQUEST_EDIT_USERINFO: {
			PhotoNode photo = res.getPoster();
			if (photo != null) {
				// The new photo is added to userInfo with a limit of 7, and the album is redrawn.
				userInfo.addPhoto(photo, 7, true);
				fillAlbum(this.getView(), null);
				showToast(getString(R.string.succ_up_photo));
			}
		}
			break;
		case REQUEST_DELETE_PIC: {

			// Removes the long-pressed photo. When 5 photos remain the whole user is refetched;
			// otherwise the album is just redrawn.
			ArrayList<PhotoNode> nodes = userInfo.getPhotoNodes();
			nodes.remove(selectedPhoto);
			if (nodes.size() == 5) {
				this.findView(v, R.id.waitting_progress).setVisibility(View.VISIBLE);
				loadUserInfo(this.getView());
				this.getApp().getNetworkManager()
						.getUserInfo(userInfo.getUserId(),
								userInfo.getUserId(), this, 0);
			} else {
				fillAlbum(getView(), null);
			}
		}
			break;
		}
	}
	
	private boolean viewDestroyed;

	static final int REQUEST_DELETE_PIC = 5;
	PhotoNode selectedPhoto;

	int screenHeight;

	/**
	 * Selection holders for the car rows. pendingCar, when set, becomes current in
	 * resetSelectedCar.
	 */
	CarHolder pendingCar;
	private CarHolder currentCar;

	int actionBarHeight = 0;
	int scrollOffset = 0;

	/**
	 * Registered on each car row and on the set-driver and pay buttons of settingCarView.
	 */
	private final OnClickListener carClickListener = new ActionClickListener(
			this);

	/**
	 * Owner-only row with set-driver and pay buttons, inflated once in fillCars.
	 */
	View settingCarView;

}
