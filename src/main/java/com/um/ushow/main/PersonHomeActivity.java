/*
 * Hosts one of three fragments (person home, attention list or store), chosen from intent extras
 * both at launch and when a new intent reaches a running instance. Static starters encode the
 * target as "flag" and "frament" extras plus a user id or shop id. applyIntent decodes them and
 * routes through showUser or showPersonHome to showFragment, which adds or reveals a fragment by
 * tag and hides the one before it. One shared argument bundle feeds each newly created fragment,
 * and the current and previous tags plus the previous user let a back press return one step. As
 * DialogCallback it adds message and alert dialog fragments and forwards alert clicks.
 */
package com.um.ushow.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.library.youshow.R;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.fragment.AlertDialogFragment;
import com.um.ushow.main.fragment.AttentionFragment;
import com.um.ushow.main.fragment.DialogCallback;
import com.um.ushow.main.fragment.MessageDialogFragment;
import com.um.ushow.main.fragment.PersonHomeFragment;
import com.um.ushow.main.fragment.StoreFragment;
import com.um.ushow.statistics.StatisticsLogger;

import java.util.HashMap;

public class PersonHomeActivity extends BaseFragmentActivity implements DialogCallback {
	private UserInfo user;
	/**
	 * Only one level of history is kept: previousFragmentTag names the single fragment a back
	 * press can return to.
	 */
	private String currentFragmentTag,previousFragmentTag;
	private UserInfo previousUser;
	private int viewWhat;
	/**
	 * Maps each fragment tag to the class showFragment instantiates reflectively.
	 */
	private HashMap fragmentClasses;
	/**
	 * Passed as arguments to every fragment created here and rewritten before each switch.
	 */
	private Bundle fragmentArgs = null;
	/**
	 * Set by showDialog and called after the alert fragment is removed.
	 */
	private DialogInterface.OnClickListener dialogListener;
	private boolean isVisitor = false;
	
	/**
	 * Opens the store with shop id 1.
	 */
	public static void startPersonHome(Activity context){
		startShop(context,1);
	}
	
	/**
	 * Flag 3 maps to "shop", 4 to "personhome", 5 to "top", anything else to "attention"; when a
	 * user id is present, though, applyIntent routes by the flag alone.
	 */
	public static void startPersonHomeFor(Activity context,UserInfo user,int flag){
		Intent intent = new Intent(context,PersonHomeActivity.class);
		if(user!=null){
			intent.putExtra("userId", user.getUserId());
		}
		intent.putExtra("flag", flag);
		switch (flag) {
		case 3:
			intent.putExtra("frament", "shop");
			break;
		case 4:
			intent.putExtra("frament", "personhome");
			break;
		case 5:
			intent.putExtra("frament", "top");
			break;
		default:
			intent.putExtra("frament", "attention");
			break;
		}
		context.startActivity(intent);
	}
	
	public static void startShop(Context context,int shopid){
		Intent intent = new Intent(context,PersonHomeActivity.class);
		intent.putExtra("frament", "shop");
		intent.putExtra("KEY_SHOP_ID", shopid);
		intent.putExtra("flag", 3);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personhome);
		
		// Keys must match the tags passed to showFragment and the "frament" extras.
		fragmentClasses = new HashMap(2);		
		fragmentClasses.put("personhome", PersonHomeFragment.class);
		fragmentClasses.put("attention", AttentionFragment.class);
		fragmentClasses.put("shop", StoreFragment.class);
		
		fragmentArgs = new Bundle();
		
		
		applyIntent(getIntent());
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Keeps getIntent returning the newest intent.
		setIntent(intent);
		
		applyIntent(intent);
		
