/*
 * Exercises the store opened from the hall menu. It buys a car with enough coins, is refused one
 * that costs too much, sees the bought car in use on one's home, and buys VIP tiers. Each test
 * starts a fresh user with 5000 coins and checks the application's balance after every attempt.
 * Purchases run asynchronously, so the helpers poll for the store list, price rows, prompts and
 * toasts before acting. answerPrompt tells a new prompt from the previous one by identity.
 */
package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.find;
import static com.um.ushow.main.UShowSteps.next;
import static com.um.ushow.main.UShowSteps.showing;
import static com.um.ushow.main.UShowSteps.startAs;
import static com.um.ushow.main.UShowSteps.waitFor;
import static com.um.ushow.main.UShowSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.PromptDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store from the hall menu: cars (buy, too few coins, the car in use) and VIP. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The running application, which holds the signed-in user's balance and VIP type.
     */
    private static UShowApp app() {
        return (UShowApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Starts as the given user, waits for the hall menu's store entry and taps it; the screen it
     * opens is a PersonHomeActivity.
     */
    private static PersonHomeActivity openStore(String nickname, String username) throws Exception {
        final UShow ushow = startAs(nickname, username);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ushow.findViewById(R.id.rly_store) != null;
            }
        });
        ushow.findViewById(R.id.rly_store).performClick();
        return next(ushow);
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the newest toast carries exactly this text.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** picks a row of the VIP price list once the store's sorting thread has put that price there */
    private static void pick(final ListView prices, final int row, final String price) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A fresh row view is built from the adapter on every poll, so its text reflects
                // the list's current order.
                View item = prices.getAdapter().getView(row, null, prices);
                // The row must show a colon, then the price, then the coin unit; for example,
                // ":1000" followed by the task_gold string.
                return ((TextView) item.findViewById(R.id.vip_price)).getText().toString().contains(":" + price
                        + RuntimeEnvironment.getApplication().getString(R.string.task_gold));
            }
        });
        // No row view is passed; the row index serves as both position and id.
        prices.performItemClick(null, row, row);
    }

    /** waits for a prompt other than {@code old} and answers it with its left button; returns its text */
    private static String answerPrompt(final Dialog old) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = showing(PromptDialog.class);
                // Identity, not type, tells a new prompt apart; passing null accepts the first
                // prompt shown.
                return d != null && d != old;
            }
        });
        Dialog prompt = showing(PromptDialog.class);
        // The text is read before the click so it can be returned after the prompt is answered.
        String text = ((TextView) prompt.findViewById(R.id.text_view)).getText().toString();
        ((android.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return text;
    }

    /** taps "buy" under the car at {@code index} of the store's list, then buy in the car's dialog */
    private static void buyCar(PersonHomeActivity store, int index) throws Exception {
        final ListView list = (ListView) store.findViewById(R.id.grid_store);
        // The list carries header views, so the car adapter is unwrapped from the
        // HeaderViewListAdapter.
        final Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() > 0;
            }
        });
        // Each adapter row holds two cars, so index / 2 picks the row: index 4 gives row 2 and
        // index 0 gives row 0.
        View row = adapter.getView(index / 2, null, list);
        // The car's view is child index % 2 * 2 of the row's line, so the first car is child 0 and
        // the second is child 2; for index 4, 4 % 2 * 2 = 0.
        View item = ((android.view.ViewGroup) row.findViewById(R.id.item_car_line)).getChildAt(index % 2 * 2);
        item.findViewById(R.id.car_sub).performClick();
        UShowSteps.inLatestWindow(R.id.btn_buy_car_ok).performClick();
    }

    @Test
    public void buyCarWithEnoughCoinsSetItInUseAndRefuseOneTooDear() throws Exception {
        PersonHomeActivity store = openStore("阿宝", "store_bao");
        store.findViewById(R.id.name_select2).performClick();
        buyCar(store, 0); // 自行车, 800 coins of the 5000 a user starts with
        // After the purchase, a prompt offers to put the car in use; answering with the left
        // button accepts, and the toast confirms it.
        String ask = answerPrompt(null);
        assertEquals(store.getString(R.string.default_setting, "自行车"), ask);
        waitForToast(store.getString(R.string.succ_set_driver));
        // 5000 coins less the 800-coin car leaves 4200.
        assertEquals(4200, app().getUserInfo().getBalance());

        Dialog last = showing(PromptDialog.class);
        buyCar(store, 4); // 游艇, 50000 coins
        // The 50000-coin car is beyond the 4200 left, so the prompt is the refusal and the balance
        // stays unchanged.
        assertEquals(store.getString(R.string.enough_money), answerPrompt(last));
        assertEquals(4200, app().getUserInfo().getBalance());

        // one's home lists the car, in use
        PersonHomeActivity.openPersonHome(app().getUserInfo(), store);
        final View home = next(store).findViewById(R.id.personhome_fragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView car = (TextView) home.findViewById(R.id.car_name);
                return car != null && car.getText().toString().startsWith("自行车");
            }
        });
        // The home marks the car as in use by showing this view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.car_sub).getVisibility());
        assertNotNull(find(home, store.getString(R.string.my_gold_count, 4200)));
    }

    @Test
    public void buyVipAndRefuseWhenCoinsRunShort() throws Exception {
        final PersonHomeActivity store = openStore("阿贝", "store_bei");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                boolean loaded = false; // the VIP list has come: its loading dialog was shown and has gone
                // Only the last loading dialog in the shown list decides: if it has stopped
                // showing, the list counts as loaded. With no loading dialog at all, the flag
                // stays false.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    loaded = d instanceof LoadingDialog ? !d.isShowing() : loaded;
                }
                return loaded;
            }
        });
        store.findViewById(R.id.common_vip_buybtn).performClick();
        ListView prices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.vip_price_list);
        // The price list offers exactly three rows.
        assertEquals(3, prices.getAdapter().getCount());
        pick(prices, 0, "1000"); // the cheapest: a month, 1000 coins
        waitForToast(store.getString(R.string.purchase_succeeded));
        // 5000 coins less the 1000-coin month leaves 4000, and the user's VIP type becomes 1.
        assertEquals(4000, app().getUserInfo().getBalance());
        assertEquals(1, app().getUserInfo().getVipType());

        Dialog last = showing(PromptDialog.class);
        store.findViewById(R.id.extreme_vip_buybtn).performClick();
        prices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.vip_price_list);
        pick(prices, 2, "90000"); // lifelong super VIP
        // 90000 coins is far beyond the 4000 left, so the purchase is refused and the balance does
        // not change.
        assertEquals(store.getString(R.string.enough_money), answerPrompt(last));
        assertEquals(4000, app().getUserInfo().getBalance());
    }
}
