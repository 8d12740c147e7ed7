/*
 * Resets a password by phone. The number comes from the launch intent's EXTRA_PHONE, and the user
 * enters the code received plus a new password. submit validates both before sending a reset
 * request through the network manager. The reply arrives in onSuccess, which shows a closing
 * dialog on success; on failure it shows the server's message, or a generic failure text when that
 * message is empty.
 */
package com.um.ushow.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.util.UiUtils;

public class ResetPwdActivity extends BaseActivity {
	private EditText pwdEdit, authCodeEdit;
	private CheckBox showPwdCheckBox;
	private String phoneNumber;
	private String password;

	private void submit() {
		String authcode = authCodeEdit.getEditableText().toString();
		password = pwdEdit.getEditableText().toString();

        // Checks run in order and only the first failure is shown: empty code, then empty
        // password, then fewer than 6 characters. For example, a password of "12345" with a code
        // filled in stops at the length check.
        if (TextUtils.isEmpty(authcode)) {
			UiUtils.showToast(getString(R.string.authcode_not_null),
					Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(password)) {
			UiUtils.showToast(getString(R.string.password_not_null),
					Toast.LENGTH_SHORT);
		} else if (password.length() < 6) {
			UiUtils.showToast(getString(R.string.input_error_password),
					Toast.LENGTH_SHORT);
		} else {
			UShowApp app = UShowApp.getInstance();
			showLoading(getString(R.string.reset_pwd_tip));
			// The password goes through UMSec.createRegPassword before sending rather than being
			// sent as typed.
			app.getNetworkManager().resetPasswordByMobile(this, phoneNumber, authcode, UMSec.createRegPassword(password, null), 0);
		}
	}
 
	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.find_pwd));
		findViewById(R.id.reset_btn).setOnClickListener(this);
		pwdEdit = (EditText)findViewById(R.id.pwd_edit);
		authCodeEdit = (EditText)findViewById(R.id.authcode_edit);
		showPwdCheckBox = (CheckBox) findViewById(R.id.showpwd_checkbox);
		UiUtils.bindCheckBox(this, showPwdCheckBox, pwdEdit);
	}

	@Override
	public void onError(int errorId, String msgId, int reqId) {
		super.onError(errorId, msgId, reqId);
		UiUtils.showToast(getString(R.string.net_not_found),
				Toast.LENGTH_SHORT);
	}
	@Override
	public void onSuccess(Response response, int reqId) {
		super.onSuccess(response, reqId);
		if (response.isSuccess()) {
			PromptDialog d = new PromptDialog(this,
					getString(R.string.resetpwd_success), false);
			// Only the success dialog gets ResetPwdCloseListener; the failure dialog has no
			// listener set here, so the form stays open for another try.
			d.setLeftListener(new ResetPwdCloseListener(this));
			d.show();
		} else {
			String desc = response.resultDesc;
			if (TextUtils.isEmpty(desc)) {
				desc = getString(R.string.resetpwd_failed);
			}
			PromptDialog d = new PromptDialog(this, desc, false);
			d.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.reset_btn) {
			submit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		phoneNumber = getIntent().getStringExtra(EXTRA_PHONE);
		initViews();
	}
}
