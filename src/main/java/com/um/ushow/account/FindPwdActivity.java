/*
 * First step of password recovery. submitPhone checks the typed number with UiUtils.isPhoneNumber,
 * shows a loading view and calls findPasswordByMobile. A successful reply opens ResetPwdActivity
 * with the number under EXTRA_PHONE and closes this screen, while a failed reply shows the
 * server's resultDesc as a toast.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.Response;
import com.um.ushow.util.UiUtils;

public class FindPwdActivity extends BaseActivity{//找回密码的界面

	private EditText phoneEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.find_pwd));
		findViewById(R.id.nextstep_btn).setOnClickListener(this);
		phoneEdit=(EditText) findViewById(R.id.phone_edit);
	}
	
	@Override
	public void onError(int errorCode, String errorString, int requestCode) {
		// Every network error shows the same generic toast, whatever the error code.
		super.onError(errorCode, errorString, requestCode);
		UiUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(Response response, int requestCode) {
		super.onSuccess(response, requestCode);
		if(response.isSuccess()==true){
			// The number is re-read from the field when the reply arrives.
			goToResetPwd(phoneEdit.getEditableText().toString());			
		}
		else{
			UiUtils.showToast(response.resultDesc, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.nextstep_btn) {
			submitPhone();
		}
	}

	private void submitPhone() {
		String phoneNumber = phoneEdit.getEditableText().toString();
		// An invalid number only shows a toast, and no request is sent.
		if (!UiUtils.isPhoneNumber(phoneNumber)) {
			UiUtils.showToast(getString(R.string.input_error_phone),
					Toast.LENGTH_SHORT);
		} else {
			// 请求验证码
			UShowApp app = UShowApp.getInstance();
			showLoading(getString(R.string.get_authcode_wait_tip));
			pendingRequestId = app.getNetworkManager().findPasswordByMobile(this, phoneNumber, 0);
		}
	}
	
	private void goToResetPwd(String phoneNumber){
		Intent intent=new Intent(this,ResetPwdActivity.class);
		intent.putExtra(EXTRA_PHONE,phoneNumber);
		startActivity(intent);
		finish();
	}
	
	
}
