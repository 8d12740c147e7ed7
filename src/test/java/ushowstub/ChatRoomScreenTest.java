/*
 * Robolectric tests that drive the live show's chat room the way a user would, against the stub
 * servers started before each test. A test opens the hall, clicks the anchor's tile, and then
 * opens by hand the start intent that Robolectric recorded. Other room members are Client objects:
 * each runs its own TcpSocketManager and queues every RoomListener call, so a test can await or
 * take those calls by name. Time moves forward by idling the main looper in short virtual steps
 * with brief real sleeps, which lets both main-thread work and socket replies get through. Screens
 * opened through open are destroyed in reverse order after each test.
 */
package ushowstub;

import static com.um.ushow.main.UShowSteps.find;
import static com.um.ushow.main.UShowSteps.hallTile;
import static com.um.ushow.main.UShowSteps.waitFor;
import static com.um.ushow.main.UShowSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.youshow.R;
import com.raldania.youxiu.xgyybfq.ShadowChatView;
import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.data.RoomMember;
import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.main.UShow;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.SendFullBroadcastActivity;
import com.um.ushow.room.SmileyParser;
import com.um.ushow.room.treasure.FansRankingActivity;
import com.um.ushow.room.treasure.GiftStarActivity;
import com.um.ushow.tcp.RoomListener;
import com.um.ushow.tcp.TcpSocketManager;
import com.um.ushow.util.UiUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** The live show's chat room, entered from the hall as a user does, against the loopback stub servers. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomScreenTest {

    /**
     * Counts up for every account made here and goes into its username and password. In calls such
     * as logIn(newAccount(..), "secret" + serial), Java evaluates arguments left to right, so the
     * password is built after newAccount has raised the counter and matches the account.
     */
    private static int serial;
    /**
     * Taken from Robolectric in setUp for each test; logIn polls its foreground state and account,
     * and assertions read its uid.
     */
    private UShowApp app;

    /** another user in 七七's room: the code's TcpSocketManager, and what reached its room listener */
    public static final class Client implements InvocationHandler {
        /**
         * A socket manager of its own, separate from the app's, so the server sees this as a
         * second member of the room.
         */
        public final TcpSocketManager tcp = new TcpSocketManager();
        /**
         * Each entry is the listener method's name followed by its arguments, kept in arrival
         * order. It is only touched inside synchronized methods, because listener calls can come
         * from another thread while the test thread reads.
         */
        final List<Object[]> events = new ArrayList<Object[]>();
        final long uid;

        /**
         * Registers this object as a dynamic-proxy RoomListener before logging in, so no early
         * callback is lost. It then blocks until the login has succeeded and the two seat messages
         * sent on entry have been consumed, which leaves later awaits seeing only what the test
         * causes.
         */
        Client(long uid, String plain) throws Exception {
            this.uid = uid;
            tcp.setRoomListener((RoomListener) Proxy.newProxyInstance(RoomListener.class.getClassLoader(),
                    new Class<?>[] {RoomListener.class}, this));
            // Joins room 20006, the room the hall tile opens, as the roomid assertion in
            // roomOpensFromHallAndShowsChat shows.
            tcp.loginRoom(uid, UMSec.createLoginPassword(plain, String.valueOf(uid), null), 20006, 0);
            assertEquals(0, ((Integer) await("onRoomLogin")[0]).intValue());
            await("onMicMessage");  // who holds the room's sofa
            await("onMicMessage");  // and its parking seat
        }

        /**
         * Records every listener method alike as [name, args...]. A call with no arguments arrives
         * with args null and is stored as a one-element entry.
         */
        public synchronized Object invoke(Object proxy, Method method, Object[] args) {
            Object[] e = new Object[(args == null ? 0 : args.length) + 1];
            e[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, e, 1, args.length);
            }
            events.add(e);
            return null;
        }

        /** the arguments of the first event of that name not yet taken */
        public Object[] await(final String name) throws Exception {
            // Polls up to 200 times. Each round advances the main looper by 20 ms and sleeps 10 ms
            // of real time, so a missing event fails after about 4 s of looper time and at least 2
            // s of real time. The error lists the names still queued.
            for (int i = 0; i < 200; i++) {
                Object[] found = take(name);
                if (found != null) {
                    return found;
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            throw new AssertionError("no " + name + " at " + uid + ", had " + names());
        }

        /**
         * Copies the names under the lock so the failure message is not built while invoke is
         * appending.
         */
        synchronized List<Object> names() {
            List<Object> names = new ArrayList<Object>();
            for (Object[] e : events) {
                names.add(e[0]);
            }
            return names;
        }

        /**
         * Removes the first matching entry, so repeated awaits of one name consume successive
         * events in order, as the constructor's two onMicMessage waits do. Returns null without
         * waiting when nothing matches; tests use this to prove that something did not arrive.
         */
        synchronized Object[] take(String name) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i)[0].equals(name)) {
                    Object[] e = events.remove(i);
                    Object[] args = new Object[e.length - 1];
                    System.arraycopy(e, 1, args, 0, args.length);
                    return args;
                }
            }
            return null;
        }
    }

    /** lets the packets in flight arrive */
    private static void settle() throws Exception {
        // Twenty rounds of 20 ms looper time and 10 ms sleep, about 400 ms virtual and 200 ms
        // real. Used before asserting that no further event came.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** a new account of the stub that enters 七七's room over TCP */
    public static Client newUser(String nickname) throws Exception {
        UShowAccounts.User u = UShowStubServers.accounts().create(0, "user" + (++serial) + System.nanoTime(),
                nickname, "pw" + serial);
        return new Client(u.uid, "pw" + serial);
    }

    /** the screens a test opened, closed after it as Android would */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * setup() takes the activity through create, start and resume. The controller is kept so the
     * activity can be torn down after the test.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Ends screens newest first, as a back stack would unwind.
     */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /**
     * Starts the stub servers and clears static state a previous test may have left behind: the
     * hall's start parameter and any pending toast.
     */
    @Before
    public void setUp() {
        app = (UShowApp) RuntimeEnvironment.getApplication();
        UShowStubServers.start();
        UShow.startParam = null;
        UiUtils.cancelToast();
        // this device has shown the room's chat guide already
        app.getSharedPreferences("NewGuide", 0).edit().putInt("livevideo_chat_tip", 1).commit();
    }

    /**
     * Steps of 50 ms with a 10 ms sleep. idle(600) runs 12 steps; integer division drops any
     * remainder, so idle(30) does nothing.
     */
    private static void idle(int millis) throws Exception {
        for (int i = 0; i < millis / 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** logs the app in with the login screen */
    private void logIn(String username, String password) throws Exception {
        // Types the credentials and clicks login, then waits until the app is in the foreground
        // and reports this username as its account.
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username_edit)).setText(username);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        final String name = username;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.isForeground() && name.equals(app.getAccount());
            }
        });
    }

    /** a registered account of the stub with no coins */
    private static String newAccount(String nickname) {
        // The password "secret" + serial is not returned; callers rebuild it from serial right
        // after this call.
        String username = "screen" + (++serial) + System.nanoTime();
        UShowStubServers.accounts().create(0, username, nickname, "secret" + serial);
        return username;
    }

    /** starts the live show and opens 七七's room from the hall's tile; waits until the room is entered */
    private ChatRoomActivity enterRoomFromHall() throws Exception {
        // The hall's private loginStatus is read by reflection and must reach 6 before the tile
        // click. After the click, the recorded intent must target ChatRoomActivity. Entering is
        // complete only once the room label shows, the step-in controller's private loggedIn flag
        // is true, and the room's notice has reached the public chat.
        final UShow ushow = open(UShow.class, new Intent());
        final Field loginStatus = UShow.class.getDeclaredField("loginStatus");
        loginStatus.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return loginStatus.getInt(ushow) == 6;     // logged in
            }
        });
        hallTile(ushow, "七七").performClick();
        // Robolectric records startActivity calls instead of launching them, so the test opens
        // ChatRoomActivity itself with the recorded intent; this also checks what the hall put in
        // it.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        final ChatRoomActivity room = open(ChatRoomActivity.class, next);
        waitForText(room.findViewById(R.id.id_livevideo), "  七七");
        // the room is entered over TCP too
        final Field stepIn = ChatRoomActivity.class.getDeclaredField("roomStepIn");
        // The controller class is looked up by name because it is used only through reflection
        // here; its loggedIn flag is read from the instance held in the room's roomStepIn field.
        final Field loggedIn = Class.forName("com.um.ushow.room.RoomStepInController").getDeclaredField("loggedIn");
        stepIn.setAccessible(true);
        loggedIn.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return loggedIn.getBoolean(stepIn.get(room));
            }
        });
        // the chat page shows the room's notice; the lines posted late on entering are shown before a test goes on
        awaitChat(room, R.id.public_chat_view, "文明聊天");
        // Twelve more looper steps, so lines that arrive after the notice are already shown and do
        // not end up inside a later test's own waits.
        idle(600);
        return room;
    }

    /**
     * Both chat panes hold a WebView with the same inner id, so the search starts from the pane's
     * container.
     */
    private static WebView chat(ChatRoomActivity room, int pane) {
        return (WebView) room.findViewById(pane).findViewById(R.id.id_webview);
    }

    /** waits until the chat pane has shown a line with that text; returns that line */
    private static String awaitChat(final ChatRoomActivity room, final int pane, final String text) throws Exception {
        // Chat lines reach the page as javascript:appendItem(...) loads, which the shadow records.
        // Scanning a copy keeps a load recorded during the scan from disturbing the loop. The
        // whole script line is returned so callers can check its markup, not only its text.
        final String[] line = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String url : new ArrayList<String>(((ShadowChatView) Shadow.extract(chat(room, pane))).loaded)) {
                    if (url.startsWith("javascript:appendItem(") && url.contains(text)) {
                        line[0] = url;
                        return true;
                    }
                }
                return false;
            }
        });
        return line[0];
    }

    /**
     * Clicks a room tab, gives the popup 300 ms to appear, and requires the latest popup to be
     * showing.
     */
    private PopupWindow openPopup(ChatRoomActivity room, int tab) throws Exception {
        room.findViewById(tab).performClick();
        idle(300);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void roomOpensFromHallAndShowsChat() throws Exception {
        ChatRoomActivity room = enterRoomFromHall();
        // The hall's intent carries the room id the room screen uses.
        assertEquals(20006, room.getIntent().getLongExtra("roomid", 0));
        // the video plays the room's stream on the UMMedia stand-in
        final Field urls = Class.forName("com.um.media.UMMedia").getDeclaredField("urls");
        urls.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Map<?, ?>) urls.get(null)).values().toString().contains("/live/20006");
            }
        });
    }

    @Test
    public void chatBarSendsToTheRoomAndOthersChatShows() throws Exception {
        logIn(newAccount("阿壬"), "secret" + serial);
        ChatRoomActivity room = enterRoomFromHall();
        Client other = newUser("阿癸");

        room.findViewById(R.id.room_tab_chat).performClick();
        View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // This click comes before any other message, so the checks after the typed message show
        // whether it sent anything.
        bar.findViewById(R.id.id_sendmsg_bnt).performClick();     // nothing typed: nothing is sent
        ((EditText) bar.findViewById(R.id.id_msg_edittext)).setText("大家好");
        bar.findViewById(R.id.id_sendmsg_bnt).performClick();
        UserMsgRecvPacket said = (UserMsgRecvPacket) other.await("onMicMessage")[0];
        assertEquals(app.getUid(), said.getSrcUid());
        // After the one expected line, a second onMicMessage from the empty click would show up
        // here.
        settle();
        assertNull(other.take("onMicMessage"));

        // A line sent to the room appears in the public pane; the system message addressed to the
        // app's uid appears in the private pane.
        other.tcp.sendTextMessage(0, "欢迎欢迎");
        awaitChat(room, R.id.public_chat_view, "欢迎欢迎");
        other.tcp.sendSystemMessage(app.getUid(), "悄悄话");
        awaitChat(room, R.id.private_chat_view, "悄悄话");
        other.tcp.release();
    }

    @Test
    public void memberListFollowsJoinsAndLeaves() throws Exception {
        ChatRoomActivity room = enterRoomFromHall();
        Client other = newUser("阿寅");
        View list = openPopup(room, R.id.room_tab_members).getContentView();
        waitForText(list, "阿寅");
        // After leaving, 1000 ms of idling (20 steps) lets the leave notice reach the list before
        // the name is checked.
        other.tcp.logoutRoom();
        idle(1000);
        assertNull(find(list, "阿寅"));
        other.tcp.release();
    }

    /** the room's admin, in the room, picks an action on a new member's row of the member list */
    private Client adminPicksActionOnNewMember(String nickname, int action) throws Exception {
        // The room's admin account uses the password the rooms stub defines.
        logIn("admin20006", UShowRooms.ACCOUNT_PASSWORD);
        ChatRoomActivity room = enterRoomFromHall();
        Client other = newUser(nickname);
        View list = openPopup(room, R.id.room_tab_members).getContentView();
        // The nickname's text view sits two levels below its row. Clicking the row reveals the
        // row's action list, and the item is clicked with its index as both position and id.
        View row = (View) waitForText(list, nickname).getParent().getParent();
        row.performClick();
        AdapterView<?> actions = (AdapterView<?>) row.findViewById(R.id.actions);
        actions.performItemClick(actions.getChildAt(action), action, action);
        return other;
    }

    @Test
    public void roomAdminKicksAMemberFromTheMemberList() throws Exception {
        Client other = adminPicksActionOnNewMember("阿卯", 4);     // 踢出房间
        // The member passed with the leave notice carries the admin's uid, the app's own.
        RoomMember by = (RoomMember) other.await("onMemberLeave")[0];
        assertEquals(app.getUid(), by.mUserId);
        other.tcp.release();
    }

    @Test
    public void roomAdminMutesAMemberFromTheMemberListWhoseNextChatIsRefused() throws Exception {
        Client other = adminPicksActionOnNewMember("阿辛", 3);     // 禁言
        // The update notice names the admin who acted, and after it the muted member's next line
        // is refused.
        RoomMember by = (RoomMember) other.await("onMemberUpdate")[0];
        assertEquals(app.getUid(), by.mUserId);
        other.tcp.sendTextMessage(0, "还能说话吗");
        assertEquals(5, ((Integer) other.await("onRoomCommandResult")[1]).intValue());     // muted
        other.tcp.release();
    }

    @Test
    public void giftStarsListTheAnchorsGifts() throws Exception {
        ChatRoomActivity room = enterRoomFromHall();
        View treasure = openPopup(room, R.id.room_tab_treasure).getContentView();
        ((View) waitForText(treasure, app.getString(R.string.win_star)).getParent()).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GiftStarActivity stars = open(GiftStarActivity.class, next);
        final ListView list = (ListView) stars.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than one row counts as listed.
                return list.getAdapter().getCount() > 1;
            }
        });
    }

    /** 宝库 → 粉丝榜: the 本场 tab lists the anchor's fans who spent coins in this show, with what each spent */
    @Test
    public void fansRankingShowsWhatFansSpentInTheShow() throws Exception {
        long qiqi = 20006;
        // A follower created with no spending, who must not appear on the 本场 tab.
        long idle = UShowStubServers.accounts().create(0, "fan" + System.nanoTime(), "阿静", "x").uid;
        UShowStubServers.users().setFollow(idle, qiqi, true);     // a fan who spent nothing
        logIn(newAccount("阿粉"), "secret" + serial);
        UShowStubServers.users().setFollow(app.getUid(), qiqi, true);
        // The app's user follows the anchor and spends 320 coins before entering, so the row
        // should show exactly "320".
        UShowStubServers.users().debit(app.getUid(), 320);
        try {
            ChatRoomActivity room = enterRoomFromHall();
            View treasure = openPopup(room, R.id.room_tab_treasure).getContentView();
            ((View) waitForText(treasure, app.getString(R.string.fans_ranking)).getParent()).performClick();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            final ListView list = (ListView) open(FansRankingActivity.class, next).findViewById(R.id.list_view);
            final String[] spent = new String[1];
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Builds fresh rows from the adapter on every poll. A row for the non-spending
                    // fan fails the test at once instead of being waited out.
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        View row = list.getAdapter().getView(i, null, list);
                        if (find(row, "阿粉") != null) {
                            spent[0] = ((TextView) row.findViewById(R.id.contribution_value_tv)).getText().toString();
                        }
                        assertNull(find(row, "阿静"));
                    }
                    return spent[0] != null;
                }
            });
            assertEquals("320", spent[0]);
        } finally {     // 七七's fans stay as the other tests find them
            UShowStubServers.users().setFollow(idle, qiqi, false);
            UShowStubServers.users().setFollow(app.getUid(), qiqi, false);
        }
    }

    /** opens the broadcast screen from the room's speaker bar and sends a text */
    private SendFullBroadcastActivity broadcast(ChatRoomActivity room, String text) {
        // The speaker bar starts the broadcast screen through an intent that the test opens
        // itself, as with the room.
        room.findViewById(R.id.id_speaker).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SendFullBroadcastActivity send = open(SendFullBroadcastActivity.class, next);
        ((EditText) send.findViewById(R.id.edit)).setText(text);
        send.findViewById(R.id.send).performClick();
        return send;
    }

    @Test
    public void broadcastIsRefusedWithTooFewCoins() throws Exception {
        logIn(newAccount("阿辰"), "secret" + serial);
        ChatRoomActivity room = enterRoomFromHall();
        long uid = app.getUid();
        // Debits everything above one coin short of the price. With a balance of 1000 and a price
        // of 100, 901 is taken and 99 remain. The final assert shows the refused broadcast took
        // nothing.
        UShowStubServers.users().debit(uid, UShowStubServers.users().coins(uid) - (UShowApiServer.TRUMPET_PRICE - 1));
        broadcast(room, "今晚八点见");
        final String tooFew = app.getString(R.string.enough_money);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) { // the hall's push notice may show over it
                    if (d.isShowing() && find(d.getWindow().getDecorView(), tooFew) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(UShowApiServer.TRUMPET_PRICE - 1, UShowStubServers.users().coins(uid));
    }

    @Test
    public void gameFromTheGameListOpensItsPage() throws Exception {
        logIn(newAccount("阿巳"), "secret" + serial);
        final ChatRoomActivity room = enterRoomFromHall();
        View games = openPopup(room, R.id.room_tab_games).getContentView();
        ((View) waitForText(games, "猜拳").getParent()).performClick();
        final WebView page = (WebView) room.findViewById(R.id.id_gameswebview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String url = Shadows.shadowOf(page).getLastLoadedUrl();
                return url != null && url.endsWith("/game/2.html");
            }
        });
    }

    @Test
    public void leavingTheRoomReturnsToTheHallAndTheServerDropsTheMember() throws Exception {
        // The other member watches for the app's user to leave.
        ChatRoomActivity room = enterRoomFromHall();
        Client other = newUser("阿午");
        room.findViewById(R.id.back).performClick();
        assertTrue(room.isFinishing());
        closeScreens();     // Android ends the finished room
        // Cleared so that the @After pass does not drive these destroyed controllers again.
        opened.clear();
        RoomNtfUserLoginPacket left = (RoomNtfUserLoginPacket) other.await("onChatReceived")[0];
        // Skips notices whose flag is set or that concern another member, until the one for the
        // app's own uid arrives; await fails if it never does.
        while (left.isFlagSet() || left.getMember().mUserId != app.getUid()) {
            left = (RoomNtfUserLoginPacket) other.await("onChatReceived")[0];
        }
        other.tcp.release();
    }

    /**
     * Reads the text of the most recently created dialog.
     */
    private static String dialogText() {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view);
        return text.getText().toString();
    }

    @Test
    public void sofaAndParkingLinksShowWhoHoldsTheSeat() throws Exception {
        ChatRoomActivity room = enterRoomFromHall();
        WebView chat = chat(room, R.id.public_chat_view);
        // Waits until the server's seat lines have reached the chat before their links are
        // clicked.
        awaitChat(room, R.id.public_chat_view, "http://showparking.com0");    // the server told who holds the seats

        // the chat line's link, as the page hands it over when clicked
        Shadows.shadowOf(chat).getWebViewClient().shouldOverrideUrlLoading(chat, "http://showsofa.com2/");
        // Each link click opens a dialog naming the seat, its holder and what the holder paid.
        assertEquals("沙发2：七七的房管 花费500金币抢到", dialogText());
        Shadows.shadowOf(chat).getWebViewClient().shouldOverrideUrlLoading(chat, "http://showparking.com0/");
        assertEquals("车位1：七七的房管 花费300金币抢到（甲壳虫）", dialogText());
        // Asks for a seat no one holds, which gives the empty-seat text.
        room.showSofa(3);
        assertEquals("还没有人抢沙发", dialogText());
    }

    /** a chat line's link that is no announcement of the server opens that page */
    @Test
    public void chatLinkWithoutAnnouncementIdOpensThePage() throws Exception {
        ChatRoomActivity room = enterRoomFromHall();
        WebView chat = chat(room, R.id.public_chat_view);
        // Drops any start recorded earlier in the test, so the next read is the one caused by the
        // link.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Shadows.shadowOf(chat).getWebViewClient().shouldOverrideUrlLoading(chat, "http://files.example/notice.html");
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://files.example/notice.html", next.getStringExtra("AnnURL"));
    }

    /** a member's nickname is shown as text on the chat page */
    @Test
    public void chatShowsANicknameWithAmpersandAsText() throws Exception {
        ChatRoomActivity room = enterRoomFromHall();
        Client other = newUser("汤姆&杰瑞");
        other.tcp.sendTextMessage(0, "晚上好");
        // The returned script line must carry the nickname escaped inside the link, so the
        // ampersand shows as text.
        assertTrue(awaitChat(room, R.id.public_chat_view, "晚上好").contains(">汤姆&amp;杰瑞</a>"));
        other.tcp.release();
    }

    /** the broadcast screen's saved draft, smiley code and all, is back when the screen opens again */
    @Test
    public void broadcastDraftWithSmileyCodeIsBackOnReopening() throws Exception {
        logIn(newAccount("阿稿"), "secret" + serial);
        ChatRoomActivity room = enterRoomFromHall();
        room.findViewById(R.id.id_speaker).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SendFullBroadcastActivity send = open(SendFullBroadcastActivity.class, next);
        send.findViewById(R.id.face).performClick();
        // The smiley table must be loaded before the smiley code is typed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SmileyParser.smileys != null && SmileyParser.smileys.length > 0;
            }
        });
        EditText edit = (EditText) send.findViewById(R.id.edit);
        edit.performClick();
        edit.setText("/wx晚上见");
        // Leaving with back keeps the draft; the screen is then opened again with the same intent.
        send.onBackPressed();
        SendFullBroadcastActivity again = open(SendFullBroadcastActivity.class, next);
        assertEquals("/wx晚上见", ((EditText) again.findViewById(R.id.edit)).getText().toString());
    }
}
