package com.um.ushow.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.util.UiUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ushowstub.UShowStubServers;

/** Steps a user takes in the live show, against the loopback stub servers. */
public final class UShowSteps {

    /**
     * Set by startAs; closeUShow may be called only after it.
     */
    private static ActivityController<UShow> started;

    private UShowSteps() {
    }

    /** closes the UShow started last, as the user leaving it */
    static void closeUShow() {
        started.pause().stop().destroy();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 1000 rounds, each advancing the main looper 50 ms and sleeping 20 ms of real
        // time so stub-server threads can answer. That is about 20 s of wall time before giving
        // up.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more so a timeout fails the test instead of passing silently.
        assertTrue(done.call());
    }

    /** starts UShow as a host app's user (a registered account), logged in */
    static UShow startAs(String nickname, final String username) throws Exception {
        UShowStubServers.start();
        UiUtils.cancelToast();
        UShow.startParam = null;
        UShow.authToken = "token-" + username;
        UShow.nickname = nickname;
        UShow.username = username;
        UShow.appId = "cp01";
        started = Robolectric.buildActivity(UShow.class, new Intent()).setup();
        final UShow ushow = started.get();
        final UShowApp app = (UShowApp) RuntimeEnvironment.getApplication();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.isForeground() && app.getUserInfo() != null
                        && username.equals(app.getUserInfo().getUsername());
            }
        });
        return ushow;
    }

    /** the dialog of that type shown last and still showing (the hall's push notice may show over it at any time) */
    static <T extends Dialog> T showing(Class<T> type) {
        // Later dialogs override earlier ones, so the one shown last and still showing wins; null
        // if none is showing.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) && d.isShowing() ? type.cast(d) : found;
        }
        return found;
    }

    /** creates the activity {@code from} started last, as Android would */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // The activity class is loaded by the name in the intent, so the caller's T must match it
        // or the cast fails at use.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    /** waits until a visible view under {@code root} shows {@code text}; that view */
    public static TextView waitForText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, text) != null;
            }
        });
        return find(root, text);
    }

    /** the hall's room tile of the given anchor, once the hall shows it */
    public static View hallTile(UShow ushow, String anchor) throws Exception {
        View name = waitForText(ushow.getWindow().getDecorView(), anchor);
        // The tile's photo sits under the same parent as the anchor's name.
        return ((View) name.getParent()).findViewById(R.id.iv_room_photo_press);
    }

    /** the view {@code id} in the newest window (a popup or dialog) holding one */
    static View inLatestWindow(int id) throws Exception {
        // Every window root is listed, popups included; a later root overrides an earlier match,
        // so the window added last wins.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        String[] names = ReflectionHelpers.callInstanceMethod(global, "getViewRootNames");
        View found = null;
        for (String name : names) {
            View root = ReflectionHelpers.callInstanceMethod(global, "getRootView", ClassParameter.from(String.class, name));
            if (root != null && root.findViewById(id) != null) {
                found = root.findViewById(id);
            }
        }
        assertNotNull(found);
        return found;
    }

    /** the visible TextView under {@code root} showing {@code text}, or null */
    public static TextView find(View root, String text) {
        // Hidden views and everything under them are skipped; the search is depth-first, the text
        // must match exactly, and the first match is returned.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
