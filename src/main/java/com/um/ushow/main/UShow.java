/*
 * Hosts the app's main screen. It swaps tagged fragments into a sliding main container or a
 * floating overlay, and drives login through network callbacks. onCreate maps tags to fragment
 * classes and reads the launching intent. It parses an optional, possibly encrypted, JSON start
 * parameter into static partner fields, then restores or saves an app id, posts a welcome task and
 * opens the start page. Network results arrive in onSuccess and onError, which set loginStatus and
 * then call handleLoginStatus. From there the user is routed to a room or the charge screen, to a
 * visitor login, to the login screen or to a retry dialog. currentTag tracks the page in the main
 * container and is saved across instance-state restore.
 */
package com.um.ushow.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.AppConfig;
import com.um.ushow.SettingStore;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.RegisterWithInviteDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.httppacket.GlobalConfig;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.fragment.AlertDialogFragment;
import com.um.ushow.main.fragment.AttentionFragment;
import com.um.ushow.main.fragment.DialogCallback;
import com.um.ushow.main.fragment.HallFragment;
import com.um.ushow.main.fragment.LoginFragment;
import com.um.ushow.main.fragment.MessageDialogFragment;
import com.um.ushow.main.fragment.PersonHomeFragment;
import com.um.ushow.main.fragment.RegisterFragment;
import com.um.ushow.main.fragment.StoreFragment;
import com.um.ushow.net.ResultListener;
import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.CipherUtil;
import com.um.ushow.util.EventLogger;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class UShow extends BaseFragmentActivity implements ResultListener,
        DialogCallback, PhotoCallback {

    /**
     * Key handed to CipherUtil.decrypt when the start parameter is flagged as encrypted (encoding
     * 1).
     */
    public static final byte[] secretKey = {};
    /**
     * Camera capture directory, DCIM/Camera under external storage, resolved once when the class
     * loads.
     */
    private static final File cameraDir = new File(Environment
            .getExternalStorageDirectory() + File.separator + "DCIM"
            + File.separator + "Camera");
    private final int timeoutMinutes = 5 * 60 * 1000;
    private long timeoutMillis = timeoutMinutes;
    /**
     * Tag of the fragment last shown in the main container; null until the first showMainFragment.
     * It lets showTagFragment skip re-showing the same page and decides what Back does.
     */
    private String currentTag = null;
    /**
     * Menu item currently highlighted, plus the padding it had before highlighting. The padding is
     * reapplied after every background change because setBackgroundResource can replace a view's
     * padding with the drawable's.
     */
    private View selectedView;
    private Rect selectedPadding;
    /**
     * Overlay container for float fragments; floatVisible and floatFragmentTag track the single
     * float fragment that may be shown on top of the main page.
     */
    private View floatContainer;
    private boolean floatVisible = false;
    private String floatFragmentTag;
    /**
     * Listener from the latest showDialog call, invoked by onClick(DialogInterface, int); each new
     * showDialog replaces it.
     */
    private DialogInterface.OnClickListener dialogClickListener;
    /**
     * Id of a menu view to replay in onAttachedToWindow, set during state restore; 0 means nothing
     * is pending.
     */
    private int pendingViewId = 0;
    /**
     * Receives message 0 from refresh(), but only while the home page is current.
     */
    private Handler callbackHandler;
    /**
     * Gets the first chance at every key-down; see onKeyDown.
     */
    private KeyEventHandler keyInterceptor;
    private int screenWidth;
    private SlidingView slidingView;
    /**
     * Maps page tags to Fragment classes that addOrShowFragment instantiates by reflection; only
     * tags put here in onCreate can produce a fragment.
     */
    private HashMap fragmentClasses;
    UShowApp app = UShowApp.getInstance();
    /**
     * Bundle holding the current user's info, written by setUserInfo and onResume, and passed as
     * arguments to main pages created through showTagFragment.
     */
    private Bundle sharedArgs;
    private Handler handler = new Handler();
    private boolean timeArrived = false;
    private Integer requestId = null;
    int retryCount = -1;
    /**
     * Login state read by handleLoginStatus: 0 means no result yet and is ignored, 6 means logged
     * in, 2 or 3 trigger a visitor login, 4 or 5 open the login screen, and anything else shows
     * the retry dialog.
     */
    int loginStatus = 0;
    private int loginType = 0;
    /**
     * Start parameter from the intent's sparam extra; encoding 1 means it is decrypted before
     * being parsed as JSON.
     */
    public static int startParamEncoding;
    public static String startParam;
    private File photoFile;
    SetUserNameDialog settingsDialog = null;
    /**
     * Partner user fields filled by parseJsonParams; tryLoginWithUserInfo needs authToken,
     * nickname and username to all be non-null.
     */
    public static String authToken;
    public static String username;
    public static String nickname;
    public static String headUrl;
    public static String appId;
    public static int gender;
    /**
     * Set once any partner-registration (request type 101) result arrives, so tryLoginWithUserInfo
     * never issues that request again in this instance.
     */
    private boolean signatureRequested = false;
    private boolean loginRedirect = false;
    private UserInfo userInfo;

    /**
     * Launches this activity with start_flag, read in onCreate: 0 opens home, 1 login, 2 register,
     * and other values open nothing.
     */
    public static void start(Activity activity, int startpage) {
        Intent intent = new Intent(activity, UShow.class);
        intent.putExtra("start_flag", startpage);
        activity.startActivity(intent);
    }

    /**
     * Copied from the sembed extra; when true, a successful login with no forward target calls
     * app.start with sembedSource.
     */
    public static boolean embedded = false;

    /**
     * Opens the fragment named by the view's tag in the float container; a view without a tag is
     * ignored.
     */
    private void handleTag(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            String strTag = String.valueOf(tag);
            showFloatFragment(strTag, null);
        }
    }

    /**
     * Copies each non-null login parameter from the global config into AppConfig's static fields;
     * loginParamIndex goes through Integer.valueOf, so it must hold a decimal integer.
     */
    private void applyLoginParams(GlobalConfig config) {
        if (config != null) {
            if (config.loginParam != null)
                AppConfig.loginParam = config.loginParam;
            if (config.loginParamIndex != null)
                AppConfig.loginParamIndex = Integer.valueOf(config.loginParamIndex);
            if (config.loginParamExtra != null)
                AppConfig.loginParamExtra = config.loginParamExtra;
        }
    }

    //二级菜单处理
    private void showTagFragment(Object tag) {
        // When the tag already matches currentTag, the fragment is left alone, but the sliding
        // view still returns to its content. sharedArgs only reach a fragment when it is first
        // created.
        if (tag != null) {

            String strTag = String.valueOf(tag);
            if (!strTag.equals(currentTag)) {
                showMainFragment(strTag, sharedArgs);
            }
            slidingView.showContent();
        }
    }

    /**
     * Removes every mapped fragment except home and the given tag in one transaction. It then
     * stores the view id for onAttachedToWindow to replay once the window is attached.
     */
    private void removeFragmentsExcept(String except, int pendingViewId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String tag : (Set<String>) fragmentClasses.keySet()) {
            if (!tag.equals("home") && !tag.equals(except)) {
                Fragment f = fm.findFragmentByTag(tag);
                if (f != null) {
                    ft.remove(f);
                }
            }
        }
        ft.commit();
        this.pendingViewId = pendingViewId;
    }

    /**
     * Shows the fragment for strTag, or creates it from fragmentClasses and adds it into viewId
     * with bundle as arguments. An existing fragment keeps its original arguments. With hide true,
     * the previous main page is hidden unless its tag matches case-insensitively, and currentTag
     * is updated. Float calls pass false, leaving currentTag untouched. commitAllowingStateLoss
     * lets this run even after state has been saved.
     */
    private void addOrShowFragment(String strTag, Bundle bundle, int viewId,
                                   boolean hide) {

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(strTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (f == null) {
            // For a tag missing from the map, cls is null and newInstance throws a
            // NullPointerException. The catch below absorbs it and no fragment is added, yet with
            // hide true the old page is still hidden and currentTag still changes to that tag.
            Class cls = (Class) fragmentClasses.get(strTag);
            try {
                f = (Fragment) cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (f != null) {
                f.setArguments(bundle);
                ft.add(viewId, f, strTag);
            }
        } else {
            ft.show(f);
        }

        if (hide) {
            if (!TextUtils.isEmpty(currentTag)) {
                Fragment cf = fm.findFragmentByTag(currentTag);
                if (cf != null && !currentTag.equalsIgnoreCase(strTag)) {
                    ft.hide(cf);
                }
            }
            currentTag = strTag;
        }
        ft.commitAllowingStateLoss();

    }

    /**
     * Reads optional keys into the static partner fields and the instance forward fields, then
     * calls AppUtils.initGlobal. If any getter throws, for example a non-numeric gender, the
     * remaining keys are skipped and initGlobal runs with only appId.
     */
    private void parseJsonParams(JSONObject json) {
        try {

            if (json != null) {
                if (json.has("")) {
                    appId = json.getString("");
                }
                if (json.has("nickname")) {
                    nickname = json.getString("nickname");
                }
                if (json.has("username")) {
                    username = json.getString("username");
                }
                if (json.has("headurl")) {
                    headUrl = json.getString("headurl");
                }
                if (json.has("gender")) {
                    gender = json.getInt("gender");
                }
                if (json.has("authtoken")) {
                    authToken = json.getString("authtoken");
                }
                if (json.has("ftype")) {
                    // ftype chooses where a successful login forwards when stype is 0: 1 opens the
                    // room whose id is fparam, 2 opens the charge screen.
                    fType = json.getInt("ftype");
                }
                if (json.has("fparam")) {
                    fParam = json.getString("fparam");
                }
                String host;
                String url;
                if (json.has("appid")) {
                    host = json.getString("appid");
                } else {
                    host = "";
                }
                if (json.has("")) {
                    url = json.getString("");
                } else {
                    url = "";
                }

                int intId = 0;
                // The appid value is parsed as decimal first, then as hex after dropping two
                // leading characters. For example, "0x1A" fails the decimal parse and "1A" gives
                // 26. If both parses fail, the outer catch takes over.
                if (host != null && host.length() > 0) {
                    try {
                        intId = Integer.parseInt(host);
                    } catch (Exception ex) {
                        intId = Integer.parseInt(host.substring(2), 16);
                    }
                }

                EventLogger.logEvent("sdk", "ParseJsonParam = " + host + url
                        + appId);

                AppUtils.initGlobal(this, host, intId, appId, url);

            }
        } catch (Exception ex) {
            EventLogger.logEvent("sdk", "Exception = " + ex.toString());
            AppUtils.initGlobal(this, null, 0, appId, null);
        }
    }

    private int fType;
    private String fParam;
    private long roomId;
    /**
     * startType comes from the stype extra: 1 opens room roomId after login, 2 opens the charge
     * screen, and 0 defers to fType.
     */
    private int startType;
    private int sembedSource = 0;

    /**
     * Restores the previously highlighted view's normal background and padding, then highlights v.
     * Passing null only clears the highlight.
     */
    private void selectMenuView(View v) {

        if (selectedView != null) {

            selectedView.setBackgroundResource(R.drawable.left_menu_selector);
            selectedView.setPadding(selectedPadding.left, selectedPadding.top,
                    selectedPadding.right, selectedPadding.bottom);
            selectedView.requestLayout();
        }

        selectedView = v;
        if (selectedView != null) {

            selectedPadding = null;
            if (selectedPadding == null) {
                // Padding is captured before the pressed background is set, so the value reapplied
                // afterwards is the view's own.
                selectedPadding = new Rect(v.getPaddingLeft(), v.getPaddingTop(),
                        v.getPaddingRight(), v.getPaddingBottom());

            }

            selectedView.setBackgroundResource(R.drawable.img_left_list_pressed);
            selectedView.setPadding(selectedPadding.left, selectedPadding.top,
                    selectedPadding.right, selectedPadding.bottom);
            selectedView.requestLayout();
        }
    }

    /**
     * With nValue 1 the text is decrypted first. An empty or null decryption result skips parsing.
     * If decryption throws, content stays as the raw input and is still parsed. Invalid JSON is
     * dropped without effect, and other nValue values parse the input as plain JSON.
     */
    private void decryptAndParse(String uri, int nValue) {
        String content = uri;
        if (uri != null && uri.length() > 0) {
            if (nValue == 1) {
                try {
                    byte[] dataBuf = CipherUtil.decrypt(secretKey, uri);
                    if (dataBuf != null && dataBuf.length > 0) {
                        content = new String(dataBuf);
                    } else {
                        content = "";
                    }
                } catch (Exception ex) {
                }
            }
            if (content.length() > 0) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json != null)
                        parseJsonParams(json);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Hides any float fragment already shown, so at most one is visible, then adds or re-shows
     * strTag over the main page without changing currentTag.
     */
    private void showFloatFragment(String strTag, Bundle bundle) {
        hideFloatFragment();
        floatContainer.setVisibility(View.VISIBLE);
        floatVisible = true;
        floatFragmentTag = strTag;
        addOrShowFragment(strTag, bundle, R.id.float_frament_container, false);

    }

    /**
     * Maps page tags to statistics events; empty tags and "more" return early, and unlisted tags
     * log nothing.
     */
    private void reportPageStat(String tag) {
        if (TextUtils.isEmpty(tag) || tag.equals("more")) {
            return;
        }
        if (tag.equals("register")) {
            StatisticsLogger.logEvent1Value(1);
        } else if (tag.equals("login")) {
            StatisticsLogger.logEvent4Value(1);
        } else if (tag.equals("personhome")) {
            StatisticsLogger.logEvent29();
        } else if (tag.equals("top")) {
            StatisticsLogger.logEvent31();
        } else if (tag.equals("shop")) {
            StatisticsLogger.logEvent32();
        } else if (tag.equals("task")) {
            StatisticsLogger.logEvent33();
        } else if (tag.equals("attention")) {
            StatisticsLogger.logEvent30();
        } else if (tag.equals("home")) {
            StatisticsLogger.logEvent58();
        } else if (tag.equals("family")) {
            StatisticsLogger.logEvent59();
        } else if (tag.equals("message")) {
            StatisticsLogger.logEvent66();
        }
    }

    /**
     * Clears the preference file and stores the token in one commit. With a null token nothing is
     * committed, so the stored value stays as it was.
     */
    private void saveToken(String token) {
        SharedPreferences.Editor editor = getSharedPreferences("", MODE_PRIVATE)
                .edit();
        editor.clear();
        if (token != null) {
            EventLogger.logEvent("sdk", "" + token);
            editor.putString("", token);
            editor.commit();
        }
    }

    /**
     * Does nothing unless a float fragment is visible. The fragment is hidden, not removed, so
     * addOrShowFragment can show the same instance again later.
     */
    private void hideFloatFragment() {
        if (floatVisible) {
            floatContainer.setVisibility(View.GONE);
            floatVisible = false;
            if (!TextUtils.isEmpty(floatFragmentTag)) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag(floatFragmentTag);
                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(fragment);
                    ft.commitAllowingStateLoss();
                }
                floatFragmentTag = null;
            }
        }
    }

    /**
     * Shows the account panel only for a user whose registered flag is false, which is how account
     * and partner logins store users. Visitor logins set the flag true and therefore see the login
     * frame.
     */
    private void refreshUserView() {
        if (userInfo != null && !userInfo.isRegistered()) {
            findViewById(R.id.login_frame).setVisibility(View.GONE);
            findViewById(R.id.my_account).setVisibility(View.VISIBLE);
            ImageView photo = (ImageView) findViewById(R.id.photo);
            int defResource = UserInfo.getDefaultHeadRes(userInfo.getSex());
            photo.setImageResource(defResource);
            ImageWorker.getInstance().loadImageResource(
                    userInfo.getHeadUrl(), defResource, photo);
            ((TextView) findViewById(R.id.my_name)).setText((userInfo
                    .getDisplayName()));
            ((TextView) findViewById(R.id.my_gold)).setText(String.format(
                    getString(R.string.gold), userInfo.getBalance()));
        } else {
            findViewById(R.id.login_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.my_account).setVisibility(View.GONE);
        }
    }

    /**
     * Back closes a float fragment first. On home it closes the hall menu if open, otherwise it
     * finishes, marks the app as background, calls onAppFinish and overwrites the saved token. On
     * any other page it returns home, and with no currentTag it does nothing. Exceptions are
     * printed and swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (floatVisible) {
                hideFloatFragment();
            } else {
                if (!TextUtils.isEmpty(currentTag)) {
                    if (currentTag.equals("home")) {
                        if (HallFragment.presenter != null
                                && HallFragment.presenter.isMenuShown()) {
                            HallFragment.presenter.hideIfShown();
                        } else {
                            super.onBackPressed();
                            UShowApp app = UShowApp.getInstance();
                            app.setForeground(false);
                            app.onAppFinish();
                            saveToken("");
                        }
                    } else {
                        showHomeFragment();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getPhotoFileName() {
        return "take_photo_ushow.jpg";
    }

    /**
     * Always rebuilds the capture file path in cameraDir; getOrCreatePhotoFile below only builds
     * it when none exists yet.
     */
    public File getPhotoFile() {
        photoFile = new File(cameraDir, getPhotoFileName());
        return photoFile;
    }

    public File getOrCreatePhotoFile() {
        if (photoFile == null) {
            getPhotoFile();
        }
        return photoFile;
    }

    public boolean isSdkMode() {
        return false;
    }

    /**
     * Returns the token last committed by saveToken, or the default when none was stored.
     */
    private String loadSavedToken() {
        String token = getSharedPreferences("", MODE_PRIVATE).getString("", "");
        EventLogger.logEvent("sdk", "" + token);
        return token;
    }

    /**
     * Clears the menu highlight, logs the page statistic and opens the page named by the view's
     * tag in the main container.
     */
    public void onAccountRelated(View v) {
        selectMenuView(null);
        reportPageStat((String) v.getTag());
        showTagFragment(v.getTag());
    }

    /**
     * Posts UShowPollTask to the main-thread handler, so it runs only after the current callback,
     * such as onCreate, returns.
     */
    private void postWelcomeTask() {
        handler.post(new UShowPollTask(this));
    }

    /**
     * Acts on loginStatus unless the activity is finishing or the status is still 0. Status 6
     * marks the app foreground and forwards according to startType or fType.
     */
    final void handleLoginStatus() {

        EventLogger.logEvent("welcome", "bTimeArrival = " + timeArrived
                + " mLoginStatus=" + loginStatus);

        if (!isFinishing() && loginStatus != 0) {
            if (loginStatus == 6) {
                app.setForeground(true);

                if (startType == 0) {
                    if (fType != 0) {
                        // fParam must be a decimal long here, because Long.parseLong throws
                        // otherwise.
                        if (fType == 1 && fParam != null && fParam.length() > 0) {

                            Intent intent = new Intent(this,
                                    ChatRoomActivity.class);

                            intent.putExtra("roomid",
                                    Long.parseLong(fParam));
                            intent.putExtra("tabid", 0);

                            startActivity(intent);

                        } else if (fType == 2) {
                            Intent intent = new Intent(this,
                                    ChargeCategoryActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        if (embedded) {
                            app.start(UShow.class,
                                    sembedSource, getParent(), false);
                        }
                        {
                            UShowApp app = UShowApp.getInstance();
                            if (app.isAdmin() || app.isLiveHost()) {
                                if (!app.getUserInfo().isBlocked()) {
                                    RegisterWithInviteDialog dialog = new RegisterWithInviteDialog(
                                            this);
                                    dialog.show();
                                }
                            }
                        }

                    }
                } else {
                    // roomId is read with getIntExtra, so only an int roomid extra reaches this
                    // check; 0 means no room.
                    if (startType == 1 && roomId != 0) {
                        Intent intent = new Intent(this, ChatRoomActivity.class);
                        intent.putExtra("roomid", roomId);
                        intent.putExtra("tabid", 0);
                        startActivity(intent);
                    } else if (startType == 2) {
                        Intent intent = new Intent(this,
                                ChargeCategoryActivity.class);
                        startActivity(intent);
                    }

                }
            } else if (loginStatus == 2 || loginStatus == 3) {
                // Reached after a failed account login (3), or after a failed or live-user login
                // (2).
                loginType = 2;// 匿名登录
                requestId = app.getNetworkManager().makeVisitor(this, loginType);

            } else if (loginStatus == 5 || loginStatus == 4) {
                LoginActivity.start(this, true);
                loginRedirect = true;
            } else {
                onLoginRetry();
            }
        }
    }

    PromptDialog errorDialog = null;

    /**
     * Offers retry and cancel through the UShowReloadListener and UShowExitListener handlers;
     * status 7, set for error code -1000, uses a different message.
     */
    private void onLoginRetry() {
        String msg = getString(R.string.net_error_retry_login);
        if (loginStatus == 7) {
            msg = getString(R.string.net_no_retry_login);
        }
        errorDialog = new PromptDialog(this, msg, true);
        errorDialog.setButtonTexts(getString(R.string.retry),
                getString(R.string.cancel));
        errorDialog.setLeftListener(new UShowReloadListener(this));
        errorDialog.setRightListener(new UShowExitListener(this));
        errorDialog.show();
    }

    // Nothing is done when the global config request fails.
    private void onConfigFailed() {
    }

    /**
     * Any nonzero status refreshes the user panel and logs an event; the return value is always 0.
     */
    @Override
    public int indexAt(int index, int status) {
        if (status != 0) {
            refreshUserView();
            StatisticsLogger.logEvent28();
        }
        return 0;
    }

    /**
     * Converts visibleX into an offset from the sliding view's right edge and forwards it to the
     * current page if that page implements PhotoCallback. For example, width 1080 and visibleX 900
     * give -180; a negative visibleX gives 0.
     */
    @Override
    public void scrollTo(int visibleX, int visibleY, int speed, boolean smooth) {
        int protionX = 0;
        if (visibleX >= 0) {
            protionX = -(slidingView.getWidth() - visibleX);
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (f != null && f instanceof PhotoCallback) {
            PhotoCallback cb = (PhotoCallback) f;
            cb.scrollTo(protionX, visibleY, speed, smooth);

        }
    }

    /**
     * Shown for any response with result code 6; not shown if the activity is finishing.
     */
    private void showSignatureError() {
        if (!isFinishing()) {
            errorDialog = new PromptDialog(this,
                    getString(R.string.signature_error_tip), false);
            errorDialog.setLeftListener(new UShowCancelListener(this));
            errorDialog.show();
        }
    }

    /**
     * Requests a login with the user info handed over by the host app, at most once.
     *
     * @return true if the request was started
     */
    private boolean tryLoginWithUserInfo() {
        boolean started = false;
        if (authToken != null && nickname != null && username != null) {
            if (!signatureRequested) {
                requestId = app.getNetworkManager().registerPartner(this, username, nickname,
                        gender, headUrl, appId, authToken,
                        101);
                started = true;
            }
        }
        return started;
    }

    /**
     * Logs in with the stored account and the value from getUserName when both are non-empty.
     * Otherwise it requests a visitor login. Either reply returns through onSuccess or onError.
     */
    final void autoLogin() {
        EventLogger.logEvent("welcome", "autoLogin");
        app.getUid();
        app.getPwdUserId();
        String account = app.getAccount();
        String password = app.getUserName();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            loginType = 0;
            requestId = app.getNetworkManager().login(this, account, password,
                    loginType);
        } else {
            loginType = 2;// 匿名登录
            requestId = app.getNetworkManager().makeVisitor(this, loginType);
        }
    }

    /**
     * A config failure (100) only resets retryCount. A failed partner registration (101) falls
     * back to autoLogin. Any other failure sets status 7 for code -1000, or 1 otherwise, and both
     * end in the retry dialog.
     */
    @Override
    public void onError(int code, String message, int requestType) {
        if (requestType == 100) {
            retryCount = -1;
            onConfigFailed();
        } else if (101 == requestType) {
            signatureRequested = true;
            autoLogin();
        } else {
            requestId = null;
            if (code != -1000) {
                loginStatus = 1;
            } else
                loginStatus = 7;
            handleLoginStatus();
        }
    }

    public void onPreload() {

    }

    public void setCallbackHandler(Handler callback) {
        callbackHandler = callback;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * Accepts only a non-null user whose registered flag is false; that user is written into
     * sharedArgs and the panel is refreshed.
     */
    public void setUserInfo(UserInfo u) {
        if (u != null && !u.isRegistered()) {
            userInfo = u;
            userInfo.writeToBundle(sharedArgs);
            refreshUserView();
        }
    }

    public boolean isGuestMode() {
        return false;
    }

    /**
     * Result code 6 short-circuits every request type to the signature error and skips
     * handleLoginStatus. Otherwise the request-type branches below set loginStatus, and the final
     * call acts on it.
     */
    @Override
    public void onSuccess(Response result, int requestType) {
        requestId = null;
        if (result.resultCode == 6) {
            showSignatureError();
        } else {

            // Global config: store it, apply its login parameters, then try the one-time partner
            // login, falling back to autoLogin. loginStatus is not changed, so the closing
            // handleLoginStatus acts on whatever value it already holds.
            if (requestType == 100) {
                retryCount = -1;
                if (result.getGlobalConfig() != null) {
                    // global config
                    app.getRoomManager().setConfigPacket(result.getGlobalConfig());

                    applyLoginParams(result.getGlobalConfig());
                    if (!tryLoginWithUserInfo()) {
                        autoLogin();
                    }
                } else {
                    onConfigFailed();
                }
            } else if (requestType == 3) {
                // A successful login is stored as an account user, with the registered flag false,
                // and marks status 6. A failure shows the server's description or a fallback
                // string, and status 5 sends the user to LoginActivity.
                if (result.isSuccess()) {
                    UserInfo userInfo = result.getUserInfo();
                    userInfo.setRegistered(false);
                    userInfo.setToken(password);
                    SettingStore setting = app.getSettings();
                    setting.saveUserInfo(userInfo);
                    setting.setUserInfo(userInfo);
                    app.saveLoginInfo(userInfo.getUsername(),
                            userInfo.getUserId(), password);
                    app.setForeground(true);
                    loginStatus = 6;
                    HallFragment hall = (HallFragment) getSupportFragmentManager()
                            .findFragmentByTag("home");
                    if (hall != null) {
                        hall.reload();
                    }
                } else {
                    String tip = result.resultDesc;
                    UiUtils.showToast(TextUtils.isEmpty(tip) ? getString(R.string.register_failed) : tip, Toast.LENGTH_LONG);
                    loginStatus = 5;
                }
            } else if (requestType == 2) {// 游客登录
                // Visitor login: the user is stored with the registered flag true, the account is
                // cleared, and getErrorMessage is kept as the pwd user id. Failure sets 4, which
                // opens LoginActivity, and home reloads in both cases.
                if (result.isSuccess()) {
                    UserInfo userInfo = result.getUserInfo();

                    userInfo.setRegistered(true);
                    SettingStore setting = app.getSettings();
                    setting.setUserInfo(userInfo);
                    setting.setAccount("");
                    setting.setPwdUserId(result.getErrorMessage());
                    loginStatus = 6;
                } else {
                    loginStatus = 4;
                }

                HallFragment hall = (HallFragment) getSupportFragmentManager()
                        .findFragmentByTag("home");
                if (hall != null) {
                    hall.reload();
                }
            } else if (101 == requestType) {
                // A reply missing the secret password, user id or username falls back to
                // autoLogin. Otherwise the partner user is stored like an account login, using the
                // secret password as the token.
                signatureRequested = true;
                if (result.isSuccess()) {
                    UserInfo u = result.getUserInfo();
                    if (u.getSecPassword() == null || 0L == u.getUserId()
                            || u.getUsername() == null) {
                        signatureRequested = true;
                        autoLogin();
                    } else {
                        u.setRegistered(false);
                        u.setToken(u.getSecPassword());
                        SettingStore store = app.getSettings();
                        store.saveUserInfo(u);
                        store.setUserInfo(u);
                        app.saveLoginInfoPlain(u.getUsername(), u.getUserId(),
                                u.getSecPassword());
                        app.setForeground(true);

                        // A user with neither a setting nor a bind state gets the set-username
                        // dialog. Returning here skips handleLoginStatus and leaves loginStatus
                        // unchanged.
                        if (u.getSetting() == 0 && u.getBindState() == 0) {
                            settingsDialog = new SetUserNameDialog(
                                    1002,
                                    this,
                                    "设置账号后，也可以使用用户名和密码登陆，现在去设置？",
                                    "", new UShowRetryListener(this), true);
                            settingsDialog.show();

                            HallFragment hall = (HallFragment) getSupportFragmentManager()
                                    .findFragmentByTag("home");
                            if (hall != null) {
                                hall.reload();
                            }

                            return;
                        } else {
                            loginStatus = 6;
                        }

                    }
                } else {
                    String tip = result.resultDesc;
                    UiUtils.showToast(TextUtils.isEmpty(tip) ? getString(R.string.register_failed) : tip, Toast.LENGTH_LONG);
                    signatureRequested = true;
                    autoLogin();
                }

            } else {
                // Remaining request types: a successful login of a live user clears stored data
                // and sets 2, which triggers a visitor login. Any other success is stored and sets
                // 6. On failure, type 1 sets 3 and other types set 2, both also leading to a
                // visitor login.
                if (result.isSuccess()) {
                    SettingStore store = app.getSettings();

                    UserInfo u = result.getUserInfo();
                    if (u.isLive()) {
                        store.clearUserData();
                        loginStatus = 2;
                    } else {
                        u.setRegistered(false);
                        store.saveUserInfo(u);
                        store.setUserInfo(u);
                        loginStatus = 6;
                    }

                    HallFragment hall = (HallFragment) getSupportFragmentManager()
                            .findFragmentByTag("home");
                    if (hall != null) {
                        hall.reload();
                    }

                } else {
                    if (requestType == 1) {
                        loginStatus = 3;
                    } else {
                        loginStatus = 2;
                    }

                    HallFragment hall = (HallFragment) getSupportFragmentManager()
                            .findFragmentByTag("home");
                    if (hall != null) {
                        hall.reload();
                    }
                }
            }

            // Reached by every path except the signature error and the set-username early return.
            handleLoginStatus();
        }
    }

    public void setKeyInterceptor(KeyEventHandler interceptor) {
        keyInterceptor = interceptor;
    }

    @Override
    public void showMessage(String message) {
        // Adds a message dialog under the tag that dismissDialog removes.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(message);
        ft.add(dialog, "waittingdialog");
        ft.show(dialog);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the page in the sliding main container, hiding the previous page and updating
     * currentTag.
     */
    public void showMainFragment(String strTag, Bundle bundle) {
        addOrShowFragment(strTag, bundle, R.id.frament_view_container, true);
    }

    /**
     * Shows an AlertDialogFragment tagged "dialog"; its button clicks come back through
     * onClick(DialogInterface, int), which then calls the stored listener.
     */
    @Override
    public void showDialog(String title, String message, String positive,
                                String negative, DialogInterface.OnClickListener listener) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        AlertDialogFragment.buildArguments(title, message, positive, negative, bundle);
        Fragment fragment = new AlertDialogFragment();
        fragment.setArguments(bundle);
        ft.add(fragment, "dialog");
        dialogClickListener = listener;
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the hall menu only when the hall presenter exists and the menu is currently hidden.
     */
    public void showMenu() {
        if (HallFragment.presenter != null && !HallFragment.presenter.isMenuShown()) {
            HallFragment.presenter.toggleMenu();
        }
    }

    public void setSlidingEnabled(boolean b) {
        slidingView.setSlidingEnabled(b);
    }

    @Override
    public void refresh() {
        if (callbackHandler != null && "home".equals(currentTag)) {
            callbackHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void dismissDialog() {
        removeFragment("waittingdialog");
    }

    @Override
    public void release() {
    }

    public void openPersonHomeFromMenu(UserInfo u) {
        PersonHomeActivity.startPersonHomeFor(this, u, 4);
    }

    /**
     * Does nothing when no fragment has the tag.
     */
    public void removeFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Goes through showFragment with the home menu view, so the highlight and the statistic update
     * as well.
     */
    public void showHomeFragment() {
        showFragment(findViewById(R.id.home));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, and fragmentClasses must be filled
        // before any page is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umshow);
        fragmentClasses = new HashMap();
        fragmentClasses.put("register", RegisterFragment.class);

        fragmentClasses.put("login", LoginFragment.class);
        fragmentClasses.put("personhome", PersonHomeFragment.class);

        fragmentClasses.put("home", HallFragment.class);
        fragmentClasses.put("attention", AttentionFragment.class);
        fragmentClasses.put("shop", StoreFragment.class);


        sharedArgs = new Bundle();
        if (userInfo != null && !userInfo.isRegistered()) {
            userInfo.writeToBundle(sharedArgs);
        }

        slidingView = (SlidingView) findViewById(R.id.frament_view_container);
        // Registers this activity as the sliding view's scroll listener; the menu container below
        // is given zero width.
        slidingView.setScrollListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int pWidth = screenWidth * 5 / 6;
        slidingView.setMenuOffsets(0, 0);
        slidingView.setId(R.id.frament_view_container);
        floatContainer = findViewById(R.id.float_frament_parent);

        findViewById(R.id.menu_container).getLayoutParams().width = 0;

        onPreload();
        Intent intent = this.getIntent();

        startType = this.getIntent().getIntExtra("stype", 0);

        if (startType == 1) {
            roomId = this.getIntent().getIntExtra("roomid", 0);
        }
        // A present sparam forces encoding 1 whatever sparamenc says. For example, sparamenc 0
        // with sparam set still decrypts.
        int nSe = intent.getIntExtra("sparamenc", 0);
        String param = intent.getStringExtra("sparam");
        startParamEncoding = nSe;
        if (param != null) {
            startParam = param;
            startParamEncoding = 1;
        }

        embedded = intent.getBooleanExtra("sembed", false);

        EventLogger.logEvent("sdk",
                "ParseJsonParam = " + startParam + startParamEncoding + "");

        // startParam is static and only replaced when the intent carries sparam, so a launch
        // without it parses the value kept from an earlier launch in the same process.
        if (startParam != null) {
            decryptAndParse(startParam, startParamEncoding);
        }

        // An app id from the start parameter is persisted; otherwise the saved one is restored
        // before initGlobal runs.
        if (appId != null && appId.length() > 0) {
            if (appId != null) {
                saveToken(appId);
            }
        } else {
            appId = loadSavedToken();
        }

        AppUtils.initGlobal(this, null, 0, appId, null);

        // The welcome task is posted before the start page is chosen but runs only after onCreate
        // returns.
        postWelcomeTask();
        int startFlag = intent.getIntExtra("start_flag", 0);
        switch (startFlag) {
            case 0:
                showFragment(findViewById(R.id.home));
                break;
            case 1:
                onAccountRelated(findViewById(R.id.login));
                break;
            case 2:
                onAccountRelated(findViewById(R.id.register));
                break;
            default:
                break;
        }

        UShowApp.getInstance().onStartHook();
    }

    /**
     * Dialogs still showing are dismissed before the window goes away.
     */
    @Override
    public void onDestroy() {
        StatisticsLogger.startReporting(this);
        UiUtils.cancelToast();
        AppUtils.cancelAllNotifications(this);
        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The interceptor consumes the key when it returns true; otherwise normal handling
        // applies.
        if (keyInterceptor == null || !keyInterceptor.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * If a page tag was saved, the restored fragments other than home are dropped. The home view
     * id is then queued for onAttachedToWindow, which passes it to handleTag and so opens home's
     * tagged page in the float container.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String tag = savedInstanceState.getString("Tag");
        if (!TextUtils.isEmpty(tag)) {
            removeFragmentsExcept("home", R.id.home);
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads the user from the application, refreshes sharedArgs and the panel,
        // and re-posts the welcome task when HallFragment requested a retry while the app is in
        // the background.
        super.onResume();
        if (0 == pendingViewId) {
            userInfo = null;
        }
        UShowApp app = (UShowApp) getApplication();
        userInfo = app.getUserInfo();
        if (userInfo != null) {
            userInfo.writeToBundle(sharedArgs);
            refreshUserView();
        }

        if (HallFragment.retryPending) {
            HallFragment.retryPending = false;
            if (!app.isForeground()) {
                postWelcomeTask();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "Tag" so onRestoreInstanceState can tell whether a page was showing.
        outState.putString("Tag", currentTag);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays the queued view once: my_account opens in the main container, any other view via
        // handleTag, and the id is then reset to 0.
        if (pendingViewId != 0) {
            if (pendingViewId == R.id.my_account) {
                onAccountRelated(findViewById(pendingViewId));
            } else {
                handleTag(findViewById(pendingViewId));
            }
            pendingViewId = 0;
        }

    }

    private String password;

    public void onClick(View v) {
        // Only the prepaid view is handled: it logs, clears the highlight and starts charging.
        if (v.getId() == R.id.prepaid) {
            StatisticsLogger.logEvent18Value(1);
            selectMenuView(null);
            reportPageStat((String) v.getTag());
            UiUtils.startCharge(this);
        }
    }

    public void onRegisterClicked() {
        onAccountRelated(findViewById(R.id.register));
    }

    public void onLoginClicked() {
        onAccountRelated(findViewById(R.id.login));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog fragment is removed before the stored listener runs.
        removeFragment("dialog");
        if (dialogClickListener != null) {
            dialogClickListener.onClick(dialog, which);
        }
    }

    public void openPersonHomeFromChat(UserInfo u) {
        // The trailing number passed to startPersonHomeFor differs per entry point: 1 here, 2 from
        // gifts, 4 from the menu.
        PersonHomeActivity.startPersonHomeFor(this, u, 1);
    }

    public void openPersonHomeFromGift(UserInfo u) {
        PersonHomeActivity.startPersonHomeFor(this, u, 2);
    }

    public void showFragment(View v) {
        // The attention page requires login; when notifyIfNotLogin returns true the request is
        // dropped and any pending replay is cleared.
        if (v.getId() == R.id.attention) {
            if (UiUtils.notifyIfNotLogin(this,
                    R.string.visitor_dialog_tip1, 0)) {
                pendingViewId = 0;
                return;
            }
        }

        selectMenuView(v);
        reportPageStat((String) v.getTag());
        showTagFragment(v.getTag());
    }
}
