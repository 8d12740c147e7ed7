package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.startAs;
import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.um.ushow.database.StatisticsDao;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.statistics.StatisticsRecord;
import com.um.ushow.statistics.UBStatisticsService;
import com.um.ushow.update.PluginListener;
import com.um.ushow.update.PluginManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ushowstub.UShowStubServers;

/** Closing the live show uploads its statistics rows to the log server; the pay-plugin update check. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @Test
    public void closingUploadsRowsAndClearsThem() throws Exception {
        UShow ushow = startAs("阿伟", "stat_wei");
        StatisticsLogger.logEvent2();
        final int pending = StatisticsDao.getInstance().getAll().size();
        assertTrue(pending > 0);
        final int before = UShowStubServers.statisticsRows().size();

        UShowSteps.closeUShow();
        Intent start = Shadows.shadowOf(ushow.getApplication()).getNextStartedService();
        assertNotNull(start);
        Robolectric.buildService(UBStatisticsService.class, start).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UShowStubServers.statisticsRows().size() == before + pending;
            }
        });
        boolean logged = false;
        for (StatisticsRecord row : UShowStubServers.statisticsRows().subList(before, before + pending)) {
            logged |= row.getType() == 2;
        }
        assertTrue(logged);
        assertEquals(0, StatisticsDao.getInstance().getAll().size());
    }

    @Test
    public void pluginCheckAnswersFromTheUpdateServer() throws Exception {
        UShow ushow = startAs("阿伟", "stat_wei");
        final int[] result = {0, 0};
        PluginListener listener = new PluginListener() {
            public void onCheckResult(int r, int type) {
                result[0] = r;
                result[1] = type;
            }

            public void onDownloadResult(int r, int type) {
            }
        };
        PluginManager manager = new PluginManager(ushow, listener);
        manager.checkUpdate(20);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[1] == 20;
            }
        });
        assertEquals(1, result[0]);
        assertFalse(manager.isPluginReady(20)); // nothing downloaded yet
    }
}
