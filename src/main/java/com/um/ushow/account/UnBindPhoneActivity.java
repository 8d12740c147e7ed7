/*
 * Shows the phone number passed in and, when the unbind button is pressed, sends an unbind request
 * for that number. A successful reply opens AuthCodeActivity, marked as the unbind flow and given
 * the same number, and then closes this screen. A failed reply shows the server's description in a
 * prompt dialog.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.util.UiUtils;

/**
 * 解除手机号码绑定
 * 
 */
public class UnBindPhoneActivity extends BaseActivity {
    /** 绑定的手机号码 */
    private String phoneNumber;

    private void requestAuthCode() {
        showLoading(getString(R.string.get_authcode_wait_tip));

        UShowApp app = UShowApp.getInstance();
        // Request id 0. onSuccess does not check the id, because this is the only request this
        // screen sends.
        pendingRequestId = app.getNetworkManager().unbindMobile(app.getUid(), app.getPwdUserId(), phoneNumber, this,
                0);
    }

    private void openAuthCode(String phone) {
        Intent intent = new Intent(this, AuthCodeActivity.class);
        intent.putExtra(AuthCodeActivity.EXTRA_FROM, AuthCodeActivity.VALUE_UNBIND);
        intent.putExtra(AuthCodeActivity.EXTRA_PHONE2, phone);
        startActivity(intent);
        // Finishing removes this screen, so going back from the code screen does not return here.
        finish();
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(getString(R.string.unbind_phonenum));

        findViewById(R.id.unbind_btn).setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.phone_num_text);
        textView.setText(phoneNumber);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestId) {
        super.onError(errorCode, errorMsg, requestId);

        UiUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(Response response, int requestId) {
        super.onSuccess(response, requestId);

        if (response.isSuccess()) {
            openAuthCode(phoneNumber);
        } else {
            new PromptDialog(this, response.resultDesc, false).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.unbind_btn) {
            requestAuthCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unbindphone);

        Intent intent = getIntent();
        // Must be read before initViews, which puts it in the text view.
        phoneNumber = intent.getStringExtra(EXTRA_PHONE);

        initViews();
    }
}