		super.onNewIntent(intent);
	}
	
	private void applyIntent(Intent intent) {
		// Reset so the fragment chosen below becomes current with no previous one to return to.
		currentFragmentTag = null;
		previousFragmentTag = null;
		
		// With a user id, flag 4 shows the person home, 1 the attention list, and any other value,
		// including 3 or 5 from startPersonHomeFor, the visitors list.
		long uid = intent.getLongExtra("userId", -1);
		isVisitor=intent.getBooleanExtra("vistor", false);
		if(uid>0){
			UserInfo userInfo=new UserInfo();
			userInfo.setUserId(uid);
			int flag=intent.getIntExtra("flag", -1);
			if(flag==4){
				showPersonHome(userInfo);
			}else if(flag==1){
				showAttention(userInfo);
			}else {
				showVisitors(userInfo);
			}
		}else {
			// Without a user, a store request carrying a shop id passes that id in the arguments;
			// otherwise any non-empty "frament" is shown as is, and an empty one shows nothing.
			String fragment=intent.getStringExtra("frament");
			int shopid = intent.getIntExtra("KEY_SHOP_ID", -1);
			if(shopid != -1 && "shop".equals(fragment)) {
				fragmentArgs.putInt("KEY_SHOP_ID", shopid);
				showFragment("shop");
			}
			else if (!TextUtils.isEmpty(fragment)) {
				showFragment(fragment);
			}
			
		}
		intent.getExtras().clear();
	}
	
	/**
	 * Reveals a fragment already registered under the tag; otherwise creates one from
	 * fragmentClasses with the shared arguments. A tag absent from the map leaves fragment null,
	 * so nothing is added.
	 */
	private void showFragment(String b) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(b);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if(fragment == null) {
			Class cls = (Class) fragmentClasses.get(b);
			try {
				fragment = (Fragment) cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(fragment != null) {
				fragment.setArguments(fragmentArgs);
				fragmentTransaction.add(R.id.personhome_fragment, fragment, b);
			}
		}
		else {
			fragmentTransaction.show(fragment);
		}
		
		// The first call only records the tag; later ones hide the current fragment unless it has
		// the same tag. For example, attention then personhome hides attention, leaving previous
		// "attention" and current "personhome".
		if (TextUtils.isEmpty(currentFragmentTag)) {
			currentFragmentTag = b;
		} 
		else {
			Fragment current = fragmentManager.findFragmentByTag(currentFragmentTag);
			if(current != null && !currentFragmentTag.equalsIgnoreCase(b)) {
				fragmentTransaction.hide(current);
			}
			previousFragmentTag = currentFragmentTag;
			currentFragmentTag = b;
		}
		
		// Allowing state loss lets this run after state is saved, such as from onNewIntent,
		// without throwing.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	
	/**
	 * Keeps the prior user for onBackPressed and writes the user and view_what (1 attention, 2
	 * visitors) into the arguments before showing the attention fragment.
	 */
	private void showUser(UserInfo user, int viewWhat) {
		previousUser = this.user;
		this.user = user;
		this.viewWhat = viewWhat;
		
		this.user.writeToBundle(fragmentArgs);
		fragmentArgs.putInt("view_what", viewWhat);
		
		showFragment("attention");
	}
	
	/**
	 * Unlike showUser it leaves viewWhat unchanged and adds the visitor flag from the last intent.
	 */
	public void showPersonHome(UserInfo visitor) {
		previousUser = this.user;
		this.user = visitor;
		this.user.writeToBundle(fragmentArgs);
		fragmentArgs.putBoolean("vistor", isVisitor);
		showFragment("personhome");
	}
	
	public static void openPersonHome(UserInfo user, Activity activity) {
		startPersonHomeFor(activity,user,4);
	}
	
	
	public static void openPersonHomeWithStat(UserInfo user, Activity activity, int imgetnum) {
		// Logs a statistics event with the given number before launching.
		StatisticsLogger.logEvent13Value(imgetnum);
		startPersonHomeFor(activity,user,4);
	}
	
	public void showAttention(UserInfo user) {
		showUser(user, 1);
	}
	
	public void showVisitors(UserInfo user) {
		showUser(user, 2);
	}
	
	@Override
	public void showMessage(String msg) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		MessageDialogFragment fragment = MessageDialogFragment.newInstance(msg);
		// Registered under "waittingdialog", the tag dismissDialog removes.
		fragmentTransaction.add(fragment, "waittingdialog");
		fragmentTransaction.show(fragment);
		
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void dismissDialog() {

		removeFragment("waittingdialog");
	}
	
	public void removeFragment(String b) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(b);
		// No-op when nothing is registered under the tag.
		if(fragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.hide(fragment);
			fragmentTransaction.remove(fragment);
			
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// After attention then personhome, back restores the prior user and shows attention; since
		// the tag is then cleared, the next back finishes the activity.
		if (!TextUtils.isEmpty(previousFragmentTag)) {
			if(previousUser != null) {
				previousUser.writeToBundle(fragmentArgs);
				user = previousUser;
			}
			
			// viewWhat is the last mode set by showUser, so the attention list reopens in the same
			// mode.
			fragmentArgs.putInt("view_what", viewWhat);
			
			showFragment(previousFragmentTag);
			
			previousFragmentTag = null;
		}
		else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void showDialog(String title, String msg, String okTitle, String cancelTitle, DialogInterface.OnClickListener listener) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		Bundle args = new Bundle();
		AlertDialogFragment.buildArguments(title, msg, okTitle, cancelTitle, args);
		
		Fragment fragment = new AlertDialogFragment();
		fragment.setArguments(args);
		
		fragmentTransaction.add(fragment, "dialog");
		// A later showDialog replaces this listener.
		dialogListener = listener;
		fragmentTransaction.show(fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The alert fragment is removed before the click is forwarded.
		removeFragment("dialog");
		if(dialogListener != null) {
			dialogListener.onClick(dialog, which);
		}
	}
	
}
