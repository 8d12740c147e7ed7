/*
 * Follows the launch path: the splash screen's name and version label, its timed hand-off to the
 * main screen, and the main screen opening with its tab bar and the platform tab current.
 */
package com.zalmelio.nbplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldania.youxiu.xgyybfq.LaunchApp;
import com.raldania.youxiu.xgyybfq.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playerstub.PlayerStubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** 启动页显示应用名和版本, 3 秒后打开主界面, 主界面带着标签并显示第一个标签(平台) */
    @Test
    public void splashShowsNameAndVersionThenMainOpensWithTabs() {
        PlayerStubServer.start(); // 启动时向配置服务器取配置(AppConfig.Init)
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView name = (TextView) welcome.findViewById(R.id.txtappname);
        assertEquals(welcome.getString(R.string.app_name) + "(版本:1.0)", name.getText().toString());

        // The main looper is advanced in simulated time: at 2900 ms nothing has started, and the
        // next 200 ms, reaching 3100 ms, passes the 3 second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivityus.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started the main screen.
        assertTrue(welcome.isFinishing());

        LaunchApp.allowEmbeddedActivities();
        // The main screen is built from the splash's own intent, as Android would launch it from
        // there.
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class, next).setup().get();
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.main_tabs);
        assertEquals("在线", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PlatformActivityus);
    }
}
