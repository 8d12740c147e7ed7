/*
 * Lets a user choose a login username and password, plus a nickname and gender unless they are a
 * partner account whose setting is still 0. onCreate reads the entry id, presets the result to 100
 * and builds the views. The save button calls submit, which validates the input, keeps the values
 * in fields and sends one of two requests: id 3 on the partner path and id 2 otherwise. onSuccess
 * matches the request id, stores the saved values locally, sets result 101 and closes. initViews
 * and submit must apply the same partner test, so that the form never demands fields it has
 * hidden.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.Response;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

/**
 * 设置用户名界面
 */
public class SetUserNameActivity extends BaseActivity {
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText nicknameEdit;
    private CheckBox showPwdCheckBox;
    RadioButton girlRadio;
    RadioButton boyRadio;
    /**
     * Copied from the inputs in submit and read back in onSuccess when the server answers, so they
     * must keep the submitted values until then.
     */
    private String username;
    private String password;
    private String nickname;
    /**
     * 1 for girl and 0 for boy; it is only assigned on the non-partner path.
     */
    private int gender;
    UShowApp app = UShowApp.getInstance();
    /**
     * Entry id from the launching intent, 0 when the extra is absent; it is passed to both
     * statistics events.
     */
    private int enterId2;

    /**
     * Starts the screen for a result with request code 8801. The caller gets 101 after a
     * successful save and otherwise the 100 preset in onCreate.
     */
    public static void start(Activity context, int enterId) {
        Intent starter = new Intent(context, SetUserNameActivity.class);
        starter.putExtra("enterId", enterId);
        context.startActivityForResult(starter, 8801);
    }

    private void submit() {
        username = usernameEdit.getEditableText().toString();
        password = passwordEdit.getEditableText().toString();
        // Only the nickname is trimmed, so a nickname of only spaces counts as empty below, while
        // the username and password keep their spaces.
        nickname = nicknameEdit.getEditableText().toString().trim();
        if (!UiUtils.validateCredentials(username, password)){
            return;
        }

        UserInfo userInfo = app.getUserInfo();
        if (userInfo.hasPartner() && userInfo.getSetting() == 0){
            // 第三方用户：只设置用户名和密码
            showLoading(getString(R.string.login_wait));
            // Request id 3 routes the reply to the partner branch of onSuccess. The server gets
            // the value from createRegPassword, whereas onSuccess saves the password as typed.
            pendingRequestId = app.getNetworkManager().setUsernamePartner(this, app.getUid(), username,
                    UMSec.createRegPassword(password, null), userInfo.getPartner(), 3);
        } else {
            if (!girlRadio.isChecked() && !boyRadio.isChecked()){
                UiUtils.showToast(getString(R.string.please_select_gender), Toast.LENGTH_SHORT);
                return;
            }
            if (nickname.length()<=0){
                UiUtils.showToast(getString(R.string.please_input_nickname), Toast.LENGTH_SHORT);
                return;
            }

            // 普通用户：同时设置昵称和性别
            gender = girlRadio.isChecked()?1:0;
            showLoading(getString(R.string.login_wait));
            // Request id 2 also sends the register token, along with the nickname and gender
            // checked above.
            pendingRequestId = app.getNetworkManager().bindUserSetting(this, app.getUid(), username, nickname, app.getRegisterToken(), 
                    UMSec.createRegPassword(password, null), gender, 2);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(getString(R.string.username_set));

        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.pwd_edit);
        showPwdCheckBox = (CheckBox) findViewById(R.id.showpwd_checkbox);
        UiUtils.bindCheckBox(this, showPwdCheckBox, passwordEdit);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        // The nickname field gets a limit of 10 through limitInput.
        UiUtils.limitInput(nicknameEdit, 10);
        girlRadio = (RadioButton) findViewById(R.id.girl_radio);
        boyRadio = (RadioButton) findViewById(R.id.boy_radio);
        GenderCheckListener listener = new GenderCheckListener(this);
        boyRadio.setOnCheckedChangeListener(listener);
        girlRadio.setOnCheckedChangeListener(listener);

        // Tapping a whole gender row is forwarded to its radio in onClick.
        findViewById(R.id.girl_layout).setOnClickListener(this);
        findViewById(R.id.boy_layout).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        
        // 第三方用户不需要填写昵称和性别
        UserInfo userInfo = app.getUserInfo();
        // Same test as in submit, so partner users see only the username and password fields.
        if (userInfo.hasPartner() && userInfo.getSetting() == 0){
            nicknameEdit.setVisibility(View.GONE);
            findViewById(R.id.gender_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestId) {
        super.onError(errorCode, errorMsg, requestId);

        UiUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(Response response, int requestId) {
        super.onSuccess(response, requestId);

        // Plain path: besides the login info, the nickname and gender are stored in settings.
        if (requestId == 2) {
            if (response.isSuccess()) {
                StatisticsLogger.logEvent44Value(enterId2);
                UiUtils.showToast(getString(R.string.setusername_success), Toast.LENGTH_LONG);
                // 保存登录信息
                app.saveLoginInfo(username, app.getUid(), password);
                app.getUserInfo().setOnline(false);
                app.getSettings().setGender(gender);
                app.getSettings().setNickName(nickname);
                setResult(101);
                finish();
            } else {
                // Shows the server's description when there is one, otherwise the generic failure
                // text.
                String errmsg = response.resultDesc;
                UiUtils.showToast(TextUtils.isEmpty(errmsg) ? getString(R.string.setusername_failed) : errmsg,
                        Toast.LENGTH_LONG);
            }
        }else if (3 == requestId){
            if (response.isSuccess()){
                StatisticsLogger.logEvent44Value(enterId2);
                UiUtils.showToast(getString(R.string.setusername_success), Toast.LENGTH_LONG);
                // 保存登录信息
                app.saveLoginInfo(username, app.getUid(), password);
                app.getUserInfo().setOnline(false);
                app.getUserInfo().setSetting(1);
                setResult(101);
                finish();
            } else {
                String errmsg = response.resultDesc;
                UiUtils.showToast(TextUtils.isEmpty(errmsg) ? getString(R.string.setusername_failed) : errmsg,
                        Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.save_btn) {
            submit();
        } else if (v.getId() == R.id.girl_layout) {
            girlRadio.performClick();
        } else if (v.getId() == R.id.boy_layout) {
            boyRadio.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setusername);

        enterId2 = getIntent().getIntExtra("enterId", 0);
        StatisticsLogger.logEvent57Value(enterId2);
        // Preset so that leaving without a successful save returns 100 to the caller.
        setResult(100);
        initViews();
    }
}
