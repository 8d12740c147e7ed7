/*
 * Login screen. It reads the name and password, shows a cancelable progress dialog and sends a
 * login request with this fragment as listener, then handles the reply. On success it stores the
 * user and credentials. It then either switches the UShow activity to its home fragment or
 * finishes the hosting activity, starting UShow first when the toushow argument asks.
 * loginRequestId links the request to LoginDismissListener and is cleared on every reply before
 * the progress dialog closes.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.sec.UMSec;
import com.um.ushow.SettingStore;
import com.um.ushow.UShowApp;
import com.um.ushow.account.RegisterActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.UShow;
import com.um.ushow.net.ResultListener;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

public class LoginFragment extends Fragment implements View.OnClickListener, ResultListener {

	private EditText nameEdit;
	private EditText passwordEdit;

	private CheckBox showPasswordCheckBox;

	/**
	 * Kept after the request so that a successful reply can save the typed name and plain
	 * password.
	 */
	private String userName;
	private String password;

	/*** 等待登录返回的进度  */
	private LoadingDialog loginProgressDialog = null;

	/**
	 * Id of the login in flight, or null; package-visible for LoginDismissListener.
	 */
	Integer loginRequestId = null;
	UShowApp app = UShowApp.getInstance();

	public LoginFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		final TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.login));

		TextView btnRegister = (TextView)view.findViewById(R.id.right_menu);
		btnRegister.setVisibility(View.VISIBLE);
		btnRegister.setBackgroundResource(R.drawable.btn_login_titlebar_right);
		btnRegister.setPadding(15, 5, 15, 5);
		btnRegister.setText(getString(R.string.register));
		btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btnRegister.setOnClickListener(this);

		view.findViewById(R.id.back).setOnClickListener(this);
		view.findViewById(R.id.login_btn).setOnClickListener(this);
		view.findViewById(R.id.forget_pwd_btn).setOnClickListener(this);
		// The forgot-password button is wired but hidden, so its branch in onClick stays empty.
		view.findViewById(R.id.forget_pwd_btn).setVisibility(View.GONE);
		nameEdit = (EditText) view.findViewById(R.id.username_edit);
		passwordEdit = (EditText) view.findViewById(R.id.pwd_edit);
		showPasswordCheckBox = (CheckBox) view.findViewById(R.id.showpwd_checkbox);
		UiUtils.bindCheckBox(getActivity(), showPasswordCheckBox, passwordEdit);
		UiUtils.watchInput(getActivity(), passwordEdit);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void doLogin() {
		userName = nameEdit.getEditableText().toString();
		password = passwordEdit.getEditableText().toString();

		// Only when validateCredentials accepts the input is a progress dialog shown and a request
		// sent. A cancel dismisses the dialog and triggers LoginDismissListener.
		if (UiUtils.validateCredentials(userName, password)) {
			loginProgressDialog = LoadingDialog.show2(getActivity(), getActivity().getString(R.string.login_wait));

			loginProgressDialog.setCancelable(true);
			loginProgressDialog.setOnDismissListener(new LoginDismissListener(this));

			final int flag = 0;
			// The password goes through UMSec.createLoginPassword with the user name rather than
			// being sent as typed.
			loginRequestId = app.getNetworkManager().login(this, userName,
					UMSec.createLoginPassword(password, userName, null), flag);
		}
	}

	private void dismissLoginProgress() {
		// Nulling the field makes a second call harmless.
		if (loginProgressDialog != null) {
			loginProgressDialog.dismiss();
			loginProgressDialog = null;
		}
	}

	@Override
	public void onError(int error, String errorTip, int action) {
		// Any network error is reported as net_not_found, whatever the code.
		loginRequestId = null;
		dismissLoginProgress();
		UiUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(Response response, int action) {
		// The id is cleared before the dialog is dismissed, so LoginDismissListener finds no
		// pending request.
		loginRequestId = null;
		dismissLoginProgress();
		if (response.isSuccess()) {
			UiUtils.showToast(getString(R.string.login_success), Toast.LENGTH_LONG);
			hideKeyboard();
			UserInfo info = response.getUserInfo();
			// A null user info leaves the screen as it is after the success toast.
			if (info != null) {
				if (info.isOnline()) {
					// 临时账号，不予登录
					UiUtils.showToast(getString(R.string.tempuser_invalid_tip), Toast.LENGTH_LONG);
				} else {
					SettingStore store = app.getSettings();
					// The user is stored as not registered, saved and made current before the
					// account and password are remembered.
					info.setRegistered(false);
					store.saveUserInfo(info);
					store.setUserInfo(info);
					// 保存账号、密码
					app.saveLoginInfo(userName, info.getUserId(), password);
					app.setForeground(true);
					// Inside UShow the login switches to UShow's home fragment. Any other host is
					// closed; with toushow set, UShow is launched first, or registered as the
					// launch callback when UShow.embedded is set.
					if ((getActivity() instanceof UShow)) {

						UShow activity = ((UShow) getActivity());
						activity.setUserInfo(info);
						activity.showHomeFragment();
					} else {
						if (getArguments().getBoolean("toushow")) {
							if (UShow.embedded) {
								app.setLaunchCallback(UShow.class, 0, null, true);
							} else {
								UShow.start(getActivity(), 0);
							}
						}
						getActivity().finish();
					}
				}
			}
		} else {
			// A failure without a description falls back to login_failed.
			String s = response.resultDesc;
			UiUtils.showToast(TextUtils.isEmpty(s) ? getString(R.string.login_failed) : s,
					Toast.LENGTH_LONG);
		}
	}

	private void hideKeyboard() {
		// Errors, such as having no activity, are ignored because hiding the keyboard is optional.
		try {
			Activity activity = getActivity();
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception ignore) {
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			// Back uses UShow's own back handling when the fragment is hosted there, otherwise it
			// finishes the activity.
			if ((getActivity() instanceof UShow)) {
				getActivity().onBackPressed();
			} else {
				getActivity().finish();
			}
		} else if (v.getId() == R.id.right_menu) {
			StatisticsLogger.logEvent1Value(4);
			// Register likewise goes through UShow, or else launches RegisterActivity with toushow
			// passed on and closes this screen.
			if ((getActivity() instanceof UShow)) {
				UShow activity = ((UShow) getActivity());
				activity.onRegisterClicked();
			} else {
				RegisterActivity.launch(getActivity(), getArguments().getBoolean("toushow"));
				getActivity().finish();
			}
		} else if (v.getId() == R.id.forget_pwd_btn) {
			// 忘记密码按钮已隐藏
		} else if (v.getId() == R.id.login_btn) {
			doLogin();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again with no account stored, both fields are cleared; the
		// null checks allow a call before the views exist.
		if (!hidden) {
			if (TextUtils.isEmpty(UShowApp.getInstance().getAccount())) {
				if (nameEdit != null) {
					nameEdit.setText(null);
				}
				if (passwordEdit != null) {
					passwordEdit.setText(null);
				}
			}
		}
	}
}
