/*
 * Drives the hall of a signed-in UShow under Robolectric and checks what it shows beside its
 * rooms: the third pager tab's web page, the push notice with the banner's announcement, and the
 * one-time new-user guides. Each test starts through startAs and then polls with waitFor until
 * asynchronous loading has put the expected views or dialogs on screen. The push-message table is
 * emptied before every test, so notice history left by earlier tests does not decide which notice
 * appears.
 */
package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.inLatestWindow;
import static com.um.ushow.main.UShowSteps.next;
import static com.um.ushow.main.UShowSteps.startAs;
import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.database.DatabaseHelper;
import com.um.ushow.dialog.PushDialog;
import com.um.ushow.newguide.NewGuide;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** What the hall shows beside its rooms: the web tab, the banner's announcement, push notices; the new-user guides. */
@RunWith(RobolectricTestRunner.class)
public class HallExtrasTest {

    /** a device that has shown no push notice yet (the app keeps its push history for the process) */
    @Before
    public void setUp() {
        // Deleting with a null selection and null arguments removes every row, so the first start
        // in each test behaves like a device that has shown nothing.
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication())
                .delete(DatabaseHelper.TABLE_PUSH_MESSAGE, null, null);
    }

    /**
     * Reads the whole response body as one string: the \A delimiter matches only at the start of
     * input, so next() returns everything, and an empty body makes next() throw.
     */
    private static String fetch(String url) throws Exception {
        // The stream is closed in the finally block even when reading fails.
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /**
     * Returns the URL that Robolectric's shadow recorded for the most recent load call, or null
     * before any load.
     */
    private static String loadedUrl(WebView web) {
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void webTabShowsItsPage() throws Exception {
        final UShow ushow = startAs("阿杰", "hall_jie");
        final ViewPager pager = (ViewPager) ushow.findViewById(R.id.pager_fragments);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The web tab is index 2, so the pager must hold all three pages before the test
                // switches to it.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        pager.setCurrentItem(2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The web view exists only once the tab's page has been created, hence the null
                // check inside the poll.
                View web = ushow.findViewById(R.id.webview_link);
                return web != null && loadedUrl((WebView) web) != null;
            }
        });
        String url = loadedUrl((WebView) ushow.findViewById(R.id.webview_link));
        assertEquals("http://nvc.app.example/web/events.html", url);
        // Fetching the loaded URL checks that the page itself is served with the expected text,
        // not only that the view asked for it.
        assertTrue(fetch(url).contains("本周活动"));
    }

    @Test
    public void bannerOpensAnnouncementAndPushNoticeShows() throws Exception {
        // a device that has shown no notice yet
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).delete(DatabaseHelper.TABLE_PUSH_MESSAGE, null, null);
        final UShow ushow = startAs("阿静", "hall_jing");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the banner view and a push dialog must be present, because the notice shows
                // during the same start as the hall.
                return ushow.findViewById(R.id.advert_iv) != null && ShadowDialog.getLatestDialog() instanceof PushDialog;
            }
        });
        // the first notice of the day
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("欢迎来到优秀直播", ((TextView) notice.findViewById(R.id.push_image_iv)).getText().toString());
        // The notice is closed before the banner is tapped, so the announcement opens from the
        // hall and not over the dialog.
        notice.findViewById(R.id.dialog_close_iv).performClick();

        ushow.findViewById(R.id.advert_iv).performClick();
        AnnouncementActivity ann = next(ushow);
        String url = loadedUrl((WebView) ann.findViewById(R.id.websize_link));
        assertEquals("http://nvc.app.example/web/ann1.html?AnnId=1", url);
        assertTrue(fetch(url).contains("新人礼包"));

        // next start: the next notice in the list
        startAs("阿静", "hall_jing");
        // The push table is not cleared between the two starts, so the first notice already counts
        // as shown. Requiring a push dialog other than the first one proves that a second notice
        // appeared.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof PushDialog && d != notice;
            }
        });
        assertEquals("周星活动",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.push_image_iv)).getText().toString());
    }

    @Test
    public void guidesShowOnceEachAsTheirCountsSay() throws Exception {
        final UShow ushow = startAs("阿福", "hall_fu");
        View screen = ushow.getWindow().getDecorView(); // the room's buttons are on screen, measured
        // Guides anchor to these views' positions, so the window is measured and laid out at 720
        // by 1280 pixels before any guide is asked for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        View a = ushow.findViewById(R.id.pager_fragments);
        View b = ushow.findViewById(R.id.tab_indicator);
        // the hall's task guide only in SDK mode, which this program is not in
        assertFalse(ushow.isSdkMode());
        // The chat guide must come first: the parking guide refuses while the chat guide has not
        // yet shown.
        assertFalse(NewGuide.showParkingGuide(ushow, b)); // not before the chat guide has shown
        assertTrue(NewGuide.showChatGuide(ushow, a, b));
        inLatestWindow(R.id.img_desc_chat);
        inLatestWindow(R.id.btn_close).performClick();
        // Each guide returns true the first time and false on every later call; the repeated calls
        // check this for all three guides.
        assertFalse(NewGuide.showChatGuide(ushow, a, b));
        assertTrue(NewGuide.showParkingGuide(ushow, b));
        inLatestWindow(R.id.btn_parking);
        inLatestWindow(R.id.btn_close).performClick();
        assertFalse(NewGuide.showParkingGuide(ushow, b));
        assertTrue(NewGuide.showCoinsNotEnoughGuide(ushow, a));
        // Outside SDK mode, the coins guide keeps its go-to-task button gone.
        assertEquals(View.GONE, inLatestWindow(R.id.btn_gotask).getVisibility());
        inLatestWindow(R.id.btn_close).performClick();
        assertFalse(NewGuide.showCoinsNotEnoughGuide(ushow, a));
    }
}
