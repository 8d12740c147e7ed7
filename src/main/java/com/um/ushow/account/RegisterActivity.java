/*
 * Hosts the registration fragment and passes it the "toushow" flag from the launch intent, or
 * false if the extra is absent, as a fragment argument.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.library.youshow.R;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.main.fragment.RegisterFragment;

public class RegisterActivity extends BaseFragmentActivity{

	/**
	 * Stores the flag under "toushow", which onCreate copies into the fragment's arguments.
	 */
	public static void launch(Activity activity, boolean toushow){
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("toushow", toushow);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		RegisterFragment fragment = new RegisterFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("toushow", getIntent().getBooleanExtra("toushow", false));
		fragment.setArguments(bundle);
		// replace removes any fragment already in the register_fragment container before adding
		// this one.
		ft.replace(R.id.register_fragment, fragment);
		ft.commit();
	}
}
