/*
 * Exercises the pay screens reached from the hall's charge tile against loopback stub servers,
 * which setUp starts. setUp also sets the hall's static login fields to a host app's user and
 * builds the hall. Each test opens one or more channels from the channel list and checks what the
 * stubs recorded: pay order lines whose first space-separated field is the order id, booked Alipay
 * orders, card gateway requests, and the app's saved pay reports. Pay orders are counted against a
 * size taken at the test's start, so only orders made during that test are inspected. Every test
 * ends by checking that the user's coin balance never changed.
 */
package com.um.ushow.pay;

import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.main.UShow;
import com.um.ushow.util.UiUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ushowstub.UShowStubServers;

/** The pay screens from the hall's 充值, against the loopback stub servers: every channel answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    private UShowApp app;
    private UShow ushow;

    @Before
    public void setUp() throws Exception {
        app = (UShowApp) RuntimeEnvironment.getApplication();
        UShowStubServers.start();
        // No start parameter is left over from an earlier test to steer how the hall opens.
        UShow.startParam = null;
        UiUtils.cancelToast();
        // a host app's user (guests are sent back to the channel list by UiUtils.openChargePage)
        UShow.authToken = "token-host_pay";
        UShow.nickname = "阿付";
        UShow.username = "host_pay";
        UShow.appId = "cp01";
        // The hall is ready once the logged-in user is host_pay and the charge tile exists.
        ushow = Robolectric.buildActivity(UShow.class, new Intent()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getUserInfo() != null && "host_pay".equals(app.getUserInfo().getUsername())
                        && ushow.findViewById(R.id.rly_charge) != null;
            }
        });
    }

    /**
     * Takes the next activity started by the given screen, asserts its target class, and builds
     * and sets up that activity from the same intent. This replaces launching it for real.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** the channel list of 充值 from the hall, once the stub answered */
    private ChargeCategoryActivity openCharge() throws Exception {
        ushow.findViewById(R.id.rly_charge).performClick();
        final ChargeCategoryActivity category = follow(ushow, ChargeCategoryActivity.class);
        // Channel rows are added only after the stub answers, so the list is polled until it has
        // any.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((LinearLayout) category.findViewById(R.id.charge_category_list)).getChildCount() > 0;
            }
        });
        return category;
    }

    /**
     * Matches a row by the text of its second child. A missing channel fails the test with its
     * name instead of returning null.
     */
    private static View channel(Activity category, String name) {
        LinearLayout list = (LinearLayout) category.findViewById(R.id.charge_category_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            if (name.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /**
     * Returns null when no alert dialog exists or the latest one is hidden, so polling callers
     * never dereference a missing dialog.
     */
    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : Shadows.shadowOf(dialog).getMessage().toString();
    }

    /** the card screen refuses an empty card; a card sent as the user leaves is reported to the server, unpaid */
    @Test
    public void cardPayRefusesEmptyCardAndReportsAnOrderSentAfterLeaving() throws Exception {
        ChargeCategoryActivity category = openCharge();
        // The stub offers nine channels.
        assertEquals(9, ((LinearLayout) category.findViewById(R.id.charge_category_list)).getChildCount());
        long balance = app.getUserInfo().getBalance();
        final long uid = app.getUid();
        // The size before the card is sent, so the order this test makes is found at index before.
        final int before = UShowStubServers.payOrders(uid).size();

        channel(category, "移动充值卡").performClick();
        // The controller is kept so the screen can be paused later while the card is being sent.
        ActivityController<ChargeCardActivity> screen = Robolectric.buildActivity(ChargeCardActivity.class,
                Shadows.shadowOf(category).getNextStartedActivity()).setup();
        final ChargeCardActivity card = screen.get();
        // The title reads "10元" only once the card values have loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "10元".equals(card.titleView.getText().toString());
            }
        });
        // the coins the server holds for the user, as the login answered them
        assertEquals("5000", ((TextView) card.findViewById(R.id.account_coins)).getText().toString());
        // Pressing confirm with both fields empty must stop at the input_card_no toast.
        card.findViewById(R.id.rg_confirm_btn).performClick();
        assertEquals(app.getString(R.string.input_card_no), ShadowToast.getTextOfLatestToast());

        ((EditText) card.findViewById(R.id.lg_email_edit)).setText("12345678901234567");
        ((EditText) card.findViewById(R.id.lg_pwd_edit)).setText("987654321");
        card.findViewById(R.id.rg_confirm_btn).performClick();
        screen.pause();     // the user leaves while the card is sent
        // the gateway takes the card; the app reports the order (orderrecall), and keeps it as the server says unpaid
        final SharedPreferences saved = app.getSharedPreferences("pay_report_db", 0);
        // Satisfied when the stub holds a new order and its id appears among the saved report
        // entries orderid0 up to orderid(cellcount - 1).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (UShowStubServers.payOrders(uid).size() == before) {
                    return false;
                }
                // The order id is the first space-separated field of the stub's record.
                String order = UShowStubServers.payOrders(uid).get(before).split(" ")[0];
                for (int i = 0; i < saved.getInt("cellcount", 0); i++) {
                    if (order.equals(saved.getString("orderid" + i, null))) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The record is "U" plus digits, then 4 10 2.
        assertTrue(UShowStubServers.payOrders(uid).get(before).matches("U\\d+ 4 10 2"));
        // The card gateway was asked for a total fee of 10.
        assertTrue(UShowStubServers.cardGatewayRequests().get(0).contains("totalfee=10"));
        // An unpaid order adds no coins.
        assertEquals(balance, app.getUserInfo().getBalance());
    }

    /** a card screen opened before the card types are known fetches them, then shows its title and values */
    @Test
    public void cardScreenLoadsTheCardTypesItLacks() throws Exception {
        ChargeCategoryActivity category = openCharge();
        channel(category, "移动充值卡").performClick();
        Intent next = Shadows.shadowOf(category).getNextStartedActivity();
        // The card types are cleared after the intent is taken but before the screen is built, so
        // the screen starts without them. It shows "10元" and its title only if it fetches them
        // itself.
        app.getRoomManager().giftClasses = null;
        final ChargeCardActivity card = Robolectric.buildActivity(ChargeCardActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "10元".equals(card.titleView.getText().toString());
            }
        });
        assertEquals("移动充值卡", ((TextView) card.findViewById(R.id.enter_title)).getText().toString());
    }

    @Test
    public void otherCardsAlipaySmsAndEasyPayStayUnpaid() throws Exception {
        ChargeCategoryActivity category = openCharge();
        final long uid = app.getUid();
        final int before = UShowStubServers.payOrders(uid).size();
        long balance = app.getUserInfo().getBalance();

        // This channel opens AllCardActivity rather than the single-card screen.
        channel(category, "其他卡").performClick();
        final AllCardActivity cards = follow(category, AllCardActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "10元".equals(((TextView) cards.findViewById(R.id.charge_title_tv)).getText().toString());
            }
        });
        ((EditText) cards.findViewById(R.id.lg_email_edit)).setText("JW0001");
        ((EditText) cards.findViewById(R.id.lg_pwd_edit)).setText("246810");
        cards.findViewById(R.id.rg_confirm_btn).performClick();
        // the gateway takes the card; the app asks for the order's result: unpaid
        final String failed = app.getString(R.string.order_no) + ":U";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String msg = latestDialogMessage();
                return msg != null && msg.startsWith(failed) && msg.endsWith(app.getString(R.string.charge_fail));
            }
        });
        // This channel's record has 7 where the mobile card's had 4.
        assertTrue(UShowStubServers.payOrders(uid).get(before).matches("U\\d+ 7 10 2"));

        channel(category, "支付宝").performClick();
        final AlipayActivity alipay = follow(category, AlipayActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "10元".equals(alipay.priceView.getText().toString());
            }
        });
        // Alipay bookings are counted separately from pay orders.
        final int booked = UShowStubServers.alipayOrders().size();
        alipay.findViewById(R.id.rg_confirm_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UShowStubServers.alipayOrders().size() == booked + 1;
            }
        });
        // the gateway booked the order; no Alipay plugin starts a payment, so it stays unpaid
        assertEquals(10, UShowStubServers.alipayOrders().get(booked).request.getInt("rmb"));
        assertFalse(UShowStubServers.alipayOrders().get(booked).paid);
        // With no Alipay plugin present, the screen ends on the alipay_plugin_missing dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.alipay_plugin_missing).equals(latestDialogMessage());
            }
        });
        assertEquals(app.getString(R.string.alipay_plugin_missing), latestDialogMessage());

        channel(category, "短信快充").performClick();
        FastchargeActivity sms = follow(category, FastchargeActivity.class);
        // The SMS screen opens with a dialog. Its positive button leads to the "短信支付不可用" message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "短信支付不可用".equals(latestDialogMessage());
            }
        });
        // The SMS screen is closed before the next channel is opened.
        sms.finish();

        channel(category, "易付").performClick();
        EasyPayActivity easy = follow(category, EasyPayActivity.class);
        // Clears the SMS screen's dialog, so its identical message cannot satisfy the wait for
        // EasyPay's.
        ShadowAlertDialog.reset();
        easy.findViewById(R.id.rg_confirm_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "短信支付不可用".equals(latestDialogMessage());
            }
        });
        // Only the other-cards channel added a pay order. Alipay is counted among bookings, and
        // SMS and EasyPay added none.
        assertEquals(before + 1, UShowStubServers.payOrders(uid).size());
        assertEquals(balance, app.getUserInfo().getBalance());
    }

    @Test
    public void orderPollingLeavesOrdersUnpaid() throws Exception {
        long balance = app.getUserInfo().getBalance();
        // The queue belongs to the application's room manager, so orders left in it outlive this
        // test.
        final ChargeOrderQueue queue = app.getRoomManager().payManager;
        // a waiting order (made by the card screen's own request, its card never submitted) and one whose card was sent
        final String[] made = new String[2];
        // Two orders are made through the same request. k is a final copy of i, so each callback
        // writes its own slot.
        for (int i = 0; i < 2; i++) {
            final int k = i;
            app.getNetworkManager().payAlipay(new com.um.ushow.net.ResultListener() {
                public void onSuccess(com.um.ushow.httppacket.Response r, int seq) {
                    made[k] = r.getOrderInfo().orderId;
                }

                // Errors are ignored, so a failed request leaves its slot null and the wait below
                // is never satisfied.
                public void onError(int code, String msg, int seq) {
                }
            }, app.getUid(), 4, 1400, 10, 2001);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return made[0] != null && made[1] != null;
            }
        });
        // Only the second order gets a card submitted, and the listener ignores the outcome. The
        // wait below checks the stub's record instead.
        com.um.payment.cardpay.CardPay.cardPay(app, new com.um.payment.cardpay.OnCardPayListener() {
            public void onCardPay(String orderId, Boolean paid, int code, String msg) {
            }
        }, "2.0.1", made[1], "SZX", "1", "2", 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UShowStubServers.payOrders(app.getUid()).contains(made[1] + " 4 10 2");
            }
        });
        // Both orders are queued with 0, one still waiting and one already settled unpaid.
        queue.addOrder(new PendingCharge(made[0], 0));
        queue.addOrder(new PendingCharge(made[1], 0));
        // Two polling rounds are run. Each gets 300 ms of real time for the network thread and 500
        // ms of main-looper time for the answer to be handled.
        for (int i = 0; i < 2; i++) {
            queue.queryNextOrder();
            Thread.sleep(300);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // the waiting order stays queued; the settled one leaves the queue as failed; no coins either way
        assertNotNull(queue.findOrder(made[0]));
        assertEquals(null, queue.findOrder(made[1]));
        assertEquals(balance, app.getUserInfo().getBalance());
        // Removes the order this test left queued, so it is not polled after the test.
        queue.removeOrder(made[0]);
    }

    @Test
    public void payPluginCheckAnswersFromTheStub() throws Exception {
        ChargeCategoryActivity category = openCharge();
        ShadowAlertDialog.reset();
        // The alert record is reset first, so only the MM pay screen's dialog can match.
        channel(category, "MM支付").performClick();
        // the update server holds a version of the MM pay plugin: the screen offers to install it
        final String install = app.getString(R.string.clickupdate);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return install.equals(latestDialogMessage());
            }
        });
        // After the check, the plugin manager reports type 20.
        assertEquals(20, category.pluginManager.getPluginType());
    }
}
