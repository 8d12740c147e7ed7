/*
 * Static helpers shared by the app's screens: handing the user over to an external package with
 * their credentials, shaping and capturing bitmaps, a single shared Toast, charge-page and room
 * navigation, login prompts, WebView cache setup and parsing of "ushow_jump:" links. The main
 * routing path is handleJumpUrl. It decodes a link, optionally logs an announcement statistic, and
 * pulls a numeric id out with parseLongParam. It then dispatches to openChargePage, enterRoom, the
 * shop page or ignoreRoom. The only state the class keeps is the static toast field, which
 * showToast reuses and cancelToast discards; most other checks read global login state from
 * UShowApp and the UShow static fields.
 */
package com.um.ushow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.VisitorPromptDialog;
import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.UShow;
import com.um.ushow.pay.AlipayActivity;
import com.um.ushow.pay.ChargeCardActivity;
import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.pay.FastchargeActivity;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.statistics.StatisticsLogger;

import java.io.File;
import java.net.URLDecoder;

public class UiUtils {
	/**
	 * One Toast reused across calls, so a new message replaces the visible one instead of queueing
	 * behind it; it is created lazily by showToast and dropped by cancelToast.
	 */
	private static Toast toast = null;

	/**
	 * 调用有乐加载
	 * 
	 * @return 总是返回0
	 */
	public static int launchYouShow(Context context, int roomId, String rawData) {
		if (context != null) {
			// Null when the package has no launch intent, in which case nothing is started and 0
			// is still returned.
			Intent packageIntent = context.getPackageManager()
					.getLaunchIntentForPackage("com.ys.youshow");// package
																	// name
			if (packageIntent != null) {
				UShowApp uShowApp = UShowApp.getInstance();
				AuthIntentBuilder authIntentBuilder = AuthIntentBuilder.getInstance(context, UShow.appId);
				// If no builder is available, nothing is launched and the user stays in any
				// current room.
				if (authIntentBuilder != null) {
					authIntentBuilder.setUserInfo(UShow.nickname,
							UShow.username,
							UShow.gender,
							UShow.headUrl,
							UShow.authToken
					);

					// Extra account data is attached only for a foreground user who is neither
					// admin nor live host, and only when both account and user name are non-empty.
					if (uShowApp.isForeground()
							&& !(uShowApp.isAdmin() || uShowApp.isLiveHost())) {
						String account = uShowApp.getAccount();
						String code = uShowApp.getUserName();
						String id = uShowApp.getPwdUserId();
						String deviceId = uShowApp.getSettings().getDeviceId();
						if (account != null && account.length() > 0
								&& code != null && code.length() > 0)
							authIntentBuilder.setExtraInfo(account, code,
									deviceId, id);
					}

					// 做其它操作
					if (context instanceof ChatRoomActivity) {
						// The current room is exited before the external launch, so the user is
						// not left in the room behind the other app.
						ChatRoomActivity chatRoomActivity = (ChatRoomActivity) context;
						chatRoomActivity.exitRoom();
					}
					// 跳转有乐
					authIntentBuilder.launch(packageIntent, roomId, rawData,
							true);
				}
			}
		}
		return 0;
	}

	/**
	 * 检查准入状态
	 * 
	 * @return 总是返回0
	 */
	public static int checkRoom(final Activity activity, long roomId) {

		return 0;
	}

	/**
	 * Crops a square from the bitmap and masks it to a circle of that size. Example: 200x100 gives
	 * roundPx 50, clip 50, src (50,0,150,100), dst (0,0,100,100) and a 100x100 output.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// For tall or square images the square is taken from the top edge, not the vertical
		// centre.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			// Forces the output height to match the width so the canvas is square.
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// The canvas is cleared to transparent first. A rounded rect whose radius is half its side
		// is a circle, and SRC_IN then keeps bitmap pixels only where that circle was drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}

	/** 捕获view图像 */
	public static Bitmap captureView(View view) {
		// The view needs a non-zero laid-out size; Bitmap.createBitmap rejects a zero width or
		// height.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		view.draw(canvas);
		return bmp;
	}

