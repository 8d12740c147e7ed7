/*
 * Acts as the Android Application and a process-wide singleton that lazily creates and owns shared
 * services: settings storage, the API client, the room/gift manager and the TCP statistics
 * connection. Activities register themselves, so the app can tell whether any is started and can
 * finish them all. After that, onAppFinish releases the services and nulls them so the lazy
 * getters rebuild them on next use. Server endpoints and user info round-trip through a Bundle via
 * AppConfig. Login credentials are derived through UMSec before being stored in the settings.
 */
package com.um.ushow;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.sec.UMSec;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.GlobalConfig;
import com.um.ushow.database.DatabaseHelper;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.net.ApiClient;
import com.um.ushow.room.image.GiftManager;
import com.um.ushow.tcp.TcpSocketManager;
import com.um.ushow.util.CrashHandler2;
import com.um.ushow.util.EventLogger;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.LaunchUiCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UShowApp extends Application implements Thread.UncaughtExceptionHandler
{
    /**
     * Assigned in the constructor, so it refers to the last UShowApp constructed.
     */
    private static UShowApp instance;
    private static boolean configLoaded = false;
    private String sessionTag;
    private SettingStore settings;
    private GiftManager roomManager;
    private ApiClient networkManager;
    private boolean foreground = false;
    private TcpSocketManager statistics;
    private List activities;


    public Object uiCallback;
    public boolean stateFlag = false;
    public boolean keepAlive = false;

    public UShowApp()
    {
        super();
        instance = UShowApp.this;
        activities = new ArrayList();
        EventLogger.logEvent("UShowApp", "new UShowApp");
    }

    public static UShowApp getInstance()
    {
        // Constructing a new object already sets instance through the constructor; this assignment
        // stores the same object.
        if (instance == null) instance = new UShowApp();
        return instance;
    }

    public static void loadFromBundle(Bundle bundle)
    {
        // The flag is set before the null check, so only the first call can apply a bundle, even
        // when that call passes null.
        if (configLoaded) return;
        configLoaded = true;
        if (bundle == null) return;
        // Exceptions are swallowed; keys applied before a failure stay applied, and the rest keep
        // their previous values.
        try
        {
            // Missing keys fall back to the current values, so an empty bundle leaves AppConfig
            // unchanged.
            AppConfig.csAddress = bundle.getString("CSAddr", AppConfig.csAddress);
            AppConfig.csPort = bundle.getInt("CSPort", AppConfig.csPort);
            AppConfig.usAddress = bundle.getString("USAddr", AppConfig.usAddress);
            AppConfig.usPort = bundle.getInt("USPort", AppConfig.usPort);
            UserInfo userInfo = UserInfo.fromBundle(bundle);
            if (userInfo != null) UShowApp.getInstance().getSettings()
                    .setUserInfo(userInfo);
        }
        catch (Exception e)
        {
        }
    }

    public static void saveToBundle(Bundle bundle)
    {
        if (bundle == null) return;
        EventLogger.logEvent("BaseActivity", "onSaveInstanceState");
        // Uses the same keys that loadFromBundle reads, so a saved bundle restores these endpoints
        // and the user info.
        bundle.putString("CSAddr", AppConfig.csAddress);
        bundle.putInt("CSPort", AppConfig.csPort);
        bundle.putString("USAddr", AppConfig.usAddress);
        bundle.putInt("USPort", AppConfig.usPort);
        UserInfo userInfo = UShowApp.getInstance().getUserInfo();
        if (userInfo != null) userInfo.writeToBundle(bundle);
    }

    private void initServices()
    {
        NetEvent.updateNetType(this);

        // Calling the lazy getters here creates the settings store and API client at startup
        // instead of on first use.
        getSettings();
        getNetworkManager();
        CrashHandler2.getInstance().install();

    }

    public void addActivity(Activity activity)
    {
        // The list keeps insertion order and allows duplicates; isBusy walks it from the newest
        // entry.
        activities.add(activity);
    }

    public void setLaunchCallback(Class cls, int tabId, Object callback, boolean byDoor)
    {
        // A null callback keeps the previously stored one rather than clearing it.
        if (callback != null) this.uiCallback = callback;
        if (uiCallback != null)
        {
            try
            {
                if (uiCallback instanceof LaunchUiCallBack)
                {
                    LaunchUiCallBack uiCallBack = (LaunchUiCallBack) uiCallback;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /** 嵌入宿主时由宿主的界面回调切换到 UShow，否则直接打开 */
    public void start(Class cls, int ctrlType, Activity parent, boolean newTask)
    {
        // With no host callback and a null parent, nothing is started.
        if (uiCallback instanceof LaunchUiCallBack)
        {
            ((LaunchUiCallBack) uiCallback).GotoUShow(ctrlType, cls);
        }
        else if (parent != null)
        {
            Intent intent = new Intent(parent, cls);
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            parent.startActivity(intent);
        }
    }

    public void setSessionTag(String sessionTag)
    {
        this.sessionTag = sessionTag;
    }

    public void setForeground(boolean value)
    {
        // Reporting runs before the flag changes, so isForeground still returns the old value
        // during reportLogin or stopReporting.
        if (value) reportLogin();
        else stopReporting();
        this.foreground = value;
    }

    public TcpSocketManager getStatistics()
    {
        // Created on demand, so this getter never returns null and the null checks in reportLogin
        // and stopReporting always pass.
        if (statistics == null) statistics = new TcpSocketManager();
        return statistics;
    }

    public void removeActivity(Activity activity)
    {
        // List.remove drops only the first matching entry, so an activity added twice stays listed
        // once.
        if (activities.size() > 0) this.activities.remove(activity);
    }

    public void finishAllActivities(boolean exitApp)
    {
        try
        {
            // The finally block runs onAppFinish even when finishing an activity throws, although
            // the list is then not cleared.
            Iterator it = activities.iterator();
            while (it.hasNext())
            {
                Activity activity = (Activity) it.next();
                if (activity != null) activity.finish();
            }
            activities.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (exitApp) onAppFinish();
        }
    }

    public void onStartHook()
    {
    }

    public void onAppFinish()
    {
        EventLogger.logEvent("UShowApp", "onAppFinish");
        // Each service is nulled after release so its lazy getter builds a fresh one if the app
        // keeps running; the API client is only cancelled and stays in place.
        if (statistics != null)
        {
            statistics.close();
            statistics = null;
        }
        if (roomManager != null)
        {
            // Timestamps are saved before pending requests are cancelled; getRoomManager reloads
            // them when it recreates the manager.
            roomManager.saveTimestamps();
            roomManager.cancelPendingRequests();
            roomManager = null;
        }
        settings = null;

        ImageWorker.release();
        DatabaseHelper.closeDatabase();
        if (networkManager != null)
        {
            networkManager.cancelAll();
        }
    }

    public void reportLogin()
    {
        if (getStatistics() != null)
        {
            long uid = getUid();
            String pwd = getPwdUserId();

            UserInfo info = getUserInfo();
            // Type is 0 by default, 2 for a registered user and 3 when isAdmin holds; registration
            // is checked first, so a user matching both is reported as 2.
            int userType = 0;
            if (info.isRegistered()) userType = 2;
            else if (getInstance().isAdmin()) userType = 3;

            getStatistics().loginIfChanged(uid, pwd, userType);
        }
    }

    public void stopReporting()
    {
        if (getStatistics() != null)
            getStatistics().release();
    }

    public GiftManager getRoomManager()
    {
        if (roomManager == null)
        {
            roomManager = new GiftManager(this);
            // Timestamps load right after creation, so a manager recreated after onAppFinish
            // starts from the last saved state.
            roomManager.loadTimestamps();
        }
        return roomManager;
    }

    public GlobalConfig getServerTime()
    {
        return getRoomManager().getConfigPacket();
    }

    public ApiClient getNetworkManager()
    {
        if (networkManager == null)
        {
            networkManager = new ApiClient(this);
        }
        return networkManager;
    }

    public String getAccount()
    {
        return getSettings().getAccount();
    }

    public SettingStore getSettings()
    {
        if (settings == null)
        {
            // Rebuilt after onAppFinish nulls it, with this Application as its context.
            settings = new SettingStore(this);
        }
        return settings;
    }


    public long getUid()
    {
        return getSettings().getUid();
    }


    public String getUserName()
    {
        return getSettings().getUserName();
    }

    public String getPwdUserId()
    {
        return getSettings().getPwdUserId();
    }

    public String getRegisterToken()
    {
        return getSettings().getRegisterToken();
    }

    public void saveLoginInfo(String account, long uid, String pwd)
    {
        // The user name and password id are both derived from the password, keyed by the account
        // and by the uid as a decimal string (uid 42 becomes "42"). An empty or null account
        // stores a null user name.
        SettingStore settingStore = getSettings();
        if (TextUtils.isEmpty(account)) settingStore.setUserName(null);
        else settingStore.setUserName(UMSec.createLoginPassword(pwd, account, null));
        settingStore.setPwdUserId(UMSec.createLoginPassword(pwd, String.valueOf(uid), null));
        settingStore.setRegisterToken(UMSec.createRegPassword(pwd, null));
        settingStore.setAccount(account);
        settingStore.setUid(uid);
    }

    public void saveLoginInfoPlain(String account, long uid, String pwd)
    {
        SettingStore settingStore = getSettings();
        if (TextUtils.isEmpty(account)) settingStore.setUserName(null);
        else settingStore.setUserName(UMSec.createLoginPasswordWithReg(pwd, account, null));
        settingStore.setPwdUserId(UMSec.createLoginPasswordWithReg(pwd, String.valueOf(uid), null));
        // Unlike saveLoginInfo, the register token is the password as given, and the other two
        // values use the WithReg derivation.
        settingStore.setRegisterToken(pwd);
        settingStore.setAccount(account);
        settingStore.setUid(uid);
    }

    public UserInfo getUserInfo()
    {
        return getSettings().getUserInfo();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initServices();
    }

    public boolean isForeground()
    {
        return foreground;
    }

    public boolean isLiveHost()
    {
        // Both checks read UserInfo flags directly: a live host means isRegistered, and admin
        // means isOnline.
        return getUserInfo().isRegistered();
    }

    public boolean isAdmin()
    {
        return getUserInfo().isOnline();
    }

    public String getSessionTag()
    {
        return this.sessionTag;
    }

    public boolean isBusy()
    {
        if (activities.size() > 0)
        {
            // Returns true at the first BaseActivity or BaseFragmentActivity that reports started;
            // other activity types are ignored, and an empty list gives false.
            for (int i = activities.size() - 1; i >= 0; i--)
            {
                Activity activity = (Activity) activities.get(i);
                if ((activity instanceof BaseActivity && ((BaseActivity) activity).isStarted()) || (activity instanceof BaseFragmentActivity && ((BaseFragmentActivity) activity).isStarted())) return true;
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e)
    {
        // Ends the process at once with status 0, without logging the throwable.
        System.exit(0);
    }
}
