package com.um.ushow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

import ushowstub.UShowStubServers;

/** The live show's chat room, entered from the hall as a user does, against the loopback stub servers. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private UShowApp app;

    @Before
    public void setUp() {
        app = (UShowApp) RuntimeEnvironment.getApplication();
        UShowStubServers.start();
        UShow.startParam = null;
        UiUtils.cancelToast();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** the hall's room tile of the given anchor, as the hall shows it */
    private static View hallTile(final UShow ushow, final String anchor) throws Exception {
        final View[] tile = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                tile[0] = findTile(ushow.getWindow().getDecorView(), anchor);
                return tile[0] != null;
            }
        });
        return tile[0];
    }

    private static View findTile(View view, String anchor) {
        if (view.getId() == R.id.tv_anchor_name && anchor.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).findViewById(R.id.iv_room_photo_press);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTile(group.getChildAt(i), anchor);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** starts the live show and opens the room of the given anchor from the hall */
    private ChatRoomActivity enterRoomFromHall(String anchor) throws Exception {
        UShow ushow = Robolectric.buildActivity(UShow.class, new Intent()).setup().get();
        hallTile(ushow, anchor).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
    }

    @Test
    public void roomOpensFromHallAndShowsChat() throws Exception {
        ChatRoomActivity room = enterRoomFromHall("七七");
        assertTrue(room.getIntent().getLongExtra("roomid", 0) > 0);
        WebView chat = (WebView) room.findViewById(R.id.public_chat_view).findViewById(R.id.id_webview);
        assertEquals("file:///android_asset/index.html", Shadows.shadowOf(chat).getLastLoadedUrl());
        assertTrue(room.findViewById(R.id.room_tab_chat).isShown());
    }
}
