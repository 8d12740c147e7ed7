/*
 * Walks through the person home screen opened from the hall menu. It covers one's own home with
 * its counts, coins and badges, and another user's home, where following and unfollowing change
 * her fans count. It also covers the follows list and the toast shown when the follows request
 * cannot connect. Views are found by their visible text through the shared helpers, and each step
 * waits for that text because the screen fills in from network replies.
 */
package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.find;
import static com.um.ushow.main.UShowSteps.next;
import static com.um.ushow.main.UShowSteps.startAs;
import static com.um.ushow.main.UShowSteps.waitFor;
import static com.um.ushow.main.UShowSteps.waitForText;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.library.youshow.R;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Person home: one's own and another user's, following and unfollowing, the following and fans lists. */
@RunWith(RobolectricTestRunner.class)
public class PersonHomeTest {

    /**
     * User id of the anchor whose home the follow test opens; waitForText then expects her
     * nickname there.
     */
    private static final long ANCHOR_QIQI = 20006;

    /**
     * Formats a string resource with arguments, so expected labels match the app's own text; for
     * example, the fans label with a count of 0.
     */
    private static String text(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    private static View content(PersonHomeActivity home) {
        return home.findViewById(R.id.personhome_fragment);
    }

    @Test
    public void ownHomeFromHallMenuShowsLevelsCountsAndCoins() throws Exception {
        final UShow ushow = startAs("阿明", "home_ming");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ushow.findViewById(R.id.rly_personhome) != null;
            }
        });
        ushow.findViewById(R.id.rly_personhome).performClick();
        PersonHomeActivity home = next(ushow);
        View v = content(home);
        waitForText(v, "阿明");
        assertNotNull(find(v, text(R.string.fans, 0)));
        assertNotNull(find(v, text(R.string.attention) + ":0"));
        // A new user holds 5000 coins, the same starting balance the store tests rely on.
        assertNotNull(find(v, text(R.string.my_gold_count, 5000)));
        // Both level badges must have a drawable set, not merely exist.
        assertNotNull(((ImageView) v.findViewById(R.id.fuhao)).getDrawable());
        assertNotNull(((ImageView) v.findViewById(R.id.zhubo)).getDrawable());
    }

    @Test
    public void followFromAnotherUsersHomeThenListsAndUnfollow() throws Exception {
        UShow ushow = startAs("阿亮", "home_liang");
        UserInfo anchor = new UserInfo();
        anchor.setUserId(ANCHOR_QIQI);
        PersonHomeActivity.openPersonHome(anchor, ushow);
        final PersonHomeActivity other = next(ushow);
        View v = content(other);
        waitForText(v, "七七");
        find(v, text(R.string.attention)).performClick();
        // The button's label switching to the cancel text shows that the follow request succeeded.
        waitForText(v, text(R.string.cancle_attention));
        // her fans now hold this user
        find(v, text(R.string.fans, 1)).performClick();
        waitForText(v, "阿亮");

        // the hall menu's follows: the list holds 七七; her home from the list, unfollow there
        ushow.findViewById(R.id.rly_attention).performClick();
        PersonHomeActivity follows = next(ushow);
        View home = content(follows);
        // The row is the parent of the text view carrying her nickname.
        View row = (View) waitForText(home, "七七").getParent();
        ListView list = (ListView) follows.getSupportFragmentManager().findFragmentByTag("attention").getView();
        // performItemClick needs the row's adapter position, which is taken from the row view
        // found by its text.
        list.performItemClick(row, list.getPositionForView(row), 0);
        waitForText(home, text(R.string.cancle_attention));
        find(home, text(R.string.cancle_attention)).performClick();
        // After unfollowing, her fans count drops back to 0 and the plain follow label returns.
        waitForText(home, text(R.string.fans, 0));
        assertNotNull(find(home, text(R.string.attention)));
    }

    @Test
    public void followingListReportsAFailedRequest() throws Exception {
        UShow ushow = startAs("阿东", "home_dong");
        // Binding to port 0 takes a free port, and closing it leaves a port with nothing
        // listening, so requests sent there are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        int port = AppConfig.usPort;
        AppConfig.usPort = closed.getLocalPort();
        try {
            ushow.findViewById(R.id.rly_attention).performClick();
            next(ushow);
            final String failed = text(R.string.fail_net_work);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return failed.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            // The port is a static setting, so it is restored even when the wait fails; otherwise
            // later tests would be sent to the closed port.
            AppConfig.usPort = port;
        }
    }
}
