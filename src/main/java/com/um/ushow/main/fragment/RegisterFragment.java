/*
 * Registration screen. A tap on save reads the form, checks the credentials and the nickname,
 * shows a progress dialog and sends the request, with the password passed through
 * UMSec.createRegPassword. onSuccess stores the returned user, saves the login and moves on;
 * onError and failed replies show a toast. The typed user name and password are kept in fields
 * between the click and the reply.
 */
package com.um.ushow.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.sec.UMSec;
import com.um.ushow.SettingStore;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.UShow;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

/** 注册：用户名、密码、昵称、性别，成功后按新帐号登录 */
public class RegisterFragment extends Fragment implements View.OnClickListener, ResultListener {

    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText nicknameEdit;
    private RadioButton boyRadio;
    /**
     * Kept from the click so that onSuccess can save the login.
     */
    private String userName;
    private String password;
    private LoadingDialog progressDialog;
    UShowApp app = UShowApp.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_ushow, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.register));
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        nameEdit = (EditText) view.findViewById(R.id.username_edit);
        passwordEdit = (EditText) view.findViewById(R.id.pwd_edit);
        nicknameEdit = (EditText) view.findViewById(R.id.nickname_edit);
        boyRadio = (RadioButton) view.findViewById(R.id.boy_radio);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Inside UShow, the back button goes through the activity's own back handling; anywhere
        // else the hosting activity is simply closed.
        if (v.getId() == R.id.back) {
            if (getActivity() instanceof UShow) {
                getActivity().onBackPressed();
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.save_btn) {
            userName = nameEdit.getText().toString();
            password = passwordEdit.getText().toString();
            String nickname = nicknameEdit.getText().toString();
            // If validateCredentials returns false, no request is sent.
            if (!UiUtils.validateCredentials(userName, password)) {
                return;
            }
            if (TextUtils.isEmpty(nickname)) {
                UiUtils.showToast(getString(R.string.please_input_nickname), Toast.LENGTH_SHORT);
                return;
            }
            progressDialog = LoadingDialog.show2(getActivity(), getString(R.string.register_wait));
            // Gender is 0 when the boy button is checked and 1 otherwise.
            app.getNetworkManager().register(this, userName, UMSec.createRegPassword(password, null),
                    nickname, boyRadio.isChecked() ? 0 : 1, 0);
        }
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onError(int code, String message, int requestType) {
        dismissProgress();
        // The message from the network layer is ignored and a fixed text is shown.
        UiUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(Response response, int requestType) {
        dismissProgress();
        if (!response.isSuccess()) {
            String s = response.resultDesc;
            // Shows the server's description, or the generic failure text when it is empty.
            UiUtils.showToast(TextUtils.isEmpty(s) ? getString(R.string.register_failed) : s, Toast.LENGTH_LONG);
            return;
        }
        UserInfo info = response.getUserInfo();
        SettingStore store = app.getSettings();
        // The user is marked unregistered, then both saved and set as the current user before the
        // login is stored.
        info.setRegistered(false);
        store.saveUserInfo(info);
        store.setUserInfo(info);
        // The login is saved with the plain typed password and the new user id, not with the
        // encoded form that was sent.
        app.saveLoginInfo(userName, info.getUserId(), password);
        app.setForeground(true);
        // Inside UShow, the new user is shown on the home fragment. Anywhere else the activity
        // finishes, and UShow is started first only when the toushow argument is true.
        if (getActivity() instanceof UShow) {
            UShow activity = (UShow) getActivity();
            activity.setUserInfo(info);
            activity.showHomeFragment();
        } else {
            if (getArguments() != null && getArguments().getBoolean("toushow")) {
                UShow.start(getActivity(), 0);
            }
            getActivity().finish();
        }
    }
}
