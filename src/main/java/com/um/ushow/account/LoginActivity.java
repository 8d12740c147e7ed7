/*
 * Hosts LoginFragment in the login_fragment container and passes the caller's "toushow" flag to it
 * as a fragment argument. start() builds the intent that launches it with that flag.
 */
package com.um.ushow.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.library.youshow.R;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.main.fragment.LoginFragment;

public class LoginActivity extends BaseFragmentActivity { // 登录的界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Fragment login = new LoginFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle args=new Bundle();
		// A missing extra reads as false, so a plain launch gives the fragment false.
		args.putBoolean("toushow",getIntent().getBooleanExtra("toushow", false));
		login.setArguments(args);
		ft.replace(R.id.login_fragment, login);
		// commitAllowingStateLoss lets the replace go through even if the activity state has
		// already been saved.
		ft.commitAllowingStateLoss();
	}
	
	public static void start(Context context,boolean toUshow){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("toushow", toUshow);
		context.startActivity(intent);
	}
}
