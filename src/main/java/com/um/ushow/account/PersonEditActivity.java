/*
 * Lets the signed-in user view and edit their profile: address, birthday, gender, nickname and
 * head photo. It also leads to password or account setup and to logout. onCreate takes a UserInfo
 * from the launching intent, initViews fills the labels from it, and onClick opens a dialog or a
 * child activity for each row. Each update request is sent with the clicked row's view id as its
 * request id, so onSuccess can copy the confirmed field from newUserInfo into userInfo, the app
 * settings and the label. Head photos go from camera or gallery to a crop written at
 * takePhotoPath, then to upload.
 */
package com.um.ushow.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DateDialog;
import com.um.ushow.dialog.GenderDialog;
import com.um.ushow.dialog.InputDialog;
import com.um.ushow.dialog.PhotoPickDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.UShow;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.RoundPhotoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonEditActivity extends BaseActivity {
    UShowApp app = UShowApp.getInstance();

	/**
	 * One shared file serves as the camera output, the crop output, the upload source and the
	 * image shown once the upload succeeds.
	 */
	static final String takePhotoPath = AppConfig.tempDir + "/takephoto.jpg";

	/**
	 * userInfo is the profile on screen, and newUserInfo holds the pending edit. onSuccess reads
	 * newUserInfo, so it must still hold that request's values when the response arrives.
	 */
	UserInfo userInfo, newUserInfo;

	private TextView locationText, birthdayText, nicknameText, genderText;
	private ImageView genderIcon;
	private RoundPhotoView photoView;
	private ImageWorker imageLoader;
	private View modifyPwdView, usernameTip, topbarShadow;
    Handler handler=new Handler();

	/**
	 * Gender 0 maps to the boy icon and 1 to the girl icon; any other value returns 0 rather than
	 * a drawable id.
	 */
	public static int genderIconRes(int gender) {
		return gender == 0 ? R.drawable.icon_login_boy
				: gender == 1 ? R.drawable.icon_login_girl : 0;
	}

	/**
	 * month is zero-based, as from Date.getMonth. For example, year 1990, month 0, day 5 is parsed
	 * as "1990-01-05" at local midnight. If parsing fails, the exception is swallowed and 0 is
	 * returned.
	 */
	public static long toTimestamp(int year, int month, int day) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		long time = 0;
		try {
			time = date.parse(String.format("%04d-%02d-%02d", year, month + 1, day))
					.getTime();
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Formats in the default time zone, so a stored 0 shows as the epoch date in local time.
	 */
	public static String formatDate(long time) {
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

	/**
	 * Any gender other than 0 or 1 gives an empty label.
	 */
	public static String genderLabel(Context context, int gender) {
		String sex = "";
		if (gender == 0) {
			sex = context.getString(R.string.man).trim();
		} else if (gender == 1) {
			sex = context.getString(R.string.woman).trim();
		}
		return sex;
	}

	/**
	 * Scales the image to a width of 200 and keeps its aspect ratio. For example, an 800x600 image
	 * gets a scale of 0.25 and becomes 200x150. If decodeFile returns null, the resulting
	 * exception is caught, the loading view is hidden and a failure toast is shown. Saving runs on
	 * a new thread through PhotoSaveTask.
	 */
	private void uploadHeadPhoto(String path) {
		try {
			showLoading(getString(R.string.upload_headphoto_wait));
			Bitmap bitmap = BitmapFactory.decodeFile(path);

			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			float scale = 200f / bWidth;

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix,
					true);

			new Thread(new PhotoSaveTask(this, bitmap)).start();
		} catch (Exception e) {
			hideLoading();
			UiUtils.showToast(getString(R.string.personinfo_update_failed),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Clears the stored user data and leaves with result 102, so the caller can tell a logout from
	 * an edit.
	 */
	final void logout() {
        final UShowApp app = UShowApp.getInstance();
		app.getSettings().clearUserData();
		app.setForeground(false);
		setResult(102);
        finish();
	}

	@Override
	protected void initViews() {
		super.initViews();

		// The title shows the account, or a "not set" text when it is empty.
		String account = app.getAccount();
		if (TextUtils.isEmpty(account)) {
			account = getString(R.string.not_set_username);
		}
		titleView.setText(account);

		findViewById(R.id.set_location).setOnClickListener(this);
		findViewById(R.id.set_birthday).setOnClickListener(this);
		findViewById(R.id.set_gender).setOnClickListener(this);
		findViewById(R.id.set_nickname).setOnClickListener(this);
		findViewById(R.id.modify_pwd).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
		modifyPwdView = findViewById(R.id.modify_pwd);
		modifyPwdView.setOnClickListener(this);

		findViewById(R.id.set_headphoto).setOnClickListener(this);
		birthdayText = (TextView) findViewById(R.id.birthday_tv);
		locationText = (TextView) findViewById(R.id.location_tv);
		nicknameText = (TextView) findViewById(R.id.nickname_tv);
		genderText = (TextView) findViewById(R.id.gender_tv);
		genderIcon = (ImageView) findViewById(R.id.gender_icon);
		photoView = (RoundPhotoView) findViewById(R.id.person_photo);
		usernameTip = findViewById(R.id.setusername_tip);
		usernameTip.setOnClickListener(this);
		topbarShadow = findViewById(R.id.topbar_shadow);

		// Needs userInfo to be non-null, so onCreate must read the extra before calling initViews.
		// initViews is also called again after request 8801.
		locationText.setText(userInfo.getAddress());
		nicknameText.setText(userInfo.getNickname());
		genderText.setText(genderLabel(this, userInfo.getSex()));
		genderIcon.setImageResource(genderIconRes(userInfo.getSex()));
		birthdayText.setText(formatDate(userInfo.getBirthday()));

		// Admins see the set-username tip and no password row; other users see the password row
		// and the top bar shadow.
		if (app.isAdmin()) {
			usernameTip.setVisibility(View.VISIBLE);
			topbarShadow.setVisibility(View.GONE);
			modifyPwdView.setVisibility(View.GONE);
		} else {
			usernameTip.setVisibility(View.GONE);
			topbarShadow.setVisibility(View.VISIBLE);
			modifyPwdView.setVisibility(View.VISIBLE);
            UserInfo user = app.getUserInfo();
            TextView setAccountText = (TextView) findViewById(R.id.modify_pwd_text);
            // The same partner-and-setting test is used in onClick and onResume, so the label and
            // the action of the row always agree.
            if (user.hasPartner() && user.getSetting() == 0) {
                setAccountText.setText("设置账号");
            } else {
                setAccountText.setText(getString(R.string.modify_pwd));
            }
            // The logout button is hidden only when UShow holds an app id, username and auth
            // token, and the user has a secondary password and a nonzero id.
            if (UShow.appId != null && UShow.username != null
                    && UShow.authToken != null && user != null
                    && user.getSecPassword() != null
                    && user.getUserId() != 0) {
                findViewById(R.id.logout_btn).setVisibility(View.GONE);
            }
		}
	}

	@Override
	public void onError(int errorId, String msgId, int reqId) {
		super.onError(errorId, msgId, reqId);
		UiUtils.showToast(getString(R.string.net_not_found),
				Toast.LENGTH_SHORT);
	}

	/**
	 * Asks an external crop activity for a square 200x200 JPEG written to takePhotoPath, with the
	 * result on 501. If starting it throws, the image's file path is looked up and uploaded
	 * directly through uploadHeadPhoto.
	 */
	public void cropPhoto(Uri imageUri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(takePhotoPath)));
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 501);
		} catch (Exception e) {
			// For a content URI, the MediaStore DATA column gives the file path. When the query
			// returns no row, the URI's own path is used, which fits file URIs.
			Cursor cursor = managedQuery(imageUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			uploadHeadPhoto(cursor != null && cursor.moveToFirst() ? cursor.getString(0) : imageUri.getPath());
		}
	}

	@Override
	public void onSuccess(Response response, int reqId) {
		super.onSuccess(response, reqId);
		// reqId is the view id passed when the request was sent, so each branch below matches a
		// click handler.
		if (response.isSuccess()) {
			setResult(101);
			UiUtils.showToast(getString(R.string.personinfo_update_success),
					Toast.LENGTH_SHORT);
			if (reqId == R.id.set_headphoto) {
				PhotoNode photo = response.getPoster();
				userInfo.setHeadUrl(photo.name);
				app.getSettings().setAvatarUrl(photo.name);
				// Shows the local cropped file instead of fetching the returned URL.
				photoView.setImageDrawable(new BitmapDrawable(takePhotoPath));
			} else if (reqId == R.id.set_location) {
				userInfo.setAddress(newUserInfo.getAddress());
				app.getSettings().setCityId(newUserInfo.getAddress());
				locationText.setText(newUserInfo.getAddress());
			} else if (reqId == R.id.set_birthday) {
				userInfo.setBirthday(newUserInfo.getBirthday());
				birthdayText.setText(formatDate(newUserInfo.getBirthday()));
			} else if (reqId == R.id.set_gender) {
				userInfo.setSex(newUserInfo.getSex());
				app.getSettings().setGender(newUserInfo.getSex());
				genderIcon.setImageResource(genderIconRes(newUserInfo.getSex()));
				genderText.setText(genderLabel(this, userInfo.getSex()));
				// The head image is reloaded because its default placeholder depends on sex.
				imageLoader.loadImageResource(userInfo.getHeadUrl(),
						UserInfo.getDefaultHeadRes(userInfo.getSex()),
						photoView);
			} else if (reqId == R.id.set_nickname) {
				userInfo.setNickname(newUserInfo.getNickname());
				app.getSettings().setNickName(newUserInfo.getNickname());
				nicknameText.setText(newUserInfo.getNickname());
			}
		} else {
			UiUtils.showToast(getString(R.string.personinfo_update_failed),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Joins province and city with a space, so "A" and "B" become "A B". A request is only
		// sent when the result differs from the current address.
		if (requestCode == 500) { /* 修改位置 */
			if (resultCode == SelectCityActivity.resultCode) {
				String province = data
						.getStringExtra(SelectCityActivity.provinceKey);
				String city = data.getStringExtra(SelectCityActivity.cityKey);
				if (city != null) {
					province += (" " + city);
				}
				if (!province.equals(userInfo.getAddress())) {
					newUserInfo = userInfo.copy();
					newUserInfo.setAddress(province);
					showLoading(getString(R.string.modify_userinfo_wait));
					pendingRequestId = app.getNetworkManager().setUserInfo(newUserInfo,
							app.getPwdUserId(), this, R.id.set_location);
				}
			}
		} else if (requestCode == 502) { /* 拍照 */
			// The camera wrote to takePhotoPath through PhotoPickDialog, and cropping starts only
			// if that file exists.
			if (resultCode == RESULT_OK) {
				File file;
				file = new File(takePhotoPath);
				if (file.exists()) {
					cropPhoto(Uri.fromFile(file));
				}
			}
		} else if (requestCode == 503) { /* 从相册选取 */
			if (resultCode == RESULT_OK) {
				// A gallery pick returns a content URI in data, which is passed straight to
				// cropping.
				cropPhoto(data.getData());
			}
		} else if (requestCode == 501) { /* 裁剪 */
			if (resultCode == RESULT_OK) {
				// The crop wrote to takePhotoPath, and that file is uploaded under the user id
				// cast to int.
				showLoading(getString(R.string.upload_headphoto_wait));
				pendingRequestId = app.getNetworkManager().uploadFile((int) app.getUid(),
						takePhotoPath, this, R.id.set_headphoto);
			}
		} else if (requestCode == 8801) {
			// For non-admins, username, nickname and sex are refreshed from the app state, then
			// initViews rebuilds the labels and listeners.
			if (!app.isAdmin()) {
				userInfo.setUsername(app.getAccount());
				userInfo.setNickname(app.getUserInfo().getNickname());
				userInfo.setSex(app.getUserInfo().getSex());
				initViews();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.setusername_tip) {
			SetUserNameActivity.start(this, 6);
		} else if (v.getId() == R.id.set_headphoto) { /* 修改头像 */
			photoView.setPressed(false);
			new PhotoPickDialog(this, takePhotoPath, 502, 503).show();
		} else if (v.getId() == R.id.set_location) { /* 修改位置 */
			startActivityForResult(new Intent(this, SelectCityActivity.class),
					500);
		} else if (v.getId() == R.id.set_birthday) { /* 修改生日 */
			/* 修改生日 */
			BirthdayPickListener listener = new BirthdayPickListener(this);
			// The deprecated Date getters return years offset by 1900 and zero-based months, the
			// same convention as toTimestamp.
			Date d = new Date(userInfo.getBirthday());
			new DateDialog(this, getString(R.string.birthday), listener,
					d.getYear() + 1900, d.getMonth(), d.getDate()).show();
		} else if (v.getId() == R.id.set_gender) { /* 修改性别 */
			GenderDialog genderDialog = new GenderDialog(this,
					userInfo.getSex());
			GenderPickListener listener = new GenderPickListener(this);
			genderDialog.setLeftListener(listener);
			genderDialog.show();
		} else if (v.getId() == R.id.set_nickname) { /* 修改昵称 */
			InputDialog inputDialog = new InputDialog(this,
					getString(R.string.nickname), userInfo.getNickname(),
					getString(R.string.input_nickname_tip));
			// Nickname input is limited to 10 characters.
			UiUtils.limitInput(inputDialog.getEditText(), 10);
			NicknamePickListener listener = new NicknamePickListener(this);
			inputDialog.setLeftListener(listener);
			inputDialog.show();
		} else if (v.getId() == R.id.modify_pwd) { /* 修改密码或者设置账号 */
            UserInfo user = app.getUserInfo();
            if (user.hasPartner() && user.getSetting() == 0) {
                SetUserNameActivity.start(this, 6);
            } else {
                startActivity(new Intent(this, ModifyPwdActivity.class));
            }
		} else if (v.getId() == R.id.logout_btn) { /* 注销 */
			// Admins must confirm through SetUserNameDialog, whose dismiss listener handles the
			// rest; other users are logged out at once.
			if (UShowApp.getInstance().isAdmin()) {
				new SetUserNameDialog(5, this,
						getString(R.string.setusername_tip_logout),
						getString(R.string.continue_logout),
						new PersonEditDismissListener(this), true).show();
				;
			} else {
				logout();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personedit);
		userInfo = getIntent().getParcelableExtra("user");
		initViews();
		// imageLoader is set after initViews, and the gender branch of onSuccess uses it later.
		imageLoader = ImageWorker.getInstance();
		imageLoader.loadImageResource(userInfo.getHeadUrl(),
				UserInfo.getDefaultHeadRes(userInfo.getSex()), photoView);
		// The result stays 100 until an update succeeds (101) or the user logs out (102).
		setResult(100);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recomputed on each resume, so the label follows the current user info after returning
		// from other screens.
		TextView setAccountText = (TextView) findViewById(R.id.modify_pwd_text);
		UserInfo user = app.getUserInfo();
		if (user.hasPartner() && user.getSetting() == 0) {
			setAccountText.setText("设置账号");
		} else {
			setAccountText.setText(getString(R.string.modify_pwd));
		}
	}
}
