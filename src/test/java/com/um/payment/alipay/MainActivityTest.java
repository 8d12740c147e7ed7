/*
 * Runs the Alipay demo screen against a local AlipayGatewayServer, which is installed as the HTTP
 * proxy. The test checks the screen's button and menu, then polls the "UMAlipay" log for the
 * order-request message. Finally it checks that the gateway recorded a single unpaid order for
 * 100. The JVM-wide proxy properties are saved first and restored in finally, so they do not
 * outlive the test.
 */
package com.um.payment.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.Button;

import com.raldania.youxiu.xgyybfq.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import paystub.AlipayGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Joins every message logged under the "UMAlipay" tag, one per line. The result is used both
     * for the polling check and as the failure message.
     */
    private static String logs() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMAlipay")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** The demo screen shows its buttons and menu, books its order at the gateway and stays unpaid. */
    @Test
    public void demoRequestsItsOrderAndStaysUnpaid() throws Exception {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        AlipayGatewayServer gateway = new AlipayGatewayServer(RuntimeEnvironment.getApplication());
        gateway.useAsProxy();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(activity.getString(R.string.one), ((Button) activity.findViewById(R.id.button1)).getText());
            RoboMenu menu = new RoboMenu(activity);
            assertTrue(activity.onCreateOptionsMenu(menu));
            assertNotNull(menu.findItem(R.id.action_settings));
            // Up to 100 rounds, each with a 50 ms real sleep plus 100 ms of looper time, for
            // roughly 5 seconds of real waiting.
            for (int i = 0; i < 100 && !logs().contains("请求订单成功"); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(logs(), logs().contains("请求订单成功"));
            assertEquals(1, gateway.getOrders().size());
            assertEquals(100, gateway.getOrders().get(0).request.getInt("rmb"));
            // The order must be booked but not paid, and the log must not show a payment success
            // either.
            assertFalse(gateway.getOrders().get(0).paid);
            assertFalse(logs(), logs().contains("支付成功"));
        } finally {
            gateway.stop();
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
        }
    }

    /**
     * A null saved value means the property was unset before the test. It is cleared rather than
     * passed to System.setProperty, which rejects a null value.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
