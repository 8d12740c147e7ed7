/*
 * Second step of binding or unbinding the account's phone number. The mode and the number arrive
 * as intent extras, the user types the verification code, and submitAuthCode sends it to the
 * network manager's bind or unbind call with this activity as callback. On a successful reply
 * onSuccess updates the user info, storing the number on bind or clearing it on unbind. It then
 * shows a prompt dialog whose left button is wired to AuthCodeCloseListener.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.util.UiUtils;

public class AuthCodeActivity extends BaseActivity {

	/**
	 * Extra keys and values shared with callers; BindPhoneActivity puts VALUE_BIND under
	 * EXTRA_FROM and the entered number under EXTRA_PHONE2.
	 */
	public static String EXTRA_FROM="From";
	public static String VALUE_BIND="Bind";
	public static String VALUE_UNBIND="UnBind";
	public static String EXTRA_PHONE2="Phnoe";
	private String fromType=null;
	private String phoneNumber=null;
	private EditText codeEdit;

	@Override
	protected void initViews() {
		super.initViews();
		Intent intent=getIntent();
		fromType=intent.getStringExtra(EXTRA_FROM);
		phoneNumber=intent.getStringExtra(EXTRA_PHONE2);
		// Both extras are required: if either is missing the screen closes before any view is
		// wired, so later methods can rely on fromType and phoneNumber being set.
		if(fromType==null || phoneNumber==null){
			finish();
			return;
		}
		if(fromType.equals(VALUE_BIND)==true){
			titleView.setText(getString(R.string.bind_phonenum));
		}
		else{
			titleView.setText(getString(R.string.unbind_phonenum));
		}
		findViewById(R.id.nextstep_btn).setOnClickListener(this);
		codeEdit=(EditText) findViewById(R.id.authcode_edit);
		TextView numberView=(TextView) findViewById(R.id.phone_num_text);
		numberView.setText(phoneNumber);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authcode);
		initViews();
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
		PromptDialog promptDialog=null;
		UShowApp app=UShowApp.getInstance();
		if(response.isSuccess()==true){
			resultDesc=response.resultDesc;
			// On success the server's resultDesc is replaced by a local tip for the mode. Any
			// fromType other than VALUE_BIND, ignoring case, counts as unbind.
			if(fromType.equalsIgnoreCase(VALUE_BIND)==true){
				resultDesc=getString(R.string.bindphone_success_tip);
				app.getSettings().getUserInfo().setPhone(phoneNumber);
			}
			else{
				resultDesc=getString(R.string.unbindphone_success_tip);
				app.getSettings().getUserInfo().setPhone(null);
			}
			promptDialog=new PromptDialog(this,resultDesc,false);
			promptDialog.setLeftListener(new AuthCodeCloseListener(this));
			promptDialog.show();
		}
		else{
			resultDesc=response.resultDesc;
			// On failure the server text is shown when present, else a fallback for the mode.
			if(TextUtils.isEmpty(resultDesc)){
				if(fromType.equalsIgnoreCase(VALUE_BIND)==true){
					resultDesc=getString(R.string.bindphone_failed);
				}
				else{
					resultDesc=getString(R.string.unbindphone_failed);
				}
			}
			promptDialog=new PromptDialog(this,resultDesc,false);
			promptDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.nextstep_btn) {
			submitAuthCode();
		}
	}
	
	private void submitAuthCode(){
		String code=codeEdit.getEditableText().toString();
		// An empty code only shows a toast and sends nothing. Otherwise a loading view is shown
		// and the returned id is kept in pendingRequestId.
		if(TextUtils.isEmpty(code)==true){
			UiUtils.showToast(getString(R.string.authcode_not_null), Toast.LENGTH_SHORT);
		}
		else{
			showLoading(getString(R.string.authcode_check_wait_tip));
			UShowApp app=UShowApp.getInstance();
			if(fromType.equalsIgnoreCase(VALUE_BIND)==true){
				pendingRequestId=app.getNetworkManager().bindMobileWithVerify(app.getUid(), app.getPwdUserId(), code, this, 0);
			}
			else{
				pendingRequestId=app.getNetworkManager().unbindMobileWithVerify(app.getUid(), app.getPwdUserId(), code, this, 0);
			}			
		}
	}
	
}
