/*
 * Checks that closing the live show hands its queued statistics rows to the upload service, which
 * sends them to the stub log server and then empties the local table. The service is built and
 * started by hand from the intent the application recorded, because Robolectric records
 * startService calls rather than running them.
 */
package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.startAs;
import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.um.ushow.database.StatisticsDao;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.statistics.StatisticsRecord;
import com.um.ushow.statistics.UBStatisticsService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ushowstub.UShowStubServers;

/** Closing the live show uploads its statistics rows to the log server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @Test
    public void closingUploadsRowsAndClearsThem() throws Exception {
        UShow ushow = startAs("阿伟", "stat_wei");
        StatisticsLogger.logEvent2();
        // Counts the rows queued locally before closing; the server must later gain exactly this
        // many.
        final int pending = StatisticsDao.getInstance().getAll().size();
        assertTrue(pending > 0);
        final int before = UShowStubServers.statisticsRows().size();

        UShowSteps.closeUShow();
        Intent start = Shadows.shadowOf(ushow.getApplication()).getNextStartedService();
        assertNotNull(start);
        // startCommand(0, 1) runs the command with no flags and start id 1.
        Robolectric.buildService(UBStatisticsService.class, start).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counting from the server's earlier size means rows left by other tests do not
                // affect the check.
                return UShowStubServers.statisticsRows().size() == before + pending;
            }
        });
        boolean logged = false;
        for (StatisticsRecord row : UShowStubServers.statisticsRows().subList(before, before + pending)) {
            // Only one of the newly uploaded rows needs type 2 for the check to pass.
            logged |= row.getType() == 2;
        }
        assertTrue(logged);
        assertEquals(0, StatisticsDao.getInstance().getAll().size());
    }
}
