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
import com.um.ushow.data.MessageList;
import com.um.ushow.main.UShow;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.util.UiUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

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
    static View hallTile(final UShow ushow, final String anchor) throws Exception {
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
    static ChatRoomActivity enterRoomFromHall(String anchor) throws Exception {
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

    /** a room message of the given type as the chat server sends it: its items in the server's JSON */
    private static UserMsgRecvPacket roomMessage(int msgType, String items) throws Exception {
        UserMsgRecvPacket packet = new UserMsgRecvPacket();
        packet.setMsgType(msgType);
        MessageList list = new MessageList();
        list.fromJson(new JSONArray(items));
        packet.setRoomMsg(list);
        return packet;
    }

    private static String dialogText() {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view);
        return text.getText().toString();
    }

    @Test
    public void sofaAndParkingLinksShowWhoHoldsTheSeat() throws Exception {
        ChatRoomActivity room = enterRoomFromHall("七七");
        WebView chat = (WebView) room.findViewById(R.id.public_chat_view).findViewById(R.id.id_webview);
        room.onMicMessage(roomMessage(7, "[{objtype:2,data:{uid:501,nickname:'阿福'}},"
                + "{objtype:5,data:{sofaid:2,price:500}}]"));
        room.onMicMessage(roomMessage(8, "[{objtype:2,data:{uid:502,nickname:'小林'}},"
                + "{objtype:6,data:{parkingid:0,price:300,carname:'宝马'}}]"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Shadows.shadowOf(chat).getLastLoadedUrl().contains("http://showparking.com0"));

        // the chat line's link, as the page hands it over when clicked
        Shadows.shadowOf(chat).getWebViewClient().shouldOverrideUrlLoading(chat, "http://showsofa.com2/");
        assertEquals("沙发2：阿福 花费500金币抢到", dialogText());
        Shadows.shadowOf(chat).getWebViewClient().shouldOverrideUrlLoading(chat, "http://showparking.com0/");
        assertEquals("车位1：小林 花费300金币抢到（宝马）", dialogText());
        room.showSofa(3);
        assertEquals("还没有人抢沙发", dialogText());
    }
}
