/*
 * Registers an account from a dialog that collects username, password, nickname, invite code and
 * gender. submitRegister checks the inputs, opens a cancelable wait dialog and sends one request
 * through the app's network manager. That request is bindUserSetting on the current uid when
 * app.isAdmin() is true, and register otherwise. The dialog is its own ResultListener, so onError
 * and onSuccess both clear requestId and close the wait dialog. On success, onSuccess also saves
 * the login details and passes the user info to the UShow activity.
 */
package com.um.ushow.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.sec.UMSec;
import com.um.ushow.SettingStore;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.UShow;
import com.um.ushow.net.ResultListener;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

public class RegisterWithInviteDialog extends BaseDialog2 implements ResultListener {
	private LoadingDialog waitDialog = null;
	Integer requestId = null;
	UShowApp app = UShowApp.getInstance();
	UShow activity;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText nicknameEdit;
	private EditText inviteCodeEdit;
	RadioButton girlRadio;
	RadioButton boyRadio;
	private CheckBox showPwdBox;
	/**
	 * Kept from submitRegister for onSuccess, which saves the name and password and checks the
	 * invite code once the response arrives.
	 */
	private String userName;
	private String password;
	private String inviteCode;

	public RegisterWithInviteDialog(UShow activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.dialog_registerwithinvitecode, null);
		contentView.findViewById(R.id.left_btn).setOnClickListener(this);
		contentView.findViewById(R.id.right_btn).setOnClickListener(this);
		contentView.findViewById(R.id.close_btn).setOnClickListener(this);
		usernameEdit = (EditText) contentView.findViewById(R.id.username_edit);
		passwordEdit = (EditText) contentView.findViewById(R.id.pwd_edit);
		nicknameEdit = (EditText) contentView.findViewById(R.id.nickname_edit);
		inviteCodeEdit = (EditText) contentView.findViewById(R.id.invitecode_edit);
		UiUtils.limitInput(nicknameEdit, 10);
		girlRadio = (RadioButton) contentView.findViewById(R.id.girl_radio);
		boyRadio = (RadioButton) contentView.findViewById(R.id.boy_radio);
		GenderCheckListener listener = new GenderCheckListener(this);
		boyRadio.setOnCheckedChangeListener(listener);
		girlRadio.setOnCheckedChangeListener(listener);

		showPwdBox = (CheckBox) contentView.findViewById(R.id.showpwd_checkbox);
		UiUtils.bindCheckBox(context, showPwdBox, passwordEdit);
		setView(inflater.inflate(R.layout.dialog_registerwithinvitecode, null));
	}

	private void submitRegister() {
		// Username and password are taken as typed, while nickname and invite code are trimmed, so
		// an all-space nickname fails the length check.
		userName = usernameEdit.getEditableText().toString();
		password = passwordEdit.getEditableText().toString();
		String nickName = nicknameEdit.getEditableText().toString().trim();
		inviteCode = inviteCodeEdit.getEditableText().toString().trim();

		// Gender and nickname are checked only after validateCredentials accepts the name and
		// password; each failed check returns before any request is sent.
		if (UiUtils.validateCredentials(userName, password)) {
			if (!girlRadio.isChecked() && !boyRadio.isChecked()) {
				UiUtils.showToast(context.getString(R.string.please_select_gender), Toast.LENGTH_SHORT);
				return;
			} else if (nickName.length() <= 0) {
				UiUtils.showToast(context.getString(R.string.please_input_nickname), Toast.LENGTH_SHORT);
				return;
			} else {

				boolean isGirl = girlRadio.isChecked();
				// Girl maps to 1 and boy to 0; the check above guarantees that one of them is
				// selected.
				int gender = isGirl ? 1 : 0;

				StatisticsLogger.logEvent3();
				waitDialog = LoadingDialog.show2(context, context.getString(R.string.register_wait));
				waitDialog.setCancelable(true);
				waitDialog.setOnDismissListener(new RegisterDismissListener(this));
				// request type 0 registers onto the current uid, type 1 creates a new account
				if (app.isAdmin()) {
					requestId = app.getNetworkManager().bindUserSetting(this, app.getUid(), userName,
						nickName, app.getRegisterToken(), UMSec.createRegPassword(password, null), inviteCode, gender, 0);
				} else {
					// Both paths send the result of UMSec.createRegPassword, while the typed
					// password is kept for saveLoginInfo.
					requestId = app.getNetworkManager().register(this, userName,
						UMSec.createRegPassword(password, null), nickName, gender, inviteCode, 1);
				}
			}
		}
	}

	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void onError(int errorcode, String errDesc, int optype) {
		requestId = null;
		dismissWaitDialog();

		UiUtils.showToast(context.getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(Response result, int optype) {
		requestId = null;
		dismissWaitDialog();
		if (result.isSuccess()) {
			// 0 and 1 are the values passed as the final argument of bindUserSetting and register;
			// the first case keeps the current uid, and the second takes the id from the returned
			// user info.
			if (optype == 0) {
				app.saveLoginInfo(userName, app.getUid(), password);
				app.getUserInfo().setOnline(false);
				activity.setUserInfo(app.getUserInfo());
			} else if (optype == 1) {
				UserInfo userInfo = result.getUserInfo();
				// A success without user info still closes the dialog, but saves nothing.
				if (null != userInfo) {
					SettingStore s = app.getSettings();

					userInfo.setRegistered(false);
					s.saveUserInfo(userInfo);
					s.setUserInfo(userInfo);

					app.saveLoginInfo(userName, userInfo.getUserId(), password);
					app.setForeground(true);
					activity.setUserInfo(userInfo);
				}
			}
			dismiss();

			// A non-empty invite code logs 4 and posts the tip 300 ms after dismissal; otherwise 5
			// is logged.
			if (!TextUtils.isEmpty(inviteCode)) {
				StatisticsLogger.logEvent90(4);
				this.handler.postDelayed(new RegisterSuccessTip(this), 300);
			} else {
				StatisticsLogger.logEvent90(5);
			}
		} else {
			String str = result.resultDesc;
			// A local failure string is used when the server gives no description, and the dialog
			// stays open for another attempt.
			if (TextUtils.isEmpty(str)) {
				str = activity.getString(R.string.setusername_failed);
			}
			UiUtils.showToast(str, Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onClick(View v) {
		if (contentView != null) {
			if (v.getId() == R.id.left_btn) {
				submitRegister();
			} else if (v.getId() == R.id.right_btn) {
				StatisticsLogger.logEvent90(3);
				dismiss();
				// The login redirect is posted 300 ms after dismissal rather than run at once.
				handler.postDelayed(new RedirectToLoginTask(this), 300);
			} else if (v.getId() == R.id.close_btn) {
				StatisticsLogger.logEvent90(2);
				this.dismiss();
			} else if (v.getId() == R.id.girl_layout) {
				// A tap on a gender row counts as a click on its radio button.
				girlRadio.performClick();
			} else if (v.getId() == R.id.boy_layout) {
				boyRadio.performClick();
			}
		}
	}

	@Override
	public void show() {
		super.show();
		StatisticsLogger.logEvent90(1);
		// These are set after super.show, so the back key and outside touches cannot close the
		// dialog; only the close and right buttons or a successful submit dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
