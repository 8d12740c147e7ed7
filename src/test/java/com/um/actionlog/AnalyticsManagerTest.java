/*
 * Checks the action-log analytics: a TLV packet built from events parses back to the same fields,
 * and events recorded through AnalyticsManager stay in its database until an upload succeeds. The
 * upload tests start an ActionLogServer and point the JVM's HTTP proxy properties at it, so the
 * manager's request lands there; the earlier values are put back in finally. handleAnswer then
 * runs the main looper so the manager can act on the server's answer.
 */
package com.um.actionlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.um.actionlog.common.AnalyticsManager;
import com.um.actionlog.common.database.DBManager;
import com.um.actionlog.common.datapacket.AnalyticsData;
import com.um.actionlog.common.tlv.TLVAnalyticsPack;
import com.um.actionlog.common.tlv.TLVDirection;
import com.um.actionlog.common.tlv.TLVPackBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import sdkstub.ActionLogServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    /**
     * The start time is 1000 + type, so each event's time tells it apart; type 5 gives the 1005
     * asserted below.
     */
    private static AnalyticsData event(int type, int count, String resource) {
        AnalyticsData d = new AnalyticsData();
        d.setStartTime(1000 + type);
        d.setType(type);
        d.setCount(count);
        d.setAllTime(7);
        d.setPosition(3);
        d.setResource(resource);
        return d;
    }

    /**
     * System.setProperty returns the earlier value, or null if there was none; null means the
     * property is cleared again.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void tlvPacketIsReadBackAsWritten() {
        ByteBuffer buf = TLVPackBuilder.buildAnalyticsPack(Arrays.asList(event(5, 2, "播放"), event(9, 1, null)));
        // The whole backing array is given as the length to parse.
        TLVAnalyticsPack pack = new TLVAnalyticsPack(TLVDirection.TLV_UPGOING).parse(buf, buf.array().length);
        assertEquals(TLVAnalyticsPack.TLV_ANALYTICS_UPGOING, pack.getTag());
        assertEquals(2, pack.getTlvList().size());
        TLVAnalyticsPack.TLVAnalyticsInfoPack first = (TLVAnalyticsPack.TLVAnalyticsInfoPack) pack.getTlvList().get(0);
        assertEquals(1005, first.getPackStartTime().getValue());
        assertEquals(2, first.getPackCount().getValue());
        assertEquals("播放", first.getPackResource().getValue());
        TLVAnalyticsPack.TLVAnalyticsInfoPack second = (TLVAnalyticsPack.TLVAnalyticsInfoPack) pack.getTlvList().get(1);
        assertEquals(9, second.getPackType().getValue());
        // A null resource goes in and comes back as null.
        assertEquals(null, second.getPackResource().getValue());
    }

    @Test
    public void eventsAreStoredThenClearedAfterUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActionLogServer server = new ActionLogServer(context);
        // The previous proxy values are kept so finally can restore them.
        String host = System.setProperty("http.proxyHost", "127.0.0.1");
        String port = System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            AnalyticsManager.init("main", "sub", true);
            AnalyticsManager.recordData(context, event(4, 1, "a"));
            AnalyticsData counted = event(6, 1, null);
            // The same event, with start time 0, is recorded twice. Together with event "a" the
            // store holds 2 rows, because the second recording of this event is counted into the
            // first row: count 1 + 1 = 2, as the upload checks.
            counted.setStartTime(0);
            AnalyticsManager.recordData(context, counted);
            AnalyticsManager.recordData(context, counted);
            DBManager db = new DBManager(context);
            assertEquals(2, db.query().size());
            db.closeDB();

            AnalyticsManager.sendData(context);
            // Waits up to 100 × 50 ms = 5 s for both events to arrive.
            for (int i = 0; i < 100 && server.getReceived().size() < 2; i++) {
                Thread.sleep(50);
            }
            handleAnswer();
            assertEquals(2, server.getReceived().size());
            // The second event received is the one recorded twice, now carrying count 2.
            assertEquals(2, server.getReceived().get(1).getCount());
            db = new DBManager(context);
            // After the answer is handled, a successful upload leaves no rows.
            assertTrue(db.query().isEmpty());
            db.closeDB();
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            server.stop();
        }
    }

    /** an upload the server rejects (state 1) leaves the events stored for the next upload */
    @Test
    public void eventsStayStoredWhenTheServerRejectsTheUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final CountDownLatch answered = new CountDownLatch(1);
        ActionLogServer server = new ActionLogServer(context) {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request body is replaced by an empty stream before the normal handling, so
                // the server sees no events. A null output stream keeps the original response
                // stream.
                exchange.setStreams(new ByteArrayInputStream(new byte[0]), null);
                super.handle(exchange);
                // Counted down only after the answer is written, so the test handles a finished
                // reply.
                answered.countDown();
            }
        };
        String host = System.setProperty("http.proxyHost", "127.0.0.1");
        String port = System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            AnalyticsManager.init("main", "sub", true);
            AnalyticsManager.recordData(context, event(4, 1, "a"));
            AnalyticsManager.sendData(context);
            assertTrue(answered.await(5, TimeUnit.SECONDS));
            handleAnswer();
            DBManager db = new DBManager(context);
            assertEquals(1, db.query().size());
            db.closeDB();
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            server.stop();
        }
    }

    /** an event recorded while an upload is on its way stays stored for the next upload */
    @Test
    public void eventRecordedDuringAnUploadIsKeptForTheNext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActionLogServer server = new ActionLogServer(context);
        String host = System.setProperty("http.proxyHost", "127.0.0.1");
        String port = System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            AnalyticsManager.init("main", "sub", true);
            AnalyticsManager.recordData(context, event(4, 1, "a"));
            AnalyticsManager.sendData(context);
            for (int i = 0; i < 100 && server.getReceived().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(1, server.getReceived().size());
            // the answer is on its way; the user does something more before it is handled
            AnalyticsManager.recordData(context, event(8, 1, "b"));
            handleAnswer();
            DBManager db = new DBManager(context);
            assertEquals(1, db.query().size());
            assertEquals(8, db.query().get(0).getType());
            db.closeDB();
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            server.stop();
        }
    }

    /** lets the main thread take the server's answer, as two seconds passing on the device */
    private static void handleAnswer() throws InterruptedException {
        // 20 steps of 100 ms give 2 s of main-looper time, and each 20 ms real sleep lets the
        // network thread post its result.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
