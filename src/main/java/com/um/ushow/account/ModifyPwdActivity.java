/*
 * Lets a logged-in user change the password. submit reads both fields, checks them locally, and
 * sends both through UMSec.createRegPassword to setPassword. On success the new plain password is
 * saved with the account and uid through saveLoginInfo and the screen closes. On failure a toast
 * shows the server text or a fallback.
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
import com.um.ushow.httppacket.Response;
import com.um.ushow.util.UiUtils;

public class ModifyPwdActivity extends BaseActivity {//更改密码界面

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	
	private CheckBox showOldCheck;
	private CheckBox showNewCheck;
	
	/**
	 * Filled by submit and kept so onSuccess can save the new password once the server accepts it.
	 */
	private String oldPwd;
	private String newPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.modify_pwd));
		findViewById(R.id.modify_btn).setOnClickListener(this);
		oldPwdEdit=(EditText) findViewById(R.id.oldpwd_edit);
		newPwdEdit=(EditText) findViewById(R.id.newpwd_edit);		
		
		showOldCheck=(CheckBox) findViewById(R.id.showoldpwd_checkbox);
		showNewCheck=(CheckBox) findViewById(R.id.shownewpwd_checkbox);
		
		// Each checkbox is paired with its own password field by UiUtils.bindCheckBox.
		UiUtils.bindCheckBox(this, showOldCheck,oldPwdEdit);
		UiUtils.bindCheckBox(this, showNewCheck,newPwdEdit);
	}

	@Override
	public void onError(int errorCode, String errorString, int requestCode) {
		super.onError(errorCode, errorString, requestCode);
		UiUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(Response response, int requestCode) {
		super.onSuccess(response, requestCode);
		String resultDesc=null;
		if(response.isSuccess()==true){
			UiUtils.showToast(getString(R.string.modifypwd_success), Toast.LENGTH_SHORT);
			// Saving newPwd here keeps the stored login info in step with the password the server
			// now holds.
			UShowApp app=UShowApp.getInstance();
			//如果修改密码成功的话，要让新密码保存起来
			app.saveLoginInfo(app.getAccount(), app.getUid(), newPwd);
			finish();
		}
		else{
			resultDesc=response.resultDesc;
			if(TextUtils.isEmpty(resultDesc)==true){
				resultDesc=getString(R.string.resetpwd_failed);
			}
			UiUtils.showToast(resultDesc, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.modify_btn) {
			submit();
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure: empty old password, then an old password
	 * whose createLoginPassword value with the account does not equal app.getUserName(), then an
	 * empty new password, then a new password shorter than 6 characters. So "abc12" is rejected
	 * while "abc123" is sent. A loading view and the request follow only when all checks pass.
	 */
	private void submit(){
		oldPwd=oldPwdEdit.getEditableText().toString();
		newPwd=newPwdEdit.getEditableText().toString();
		UShowApp app=UShowApp.getInstance();
		if(TextUtils.isEmpty(oldPwd)){
			//如果原密码为空的时候
			UiUtils.showToast(getString(R.string.oldpwd_not_null), Toast.LENGTH_SHORT);
		}
		else if(app.getUserName().equals(UMSec.createLoginPassword(oldPwd, app.getAccount(), null))==false){
			UiUtils.showToast(getString(R.string.input_error_oldpwd), Toast.LENGTH_SHORT);
		}
		else if(TextUtils.isEmpty(newPwd)){
			UiUtils.showToast(getString(R.string.newpwd_not_null), Toast.LENGTH_SHORT);
		}
		else if(newPwd.length()<6){
			UiUtils.showToast(getString(R.string.input_error_newpwd), Toast.LENGTH_SHORT);
		}
		else{
			showLoading(getString(R.string.modify_pwd_wait));
			pendingRequestId=app.getNetworkManager().setPassword(app.getUid(), UMSec.createRegPassword(oldPwd, null), UMSec.createRegPassword(newPwd, null), this, 0);
		}
	}
	
}
