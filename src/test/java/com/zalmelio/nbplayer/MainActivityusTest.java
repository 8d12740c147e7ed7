/*
 * Checks that the first Back press on the tab screen shows the exit prompt toast while neither the
 * host activity nor its embedded current tab activity starts finishing.
 */
package com.zalmelio.nbplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import com.raldania.youxiu.xgyybfq.LaunchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityusTest {

    /** 标签界面上第一次按返回: 提示"再按一次退出程序", 程序不退出 (第二次会 System.exit, 不测) */
    @Test
    public void firstBackOnTabScreenAsksAgainAndStays() {
        LaunchApp.allowEmbeddedActivities();
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class).setup().get();
        // The press arrives as a down event and then an up event through dispatchKeyEvent, as a
        // real key press would.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The tab's own activity, held by the LocalActivityManager, must stay alive as well as the
        // host.
        assertFalse(main.getLocalActivityManager().getCurrentActivity().isFinishing());
    }
}
