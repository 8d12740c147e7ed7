/*
 * Drives the live show app under Robolectric from the welcome screen and the host-app handover
 * through login to the hall, a room, the account-name offer and the login page, with the stub
 * servers answering on loopback. setUp resets the static state that UShow, LaunchUtil and
 * AuthIntentBuilder keep, so each test starts as a fresh process would. Helpers build activities
 * and then poll through waitFor until a condition on the app or a view holds, because login and
 * hall loading finish on later looper turns. Started intents are taken one at a time from the
 * starting activity's shadow and fed into the next built activity, following the app's chain of
 * screens.
 */
package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.SetUserNameActivity;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.AuthIntentBuilder;
import com.um.ushow.data.UserInfo;
import com.um.ushow.util.UiUtils;
import com.ys.youshow.LaunchUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ushowstub.UShowStubServers;

/** The live show's start and login, against the loopback stub servers. */
@RunWith(RobolectricTestRunner.class)
public class UShowStartTest {

    /**
     * The application under test; its getUserInfo, getUid and getAccount show who is logged in
     * after each step.
     */
    private UShowApp app;

    @Before
    public void setUp() {
        app = (UShowApp) RuntimeEnvironment.getApplication();
        // The servers are created only on the first call in the JVM, but every call repoints
        // AppConfig's addresses and the proxy properties, so it runs before each test.
        UShowStubServers.start();
        // what a host app handed over stays in UShow's static fields for the process
        UShow.startParam = null;
        // A null user name also makes the token null; appId stays "cp01".
        setHostUser(null, null);
        UiUtils.cancelToast();
        // a host app starts in a new process: no launcher of an earlier test is left
        ReflectionHelpers.setStaticField(LaunchUtil.class, "mInstance", null);
        // Neither singleton may carry an earlier host's data into this test.
        ReflectionHelpers.setStaticField(AuthIntentBuilder.class, "instance", null);
    }

