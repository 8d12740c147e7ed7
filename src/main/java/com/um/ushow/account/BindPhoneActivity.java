/*
 * First step of binding a phone number. The user enters a number, requestAuthCode checks it and
 * calls bindMobile, and a successful reply opens AuthCodeActivity in bind mode with that number
 * and closes this screen. When the app reports an admin user, onCreate also shows a
 * SetUserNameDialog whose right button goes to BindPhoneCloseListener. A later result with request
 * code 8801 closes this screen if the user is still admin.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.util.UiUtils;

public class BindPhoneActivity extends BaseActivity {

	private EditText phoneEdit;

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.bind_phonenum));
		findViewById(R.id.get_authcode_btn).setOnClickListener(this);
		phoneEdit=(EditText) findViewById(R.id.phone_edit);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
		initViews();
		if(UShowApp.getInstance().isAdmin()==true){
			SetUserNameDialog userNameDialog=null;
			userNameDialog=new SetUserNameDialog(12,this,this.getString(R.string.setusername_tip_bindphone),null,null,false);
			userNameDialog.setRightListener(new BindPhoneCloseListener(this));
			userNameDialog.show();
		}
	}

	@Override
	public void onError(int errorCode, String errorString, int requestCode) {
		super.onError(errorCode, errorString, requestCode);
		UiUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(Response response, int requestCode) {
		super.onSuccess(response, requestCode);
		if(response.isSuccess()==true){
			// The number is read from the field again when the reply arrives, not kept from the
			// request.
			goToAuthCode(phoneEdit.getEditableText().toString());
		}
		else{
			 PromptDialog promptDialog = new PromptDialog(this, response.resultDesc,false);
		        promptDialog.show(); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 8801 is handled, and only while isAdmin() still returns true; any
		// other result leaves the screen open.
		if(requestCode==8801){
			if(UShowApp.getInstance().isAdmin()==true){
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.get_authcode_btn) {
			requestAuthCode();
		}
	}
	
	private void requestAuthCode(){
		String phoneNum=phoneEdit.getEditableText().toString();
		// The number must be non-empty, at least 11 characters and digits only. "0123456789" fails
		// on length and "12345abcdef" fails the digit check, while longer all-digit input passes.
		if(TextUtils.isEmpty(phoneNum)==true || phoneNum.length()<11 || TextUtils.isDigitsOnly(phoneNum)==false){
			UiUtils.showToast(getString(R.string.input_error_phone), Toast.LENGTH_SHORT);
		}
		else{
			showLoading(getString(R.string.get_authcode_wait_tip));
			UShowApp app=UShowApp.getInstance();
			pendingRequestId=app.getNetworkManager().bindMobile(app.getUid(), app.getPwdUserId(), phoneNum, this, 0);
		}
	}
	
	private void goToAuthCode(String phoneNumer){
		Intent intent = new Intent(this, AuthCodeActivity.class);
		intent.putExtra(AuthCodeActivity.EXTRA_FROM,AuthCodeActivity.VALUE_BIND);
		intent.putExtra(AuthCodeActivity.EXTRA_PHONE2,phoneNumer);
		// Finishing here means going back from the code step does not return to this screen.
		startActivity(intent);
		finish();
	}
	
}
