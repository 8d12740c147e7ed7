package com.um.ushow.room;

import static com.um.ushow.main.UShowSteps.hallTile;
import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.PropItem;
import com.um.ushow.dialog.GiftNumDialog;
import com.um.ushow.main.UShow;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.room.gift.FloatingGiftView;
import com.um.ushow.room.gift.GiftCategory;
import com.um.ushow.room.gift.GiftGridAdapter;
import com.um.ushow.room.gift.GiftPopupWindow;
import com.um.ushow.util.UiUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import ushowstub.ChatRoomScreenTest;
import ushowstub.UShowStubServers;

/** The room's gift panel, from the hall's room of 七七, against the loopback stub servers. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    private UShowApp app;

    @Before
    public void setUp() {
        app = (UShowApp) RuntimeEnvironment.getApplication();
        UShowStubServers.start();
        UShow.startParam = null;
        UiUtils.cancelToast();
        // a device with its storage mounted: the room caches gift pictures there for their effects
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void pickCount(ChatRoomActivity room, GiftPopupWindow panel, int index) {
        panel.getContentView().findViewById(R.id.gift_num_edit).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(room).getNextStartedActivityForResult();
        GiftNumDialog dialog = Robolectric.buildActivity(GiftNumDialog.class, picker.intent).setup().get();
        LinearLayout group = (LinearLayout) dialog.findViewById(R.id.group_layout);
        ((LinearLayout) group.getChildAt(index / 3)).getChildAt(index % 3).performClick();
        ShadowActivity shadow = Shadows.shadowOf(dialog);
        Shadows.shadowOf(room).receiveResult(picker.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** the live show started as a guest, then a user with an account logged in (guests send no gifts) */
    private UShow logInOverGuestStart(String nickname) throws Exception {
        final String account = UShowStubServers.createAccount(nickname, "gift-pw");
        UShow ushow = Robolectric.buildActivity(UShow.class, new Intent()).setup().get();
        hallTile(ushow, "七七");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(account);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("gift-pw");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getUserInfo() != null && account.equals(app.getUserInfo().getUsername())
                        && app.isForeground();
            }
        });
        return ushow;
    }

    /** the room 七七, entered from the hall by a user with an account */
    private ChatRoomActivity enterRoom(String nickname) throws Exception {
        hallTile(logInOverGuestStart(nickname), "七七").performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getStatistics().getRoomId() == 20006;
            }
        });
        return room;
    }

    /** the room's gift panel, once its three pages are there */
    private GiftPopupWindow openGiftPanel(ChatRoomActivity room) throws Exception {
        room.findViewById(R.id.room_tab_gift).performClick();
        GiftPopupWindow panel = (GiftPopupWindow) Shadows.shadowOf(app).getLatestPopupWindow();
        final ViewPager pages = (ViewPager) panel.getContentView().findViewById(R.id.id_gift_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pages.getAdapter() != null && pages.getAdapter().getCount() == 3;
            }
        });
        return panel;
    }

    @Test
    public void panelListsGiftsAndBagSendsWithCoinsAndRefusesWithTooFew() throws Exception {
        final ChatRoomScreenTest.Client watcher = ChatRoomScreenTest.newUser("听众");
        UShow ushow = logInOverGuestStart("阿礼");
        hallTile(ushow, "七七").performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        final ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getStatistics().getRoomId() == 20006;
            }
        });
        // the room is entered over TCP too: the watcher is told the sender came in
        Object packet = watcher.await("onChatReceived")[0];
        while (!(packet instanceof RoomNtfUserLoginPacket) || !((RoomNtfUserLoginPacket) packet).isFlagSet()
                || ((RoomNtfUserLoginPacket) packet).getMember().mUserId != app.getUid()) {
            packet = watcher.await("onChatReceived")[0];
        }
        room.findViewById(R.id.room_tab_gift).performClick();
        final GiftPopupWindow panel = (GiftPopupWindow) Shadows.shadowOf(app).getLatestPopupWindow();
        final ViewPager pages = (ViewPager) panel.getContentView().findViewById(R.id.id_gift_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pages.getAdapter() != null && pages.getAdapter().getCount() == 3
                        && app.getUserInfo().getBalance() == 5000;
            }
        });
        // the server's two gift types and the bag with its 20 roses
        LinearLayout tabs = (LinearLayout) panel.getContentView().findViewById(R.id.id_gift_tab);
        assertEquals("热门", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("豪华", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("背包", ((TextView) tabs.getChildAt(2)).getText().toString());
        GiftCategory bag = app.getRoomManager().giftClassList.get(2);
        assertEquals(20, ((com.um.ushow.data.GiftInfo) bag.gifts.get(0)).getGiftCount());

        // 50 么么哒 (50 coins each) to the anchor
        GridView hot = (GridView) pages.getChildAt(0);
        hot.performItemClick(hot.getChildAt(2), 2, 0);
        assertEquals("么么哒", panel.selectedGift.getmName());
        pickCount(room, panel, 4);
        assertEquals("50", ((TextView) panel.getContentView().findViewById(R.id.gift_num_edit)).getText().toString());
        panel.getContentView().findViewById(R.id.send_gift_btn).performClick();

        UserMsgRecvPacket gift = null;
        while (gift == null) {
            UserMsgRecvPacket p = (UserMsgRecvPacket) watcher.await("onMicMessage")[0];
            gift = p.getMsgType() == 5 ? p : null;
        }
        PropItem prop = (PropItem) gift.getRoomMsg().messages.get(3);
        assertEquals("么么哒", prop.name);
        assertEquals(50, prop.count);
        // the sender's room plays the count's effect on the cocos2d-x stand-in
        final TextView effectText = (TextView) room.findViewById(R.id.id_flashtextview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getUserInfo().getBalance() == 2500;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return effectText.getText().length() > 0;
            }
        });
        assertEquals("阿礼送给七七", effectText.getText().toString());

        // 50 钻戒 cost 50000: the panel refuses before asking the server (first as the new-user guide, then as a dialog)
        hot.performItemClick(hot.getChildAt(3), 3, 0);
        panel.getContentView().findViewById(R.id.send_gift_btn).performClick();
        ShadowAlertDialog.reset();
        panel.getContentView().findViewById(R.id.send_gift_btn).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gotocharge), Shadows.shadowOf(refused).getMessage().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2500, app.getUserInfo().getBalance());
        watcher.tcp.release();
    }

    /** a limited gift (gift type 1) opens its count picker with its own four counts, and the count picked is taken */
    @Test
    public void limitedGiftCountPickerOffersItsCounts() throws Exception {
        ChatRoomActivity room = enterRoom("阿限");
        GiftPopupWindow panel = openGiftPanel(room);
        ViewPager pages = (ViewPager) panel.getContentView().findViewById(R.id.id_gift_layout);
        GridView hot = (GridView) pages.getChildAt(0);
        hot.performItemClick(hot.getChildAt(1), 1, 0);
        assertEquals("棒棒糖", panel.selectedGift.getmName());
        // the server sells it as a limited gift
        app.getRoomManager().findGiftById(panel.selectedGift.getmId()).setmGiftType(1);

        panel.getContentView().findViewById(R.id.gift_num_edit).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(room).getNextStartedActivityForResult();
        GiftNumDialog dialog = Robolectric.buildActivity(GiftNumDialog.class, picker.intent).setup().get();
        LinearLayout group = (LinearLayout) dialog.findViewById(R.id.group_layout);
        assertEquals(android.view.View.VISIBLE, group.getVisibility());
        String[] counts = {"1个", "10个", "20个", "50个"};
        for (int i = 0; i < counts.length; i++) {
            LinearLayout item = (LinearLayout) ((LinearLayout) group.getChildAt(i / 2)).getChildAt(i % 2);
            assertEquals(counts[i], ((TextView) item.findViewById(R.id.id_gift_num)).getText().toString());
        }
        ((LinearLayout) group.getChildAt(1)).getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(dialog);
        Shadows.shadowOf(room).receiveResult(picker.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("20", ((TextView) panel.getContentView().findViewById(R.id.gift_num_edit)).getText().toString());
    }

    /** a flying gift sent on its way again stays on screen for its whole new flight */
    @Test
    public void giftFlownAgainStaysOnScreenForItsNewFlight() throws Exception {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FloatingGiftView gift = new FloatingGiftView(app);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 80;
        params.height = 80;
        windowManager.addView(gift, params);
        gift.start(params, 10, 400, 0, 0, 200, 20, 0);
        Thread.sleep(100);
        // the second flight takes 40 frames of 30 ms
        gift.start(params, 10, 400, 0, 0, 200, 20, 0);
        Thread.sleep(300);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) Shadow.extract(windowManager);
        assertTrue(shadow.getViews().contains(gift));
        gift.stop();
        for (int i = 0; i < 100 && shadow.getViews().contains(gift); i++) {
            Thread.sleep(20);
        }
    }

    /** once the bag's gifts are all sent, refreshing the panel drops the bag's category */
    @Test
    public void usedUpBagIsDroppedOnRefresh() throws Exception {
        ChatRoomActivity room = enterRoom("阿空");
        GiftPopupWindow panel = openGiftPanel(room);
        ViewPager pages = (ViewPager) panel.getContentView().findViewById(R.id.id_gift_layout);
        ((LinearLayout) panel.getContentView().findViewById(R.id.id_gift_tab)).getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        final GiftInfo rose = (GiftInfo) app.getRoomManager().giftClassList.get(2).gifts.get(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            GridView page = (GridView) pages.getChildAt(i);
            if (((GiftGridAdapter) page.getAdapter()).indexOfGiftInPage(rose.getmId(), true) == 0) {
                page.performItemClick(page.getChildAt(0), 0, 0);
            }
        }
        pickCount(room, panel, 3);     // all 20 roses
        panel.getContentView().findViewById(R.id.send_gift_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rose.getGiftCount() == 0;
            }
        });

        panel.getContentView().findViewById(R.id.id_gift_fresh).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ArrayList<GiftCategory> categories = app.getRoomManager().giftClassList;
                return categories.size() == 2 && categories.get(1).info.id != -999;
            }
        });
    }
}