    /**
     * setup() runs create, start and resume, then the poll waits for loginStatus to equal 6. The
     * hall list may still be loading at that point, which is why waitForHall exists.
     */
    private UShow startUShow(Intent intent) throws Exception {
        final UShow ushow = Robolectric.buildActivity(UShow.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ushow.loginStatus == 6;
            }
        });
        return ushow;
    }

    /** what a host app hands over, as UShow keeps it after reading the start parameters */
    private static void setHostUser(String nickname, String username) {
        // For example, setHostUser("阿明", "host_ming") gives authToken "token-host_ming", while a
        // null user name gives a null token whatever the nickname.
        UShow.authToken = username == null ? null : "token-" + username;
        UShow.nickname = nickname;
        UShow.username = username;
        UShow.appId = "cp01";
    }

    /** logs in with a host-app identity; the account is kept as the saved one */
    private void startAsHostUser(Intent intent, final String username) throws Exception {
        // The activity is not kept, and the wait ends when the app's user info carries the given
        // user name rather than on loginStatus. Callers can then read the uid and account at once.
        Robolectric.buildActivity(UShow.class, intent).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getUserInfo() != null && username.equals(app.getUserInfo().getUsername());
            }
        });
    }

    /** the hall's first tab lists the server's rooms on air, the most watched (七七) first */
    private void waitForHall(final UShow ushow) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView anchor = (TextView) ushow.findViewById(R.id.tv_anchor_name);
                // The anchor view may not exist yet, hence the null check before its text is read.
                return ushow.loginStatus == 6 && anchor != null && "七七".equals(anchor.getText().toString());
            }
        });
    }

    /** a host app hands its user over through LaunchUtil; the welcome screen opens UShow */
    private UShow launchFromHost(String nickname, String username, String avatar, int ftype, String fparam)
            throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LaunchUtil launch = LaunchUtil.GetInstance(host, "cp01");
        launch.SetUserInfo(nickname, username, 1, avatar, "token-" + username);
        // Launch must return 1 and leave an intent for WelcomeActivity on the host's shadow. ftype
        // and fparam choose where UShow goes after login: ftype 1 with "20003" leads to that room.
        assertEquals(1, launch.Launch(new Intent(), ftype, fparam, false));
        Intent intent = nextStarted(host);
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Three seconds of looper time lets the welcome screen's delayed step start UShow; the
        // first test shows this happens within 2.7 seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // There is no login wait here, so callers wait for the offer or the hall themselves.
        return Robolectric.buildActivity(UShow.class, nextStarted(welcome)).setup().get();
    }

    /** the offer to set an account name that a partner account without one gets after its login */
    private Dialog waitForSetUserNameOffer() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UShowSteps.showing(SetUserNameDialog.class) != null;
            }
        });
        // The dialog is looked up again because the anonymous Callable cannot hand its result out.
        return UShowSteps.showing(SetUserNameDialog.class);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Half a second of main-looper time lets work that the click posts run before the caller
        // checks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Intent nextStarted(Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls yield successive
        // starts. The assertion makes a missing start fail here rather than later.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void startShowsWelcomeFetchesConfigAndOpensMainScreen() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The check accepts any non-empty prefix of the typing string, the whole string included,
        // so it only needs the animation to have begun.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        String typed = welcome.typingView.getText().toString();
        assertTrue(typed.length() > 0 && app.getString(R.string.welcome_typing_ushow).startsWith(typed));

        // 700 ms plus 2 s puts the looper clock at 2.7 s, by which time UShow must have been
        // started.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(welcome);
        assertEquals(UShow.class.getName(), next.getComponent().getClassName());
        final UShow ushow = startUShow(next);
        assertNotNull(app.getRoomManager().getConfigPacket());
        assertEquals("home", ushow.getCurrentTag());
        // the hall's first tab ("热门") lists the server's rooms on air, the most watched (七七) first
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView anchor = (TextView) ushow.findViewById(R.id.tv_anchor_name);
                return anchor != null && "七七".equals(anchor.getText().toString());
            }
        });
    }

    @Test
    public void firstStartMakesGuestAccountAndNextStartKeepsIt() throws Exception {
        waitForHall(startUShow(new Intent()));
        UserInfo user = app.getUserInfo();
        assertTrue(user.isGuest());
        assertTrue(user.getUserId() > 0);
        // Guest nicknames derive from the id, so a guest with id 1234 is named "游客1234".
        assertEquals("游客" + user.getUserId(), user.getNickname());
        assertTrue(app.isForeground());

        // the user leaves the app and starts it again: the device's guest comes back
        app.onAppFinish();
        waitForHall(startUShow(new Intent()));
        assertTrue(app.getUserInfo().isGuest());
        assertEquals(user.getUserId(), app.getUserInfo().getUserId());
        assertEquals(user.getNickname(), app.getUserInfo().getNickname());
    }

    @Test
    public void nextStartLogsInWithSavedAccount() throws Exception {
        setHostUser("阿明", "host_ming");
        startAsHostUser(new Intent(), "host_ming");
        long uid = app.getUid();
        assertEquals("host_ming", app.getAccount());

        // With no identity handed over, only the saved account can explain a non-guest user with
        // the same uid.
        setHostUser(null, null);
        startUShow(new Intent());
        assertEquals(uid, app.getUserInfo().getUserId());
        assertFalse(app.getUserInfo().isGuest());
    }

    @Test
    public void hostAppIdentityLogsInToTheHall() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty appId gives no launcher at all.
        assertNull(LaunchUtil.GetInstance(host, ""));

        UShow ushow = launchFromHost("小红", "host_hong", "http://img.example/h.png", 0, null);
        // a new partner account is offered to set an account name; the user closes the offer
        click(waitForSetUserNameOffer(), R.id.close_btn);
        waitForHall(ushow);
        UserInfo user = app.getUserInfo();
        assertEquals("host_hong", user.getUsername());
        assertEquals("小红", user.getNickname());
        assertEquals("http://img.example/h.png", user.getHeadUrl());
        assertFalse(user.isGuest());
    }

    @Test
    public void hostUserWithoutAvatarGoesToTheRoomAskedFor() throws Exception {
        UShow ushow = launchFromHost("阿刚", "host_gang", null, 1, "20003");
        // After right_btn, UShow itself must start ChatRoomActivity with roomid 20003 as a long
        // extra.
        click(waitForSetUserNameOffer(), R.id.right_btn);
        Intent room = nextStarted(ushow);
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20003L, room.getLongExtra("roomid", 0));
        assertEquals("阿刚", app.getUserInfo().getNickname());
        assertTrue(TextUtils.isEmpty(app.getUserInfo().getHeadUrl()));
    }

    @Test
    public void partnerAccountSetsItsNameOnceThenLogsInWithIt() throws Exception {
        UShow ushow = launchFromHost("阿芳", "host_fang", null, 0, null);
        // left_btn accepts the offer and leads to SetUserNameActivity.
        click(waitForSetUserNameOffer(), R.id.left_btn);
        Intent next = nextStarted(ushow);
        assertEquals(SetUserNameActivity.class.getName(), next.getComponent().getClassName());
        SetUserNameActivity set = Robolectric.buildActivity(SetUserNameActivity.class, next).setup().get();
        ((EditText) set.findViewById(R.id.username_edit)).setText("fang2026");
        ((EditText) set.findViewById(R.id.pwd_edit)).setText("secret66");
        set.findViewById(R.id.save_btn).performClick();
        // Saving is asynchronous, so the wait ends on the success toast.
        final String done = app.getString(R.string.setusername_success);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // the host hands the same user over again: no offer this time, straight to the hall
        ShadowDialog.reset();
        // The second handover stands for a new host process, so the singletons are cleared as
        // setUp does.
        ReflectionHelpers.setStaticField(LaunchUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AuthIntentBuilder.class, "instance", null);
        waitForHall(launchFromHost("阿芳", "host_fang", null, 0, null));
        // The absence of any dialog shows the offer is not repeated once the account has a name.
        assertNull(ShadowDialog.getLatestDialog());

        // and the account name logs in with the password chosen
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText("fang2026");
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("secret66");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Success is seen as LoginActivity finishing with the app's account switched to
                // the chosen name.
                return login.isFinishing() && "fang2026".equals(app.getAccount());
            }
        });
    }

    @Test
    public void loginRefusesEmptyNameAndWrongPassword() throws Exception {
        setHostUser("阿兰", "host_lan");
        startAsHostUser(new Intent(), "host_lan");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused at once, so no wait is needed here; the wrong password needs
        // the server's reply, hence the poll below.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.username_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.username_edit)).setText("host_lan");
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("wrong-pass");
        login.findViewById(R.id.login_btn).performClick();
        final String failed = app.getString(R.string.login_failed);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failed.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void backOnTheLoginPageReturnsToTheHall() throws Exception {
        UShow ushow = startUShow(new Intent());
        ushow.onLoginClicked();
        // Idling commits the fragment transaction before visibility is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment login = ushow.getSupportFragmentManager().findFragmentByTag("login");
        assertTrue(login.isVisible());

        // Back while the login fragment shows must return to the home fragment instead of
        // finishing UShow.
        ushow.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isVisible());
        assertTrue(ushow.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertFalse(ushow.isFinishing());
    }
}
