package com.um.ushow.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.library.youshow.R;
import com.um.actionlog.common.database.DBManager;
import com.um.actionlog.common.datapacket.AnalyticsData;
import com.um.ushow.UShowApp;
import com.um.ushow.main.UShow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import sdkstub.ActionLogServer;
import ushowstub.UShowStubServers;

/** The live show hands its statistics events to the UM analytics SDK, which uploads them when UShow closes. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void eventsReachTheLogServerWhenUShowCloses() throws Exception {
        UShowApp app = (UShowApp) RuntimeEnvironment.getApplication();
        UShowStubServers.start();
        ActionLogServer log = new ActionLogServer(app);
        UShowStubServers.route("log.example", log);
        UShow.startParam = null;
        ActivityController<UShow> controller = Robolectric.buildActivity(UShow.class, new Intent()).setup();
        UShow ushow = controller.get();
        for (int i = 0; i < 300 && ushow.findViewById(R.id.rly_charge) == null; i++) {
            idle(1);
        }
        ushow.findViewById(R.id.rly_charge).performClick(); // 充值 from the hall's menu: event 18, value 10
        DBManager db = new DBManager(app);
        assertTrue(db.query().size() > 0);
        db.closeDB();

        controller.pause().stop().destroy();
        for (int i = 0; i < 200 && log.getReceived().isEmpty(); i++) {
            idle(1);
        }
        idle(20);
        boolean charge = false;
        for (AnalyticsData d : log.getReceived()) {
            charge |= d.getType() == 18 && d.getPosition() == 10;
        }
        assertTrue(charge);
        // the uploaded rows are cleared (an event logged after the upload waits for the next one)
        db = new DBManager(app);
        for (AnalyticsData d : db.query()) {
            assertFalse(d.getType() == 18 && d.getPosition() == 10);
        }
        db.closeDB();
        log.stop();
    }
}
