package com.um.ushow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.tcp.TcpSocketManager;
import com.um.ushow.util.UiUtils;
import com.ys.youshow.LaunchUtil;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowToast;

import ushowstub.UShowStubServers;

/** The live show's start and login, against the loopback stub servers. */
@RunWith(RobolectricTestRunner.class)
public class UShowStartTest {

    private UShowApp app;

    @Before
    public void setUp() {
        app = (UShowApp) RuntimeEnvironment.getApplication();
        UShowStubServers.start();
        // what a host app handed over stays in UShow's static fields for the process
        UShow.startParam = null;
        setHostUser(null, null);
        UiUtils.cancelToast();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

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
        UShow.authToken = username == null ? null : "token-" + username;
        UShow.nickname = nickname;
        UShow.username = username;
        UShow.appId = "cp01";
    }

    /** logs in with a host-app identity; the account is kept as the saved one */
    private void startAsHostUser(Intent intent, final String username) throws Exception {
        Robolectric.buildActivity(UShow.class, intent).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getUserInfo() != null && username.equals(app.getUserInfo().getUsername());
            }
        });
    }

    private Intent nextStarted(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void startShowsWelcomeFetchesConfigAndOpensMainScreen() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        String typed = welcome.typingView.getText().toString();
        assertTrue(typed.length() > 0 && app.getString(R.string.welcome_typing_ushow).startsWith(typed));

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
    public void firstStartMakesGuestAccount() throws Exception {
        startUShow(new Intent());
        UserInfo user = app.getUserInfo();
        assertTrue(user.isGuest());
        assertTrue(user.getUserId() > 0);
        assertEquals("游客" + user.getUserId(), user.getNickname());
        assertTrue(app.isForeground());
    }

    @Test
    public void nextStartLogsInWithSavedAccount() throws Exception {
        setHostUser("阿明", "host_ming");
        startAsHostUser(new Intent(), "host_ming");
        long uid = app.getUid();
        assertEquals("host_ming", app.getAccount());

        setHostUser(null, null);
        startUShow(new Intent());
        assertEquals(uid, app.getUserInfo().getUserId());
        assertFalse(app.getUserInfo().isGuest());
    }

    @Test
    public void hostAppIdentityLogsIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LaunchUtil launch = LaunchUtil.GetInstance(host, "cp01");
        launch.SetUserInfo("小红", "host_hong", 2, "http://img.example/h.png", "token-hong");
        assertEquals(1, launch.Launch(new Intent(), 0, null, false));
        Intent intent = nextStarted(host);
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        startAsHostUser(nextStarted(welcome), "host_hong");
        UserInfo user = app.getUserInfo();
        assertEquals("host_hong", user.getUsername());
        assertEquals("小红", user.getNickname());
        assertFalse(user.isGuest());
    }

    @Test
    public void loginRefusesEmptyNameAndWrongPassword() throws Exception {
        setHostUser("阿兰", "host_lan");
        startAsHostUser(new Intent(), "host_lan");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
    public void chatServerAcknowledgesUserLogin() throws Exception {
        startUShow(new Intent());
        final TcpSocketManager tcp = app.getStatistics();
        final Field loggedIn = TcpSocketManager.class.getDeclaredField("loggedIn");
        loggedIn.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return loggedIn.getBoolean(tcp);
            }
        });
    }
}
