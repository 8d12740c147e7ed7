/*
 * Robolectric tests for the FM radio screen, run against a local stub server whose FM handlers are
 * registered before any activity is built. The first test opens the screen as tab 2 of the main
 * activity and waits for background loading with idle(). It then checks the station list and feeds
 * the queued service intents into a hand-built FMBackgroundService. Last, it opens the program
 * guide and switches it to tomorrow. The second test stops or destroys the activity before loading
 * can finish and checks what happens afterwards.
 */
package com.tv.nbplayer.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldania.youxiu.xgyybfq.LaunchApp;
import com.tv.nbplayer.bean.FMNodesBean;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.MainActivityus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import playerstub.FmStubHandlers;
import playerstub.PlayerStubServer;

@RunWith(RobolectricTestRunner.class)
public class TVFMActivityTest {

    /**
     * Gives background work about half a second (25 rounds of 20 ms) and drains the main looper
     * after each sleep so posted callbacks run on the test thread; it always runs all 25 rounds
     * and never stops early.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 电台标签: 分类下列出电台(滤掉港台), 点电台在后台服务里收听直播, 节目单来自蜻蜓接口; 明天的节目不播 */
    @Test
    public void fmTabListsStationsAndAStationPlays() throws Exception {
        PlayerStubServer.start();
        FmStubHandlers.registerAll();
        LaunchApp.allowEmbeddedActivities();
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class).setup().get();
        // Tab 2 hosts the FM screen as an embedded activity, read back through the main activity's
        // LocalActivityManager.
        main.showTab(2);
        Activity fm = main.getLocalActivityManager().getCurrentActivity();
        idle();
        ListView stations = (ListView) fm.findViewById(R.id.fragment).findViewById(R.id.listView);
        assertEquals(2, stations.getAdapter().getCount());
        // Index 1 is the second of the two listed stations.
        assertEquals("经济之声", ((FMNodesBean) stations.getAdapter().getItem(1)).getName());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Emptying the queue first means the loop below sees only the intents that the click
        // caused.
        app.clearStartedServices();
        stations.performItemClick(null, 1, 1);
        assertEquals("直播:经济之声", ((TextView) fm.findViewById(R.id.tv_jiemu)).getText().toString());
        // Robolectric only records startService calls, so the test builds the service itself and
        // hands it each queued intent in order until the queue returns null.
        FMBackgroundService service = Robolectric.buildService(FMBackgroundService.class).create().get();
        for (Intent intent; (intent = app.getNextStartedService()) != null;) {
            service.onStartCommand(intent, 0, 1);
        }
        idle();
        assertTrue(service.isPlayFm());

        fm.findViewById(R.id.la_menu).performClick();
        idle();
        ListView guide = (ListView) fm.findViewById(R.id.pop_fragment).findViewById(R.id.listView);
        assertEquals(View.VISIBLE, fm.findViewById(R.id.la_dialog).getVisibility());
        assertEquals(8, guide.getAdapter().getCount());

        // After switching to tomorrow, the list is looked up again instead of reusing the earlier
        // reference.
        fm.findViewById(R.id.la_mingtian).performClick();
        idle();
        guide = (ListView) fm.findViewById(R.id.pop_fragment).findViewById(R.id.listView);
        app.clearStartedServices();
        guide.performItemClick(null, 0, 0);
        // Clicking a program that has not started yet only shows a toast: the now-playing text
        // keeps the live station and no service intent is queued.
        assertEquals("节目还没有开始!", ShadowToast.getTextOfLatestToast());
        assertEquals("直播:经济之声", ((TextView) fm.findViewById(R.id.tv_jiemu)).getText().toString());
        assertNull(app.getNextStartedService());
    }

    /** 电台还没列出就离开电台界面: 停在后台的界面照样放上电台列表, 关掉的界面不再开始收听 */
    @Test
    public void leavingBeforeTheStationsLoadDoesNotCrash() throws Exception {
        PlayerStubServer.start();
        FmStubHandlers.registerAll();
        // The activity is paused and stopped before idle() runs, so the station list arrives while
        // the screen is stopped.
        TVFMActivity stopped = Robolectric.buildActivity(TVFMActivity.class)
                .create().start().resume().pause().stop().get();
        idle();
        assertNotNull(stopped.getSupportFragmentManager().findFragmentById(R.id.fragment));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        // This instance is destroyed before loading finishes, so any late result must not queue a
        // service start.
        Robolectric.buildActivity(TVFMActivity.class).create().start().resume().pause().stop().destroy();
        idle();
        assertNull(app.getNextStartedService());
    }
}