	/**
	 * 获取屏幕分辨率
	 */
	public static Point getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Point p = new Point();
		// Display size in pixels, as reported by the default display.
		p.x = windowManager.getDefaultDisplay().getWidth();
		p.y = windowManager.getDefaultDisplay().getHeight();
		return p;
	}

	/**
	 * 缩放徽章到合适大小
	 */
	public static BitmapDrawable scaleBadge(Context context, BitmapDrawable badge) {
		int standardHeight = context.getResources().getDimensionPixelSize(
				R.dimen.family_badge_height);
		int currentHeight = badge.getIntrinsicHeight();
		// Only badges shorter than the standard height are scaled up, keeping the aspect ratio;
		// taller ones are returned unchanged. Example: standard 30 px and a 20 px bitmap gives
		// scale 1.5.
		if (standardHeight > currentHeight) {
			Bitmap bitmap = badge.getBitmap();
			float scale = ((float) standardHeight) / bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			badge = new BitmapDrawable(context.getResources(), bitmap);
		}

		return badge;
	}

	/**
	 * 显示Toast
	 * 
	 * @param toastStr
	 *            提示内容
	 * @param duration
	 *            提示时长
	 */
	public static Toast showToast(String toastStr, int duration) {
		// The first call builds the toast with the application context; later calls only change
		// its text and duration.
		if (toast == null) {
			toast = Toast.makeText(UShowApp.getInstance()
					.getApplicationContext(), toastStr, duration);
		} else {
			toast.setDuration(duration);
			toast.setText(toastStr);
		}
		toast.show();

		return toast;
	}

	/**
	 * 取消Toast
	 */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			// Nulled so the next showToast creates a fresh toast instead of reusing the cancelled
			// one.
			toast = null;
		}
	}

	public static void startCharge(Activity activity) {
		if (activity != null) {
			if (activity instanceof ChatRoomActivity) {
				ChatRoomActivity roomActivity = (ChatRoomActivity) activity;
				// Marks the room so it can tell that the user is leaving to charge.
				roomActivity.setLeavingForCharge(true);
			}
		}
		Intent intent = new Intent(activity, ChargeCategoryActivity.class);
		activity.startActivity(intent);
	}

	/** 监控输入状态 */
	public static void watchInput(Activity activity, EditText editText) {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread.
		Handler handler = new Handler();
		editText.addTextChangedListener(new InputWatcher(editText, handler,
				activity));
	}

	/** 根据充值类型进入不同的页面 */
	public static void openChargePage(Context context, int chargeType) {
		// Live hosts always land on the category page, whatever type was requested.
		if (UShowApp.getInstance().isLiveHost()) {
			chargeType = 0;
		}
		Intent intent = null;
		// Mapping: 0 goes to the category page, 2 to fast charge, 3 to Alipay, and every other
		// value to the card page. The final value is also passed as the CHARGE_TYPE_KEY extra.
		if (chargeType == 0) {
			intent = new Intent(context, ChargeCategoryActivity.class);
		} else if (chargeType == 2) {
			intent = new Intent(context, FastchargeActivity.class);
		} else if (chargeType == 3) {
			intent = new Intent(context, AlipayActivity.class);
		} else {
			intent = new Intent(context, ChargeCardActivity.class);
		}

		intent.putExtra("CHARGE_TYPE_KEY", chargeType);
		context.startActivity(intent);
	}

	public static void ignoreRoom(Context context, long family) {
	}

	/** 进入房间，无回调 */
	public static void enterRoom(Context context, long mRoomId, int pos) {
		// 当前所在的房间
		long roomId = UShowApp.getInstance().getStatistics().getRoomId();
		// 如果就在当前房间，给出提醒，否则跳转
		if (mRoomId == roomId) {
			showToast(context.getString(R.string.issameroom), 2000);
		} else if (roomId == 0) {
			ChatRoomActivity.launch(context, mRoomId);
		} else {
			// Switching from another room needs confirmation; the left button's listener gets the
			// position and the target room id.
			PromptDialog dialog = new PromptDialog(context,
					context.getString(R.string.room_loginroom), true);
			dialog.setButtonTexts(context.getString(R.string.ok),
					context.getString(R.string.cancel));
			dialog.setLeftListener(new EnterRoomDialogListener(pos, context,
					mRoomId));
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/** 启用web cache */
	public static void enableWebCache(Context context, WebSettings settings) {
		settings.setAppCacheEnabled(true);
		// 20 MB app cache, stored in the external cache dir, or in the internal cache dir when
		// external storage gives none.
		settings.setAppCacheMaxSize(20 * 1024 * 1024);
		File cacheDirectory = context.getExternalCacheDir();
		if (cacheDirectory == null)
			cacheDirectory = context.getCacheDir();
		settings.setAppCachePath(cacheDirectory.getAbsolutePath());
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
	}

	/** 绑定checkbox的选中监听 */
	public static void bindCheckBox(Context context, CheckBox checkBox,
			EditText editText) {
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(editText,
				context));
	}

	/** 设置链接的点击处理 */
	public static void setLinkMovement(Context context, TextView textView) {
		textView.setMovementMethod(new LinkMovement(context));
	}

	/** 限制输入的最大长度 */
	public static void limitInput(EditText editText, int maxLength) {
		// Replaces any filters already set on the field with this single length filter.
		editText.setFilters(new InputFilter[] { new MaxLengthFilter(maxLength) });
	}

	/**
	 * 显示未登录提示框(VisitorPromptDialog)，如果未登录
	 * @return 当前未登录，返回true
	 */
	public static boolean notifyIfNotLogin(Activity context, int resId, int fromType) {
		return showNotLoginHint(context, context.getString(resId), fromType);
	}
	
	/**
	 * 显示未登录提示框(VisitorPromptDialog)，如果未登录
	 */
	public static boolean showNotLoginHint(Activity context,String message,int fromType){
		boolean notLogin = false;
		boolean isLiveHost = UShowApp.getInstance().isLiveHost();
		// 游客限制
		boolean isVisitor = !UShowApp.getInstance().isForeground();
		// The dialog is shown only to a live host or a non-foreground visitor whose UShow.username
		// is null or empty; true means the dialog was shown.
		if ((isLiveHost || isVisitor)
				&& (UShow.username == null || UShow.username.length() <= 0)) {
			VisitorPromptDialog mDialog = new VisitorPromptDialog(context,
					message, fromType);
			mDialog.show();
			notLogin = true;
		}
		return notLogin;
	}

	/**
	 * 提示登录
	 * 
	 * @param context
	 * @param message
	 *            提示信息，如果为null，直接跳转登录，不显示对话框
	 * @return 当前如果未登录，返回true
	 */
	public static boolean requireLogin(Context context, String message) {
		boolean notLoggedIn = false;
		// Guest status comes from the user info object here, unlike showNotLoginHint, which checks
		// UShow.username.
		if (UShowApp.getInstance().getUserInfo().isGuest()) {
			notLoggedIn = true;
			if (message == null) {
				LoginActivity.start(context, false);
			} else {
				PromptDialog dialog = new PromptDialog(context, message, true);
				dialog.setButtonTexts(context.getString(R.string.login),
						context.getString(R.string.cancel));
				dialog.setLeftListener(new LoginDialogListener(context));
				dialog.setCancelable(true);
				dialog.show();
			}
		}

		return notLoggedIn;
	}

	/** 处理跳转 */
	public static boolean handleJumpUrl(Context context, String jumpUrl, long id) {
		boolean intercepted = false;
		if (jumpUrl != null) {
			// The single-argument decode uses the platform default charset.
			jumpUrl = URLDecoder.decode(jumpUrl);
			// An id of -1 skips the statistic. The announcement id is everything after "AnnId=" up
			// to the end of the string: "…AnnId=15" gives 15, while "AnnId=15&x=1" fails to parse
			// and annID stays 0.
			if (id != -1) {
				int annID = 0;
				try {
					String annIDKey = "AnnId=";
					int pos = jumpUrl.indexOf(annIDKey);
					if (pos != -1) {
						annID = Integer.parseInt(jumpUrl.substring(pos
								+ annIDKey.length()));
					}
				} catch (Exception e) {
				}

				StatisticsLogger.logEvent42Pair(annID, (int) id);
			}

			try {
				// A link that is empty after decoding returns false before any routing.
				if (TextUtils.isEmpty(jumpUrl)) {
					return false;
				}
				long roomId = -1;
				long familyId = -1;
				int chargeId = -1;
				int storeId = -1;
				boolean isGame = false;
				// The first keyword that matches wins. Example: "ushow_jump:room{123}" sets roomId
				// 123. A userinfo id is parsed but discarded, so it is not intercepted, and any
				// other "ushow_jump:" link is treated like a game link.
				if (jumpUrl.contains("ushow_jump:charge")) {
					chargeId = (int) parseLongParam(jumpUrl, "charge");
				} else if (jumpUrl.contains("ushow_jump:room")) {
					roomId = parseLongParam(jumpUrl, "room");
				} else if (jumpUrl.contains("ushow_jump:store")) {
					storeId = (int) parseLongParam(jumpUrl, "store");
				} else if (jumpUrl.contains("ushow_jump:family")) {
					familyId = (int) parseLongParam(jumpUrl, "family");
				} else if (jumpUrl.contains("ushow_jump:game")) {
					isGame = true;
				} else if (jumpUrl.contains("ushow_jump:userinfo")) {
					parseLongParam(jumpUrl, "userinfo");
				} else if (jumpUrl.contains("ushow_jump:")) {
					isGame = true;
				}

				// Dispatch order is charge, room, store, family, then game. An id left at -1
				// (missing or non-numeric) falls through, and a game link is intercepted without
				// navigating anywhere.
				if (chargeId != -1) {
					intercepted = true;
					openChargePage(context, chargeId);
				} else if (roomId != -1) {
					intercepted = true;
					enterRoom(context, roomId, 0);
				} else if (storeId != -1) {
					intercepted = true;
					PersonHomeActivity.startShop(context, storeId);
				} else if (familyId != -1) {
					intercepted = true;
					ignoreRoom(context, familyId);
				} else if (isGame) {
					intercepted = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return intercepted;
	}

	/** 打开公告 */
	public static boolean openAnnouncement(Context context, String url,
			String title) {
		boolean intercepted = false;
		// The page opens only when AppUtils.containsUrl accepts the url; a title is added only
		// when it is non-empty.
		if (AppUtils.containsUrl(url)) {
			intercepted = true;
			Intent intent = new Intent(context, AnnouncementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("AnnURL", url);
			if (!TextUtils.isEmpty(title)) {
				bundle.putString("Title", title);
			}
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		return intercepted;
	}

	/** 是否是手机号 */
	public static boolean isPhoneNumber(String phone) {
		// Exactly eleven characters, all digits; no prefix or other format is checked.
		return !TextUtils.isEmpty(phone) && phone.length() == 11
				&& TextUtils.isDigitsOnly(phone);
	}

	/** 验证用户名和密码 */
	public static boolean validateCredentials(String username, String password) {
		boolean validated = false;
		Context context = UShowApp.getInstance().getApplicationContext();
		// Checks run in order and only the first failure is shown, as a short toast (duration 0).
		if (TextUtils.isEmpty(username)) {
			UiUtils.showToast(context.getString(R.string.username_not_null), 0);
		} else if (TextUtils.isEmpty(password)) {
			UiUtils.showToast(context.getString(R.string.password_not_null), 0);
		} else if (username.length() < 5 || username.charAt(0) < 'A'
				|| username.charAt(0) > 'z') {
			UiUtils.showToast(context.getString(R.string.input_error_username),
					0);
		} else if (password.length() < 6) {
			UiUtils.showToast(context.getString(R.string.input_error_password),
					0);
		} else {
			validated = true;
		}
		return validated;
	}

	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible display frame is used as the status bar height.
		return frame.top;
	}

	/**
	 * 解析param{}中的数字参数，没有时返回-1
	 */
	public static long parseLongParam(String jumpUrl, String param) {
		long paramId = -1;
		// Looks for "param{" and reads up to the first "}" after it. Example:
		// "ushow_jump:room{123}" with "room" gives target "room{123}", prefix length 5, endPos 8,
		// tmp "123", result 123. Content such as "-5" or "a1" is not all digits and leaves -1.
		int pos = jumpUrl.indexOf(param + "{");
		int jumpCodeLength = (param + "{").length();
		if (pos != -1) {
			String target = jumpUrl.substring(pos);
			int endPos = target.indexOf("}");
			if (endPos != -1) {
				String tmp = target.subSequence(jumpCodeLength, endPos)
						.toString();
				if (TextUtils.isDigitsOnly(tmp)) {
					paramId = Integer.valueOf(tmp);
				}
			}
		}
		return paramId;
	}

	/**
	 * 解析“{”和“}”内的数据
	 */
	@Deprecated
	public static String parseBraceParam(String s) {
		String param = null;
		// Uses the first "{" and first "}" in the whole string, so "a{12}b" gives "12"; the result
		// is null if either brace is missing.
		int startPos = s.indexOf("{");
		int endPos = s.indexOf("}");
		if (startPos != -1 && endPos != -1) {
			param = s.subSequence(startPos + 1, endPos).toString();
		}
		return param;
	}
}
