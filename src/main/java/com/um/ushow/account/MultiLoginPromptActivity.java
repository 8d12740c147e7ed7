/*
 * Shows a prompt that lets the user log in again with the stored account and username. onCreate
 * first marks the app as not in the foreground and asks it to finish its activities, then reads
 * the launch type, which only changes the tip text. A tap on the login button sends a login
 * request, and the network manager answers through onSuccess or onError. A successful reply stores
 * the returned user, restores the foreground flag and restarts the main screen. Two back presses
 * within two seconds exit the whole app.
 */
package com.um.ushow.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.SettingStore;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.UShow;
import com.um.ushow.util.UiUtils;

public class MultiLoginPromptActivity extends BaseActivity {
    private UShowApp app = UShowApp.getInstance();

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the prompt can be started from a non-activity Context such as
     * the application; type travels in the "type" extra that onCreate reads.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, MultiLoginPromptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private int loginType = 0;

    /**
     * Time in ms of the last back press that showed the exit toast; it stays 0 until the first
     * press.
     */
    private long lastBackPressTime;

    private void attemptLogin() {
        String account = app.getAccount();
        String username = app.getUserName();
        // Both stored values must be non-empty to log in; otherwise the prompt just closes. The
        // request id goes into the base class's pendingRequestId, and the reply comes back to
        // onSuccess or onError.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(username)) {
            showLoading(getString(R.string.login_wait));
            pendingRequestId = app.getNetworkManager().login(this, account,
                    username, 0);
        } else {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The back arrow is hidden, so the screen is left only by logging in or by the double back
        // press.
        backButton.setVisibility(View.INVISIBLE);
        titleView.setText(getString(R.string.prompt_title));
 
        final TextView messageText = (TextView) findViewById(R.id.tx_tips);
        String tips = getString(R.string.multilogin_tip);
        // Type 1 only appends a full-width full stop to the tip. Any other value, including the
        // default 0 when the extra is missing, shows the tip unchanged.
        if (loginType == 1) {
            tips += "。";
        }
        messageText.setText(tips);
        findViewById(R.id.login_btn).setOnClickListener(this);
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
            // Got UserInfo, save it, relaunch UShow
            UserInfo userInfo = response.getUserInfo();
            // If a successful reply carries no UserInfo, nothing more happens and the prompt stays
            // open.
            if (userInfo != null) {
                UiUtils.showToast(getString(R.string.login_success),
                        Toast.LENGTH_LONG);
                // Restores the foreground flag cleared in onCreate. The user is stored both
                // persistently and as the current session with registered set to false, and the
                // main screen opens before this prompt closes.
                app.setForeground(true);
                SettingStore settingStore = app.getSettings();
                userInfo.setRegistered(false);
                settingStore.saveUserInfo(userInfo);
                settingStore.setUserInfo(userInfo);
                UShow.start(this, 0);
                finish();
            }
        } else {
            // A failure shows a toast only when the server's description is non-empty.
            String failMessage = response.resultDesc;
            if (!TextUtils.isEmpty(failMessage)) {
                UiUtils.showToast(failMessage,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at t=0 shows the toast and records 0. A second press at t=1500 is
        // under 2000 and exits everything, while one at t=2500 shows the toast again and restarts
        // the window.
        if (System.currentTimeMillis() - lastBackPressTime < 2 * 1000) {
            app.finishAllActivities(true);
        } else {
            UiUtils.showToast(getString(R.string.again_one_click), 2 * 1000);
            lastBackPressTime = System.currentTimeMillis();
        }
    }
    
    @Override
    public void onClick(View v) {
		if (v.getId() == R.id.login_btn)
			attemptLogin();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// These calls run before super.onCreate, so the app is marked as background and its
    	// activities are asked to finish before this screen sets itself up.
    	app.setForeground(false);
		app.finishAllActivities(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multilogin_prompt);
        Intent i = getIntent();
        if (i != null) {
            loginType = i.getIntExtra("type", 0);
        }
        initViews();
    }
}
