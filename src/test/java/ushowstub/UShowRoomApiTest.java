package ushowstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.um.ushow.UShowApp;
import com.um.ushow.data.ExpressionData;
import com.um.ushow.data.GameInfo;
import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.data.PropItem;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.packet.UserMsgRecvPacket;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The room's API endpoints of the stub server, through the client's own ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class UShowRoomApiTest {

    private static final long ROOM = 20006;

    private UShowApp app;
    private ApiClient api;

    /** what came back to a request's listener */
    static final class Result implements ResultListener {
        Response response;
        String error;

        public void onSuccess(Response response, int id) {
            this.response = response;
        }

        public void onError(int code, String message, int id) {
            error = code + " " + message;
        }

        Response await() throws Exception {
            for (int i = 0; i < 300 && response == null && error == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            assertNotNull(error, response);
            return response;
        }
    }

    @Before
    public void setUp() {
        UShowStubServers.start();
        app = (UShowApp) RuntimeEnvironment.getApplication();
        app.getStatistics();
        api = app.getNetworkManager();
    }

    /** the app logged in as that account, as the login screen stores it */
    private long logIn(String username, String password) {
        long uid = UShowStubServers.accounts().byName(username).uid;
        app.saveLoginInfo(username, uid, password);
        return uid;
    }

    @Test
    public void roomInfoWeekStarsGamesAndSmileys() throws Exception {
        Result r = new Result();
        api.getRoomInfo(ROOM, 0, ROOM, 1, r, 1);
        LiveInfo2 room = r.await().getRoomInfo();
        assertEquals(ROOM, room.hostId);
        assertTrue(room.living);
        assertEquals("七七", room.iconUrl);
        assertTrue(room.options[0].isDefault());
        assertTrue(room.options[0].url.endsWith("/live/" + ROOM + "_low.flv"));

        r = new Result();
        api.getRoomInfo(1, 0, 1, 1, r, 1);
        assertFalse(r.await().isSuccess());

        r = new Result();
        api.giveStar(r, ROOM, 100);
        assertEquals(UShowStars.TITLE, r.await().getGiftList().getTitle());
        assertEquals(3, r.response.getGiftList().getGifts().length);

        r = new Result();
        api.getStars(ROOM, r, 0);
        GiftStarInfo[] stars = r.await().getLevels();
        assertEquals(3, stars.length);
        for (GiftStarInfo s : stars) {
            assertTrue(s.rank >= 1 && (s.rank == 1) == (s.gapToPrevious == 0));
        }

        r = new Result();
        api.getGameList(r, 110);
        GameInfo game = (GameInfo) r.await().getReportInfo().games.get(0);
        assertTrue(game.mH5Url.endsWith("/game/1.html"));

        r = new Result();
        api.getExpressions(r, 1012);
        ExpressionData[] faces = r.await().getGoodsList();
        assertEquals("/wx", faces[0].mark);
    }

    @Test
    public void clawReachesTheRoomOnceAMinute() throws Exception {
        UShowRoomProtocolTest.Client watcher = UShowRoomProtocolTest.newUser("看客");
        logIn("admin" + ROOM, UShowRooms.ACCOUNT_PASSWORD);
        Result r = new Result();
        api.getTalons(r, ROOM, 1011);
        assertTrue(r.await().isSuccess());
        int count = r.response.getDataCount();
        UserMsgRecvPacket p = (UserMsgRecvPacket) watcher.await("onMicMessage")[0];
        assertEquals(16, p.getMsgType());
        assertEquals(count, ((PropItem) p.getRoomMsg().messages.get(2)).count);

        r = new Result();
        api.getTalons(r, ROOM, 1011);
        assertFalse(r.await().isSuccess());
        assertEquals("爪子还没准备好，请稍后再送", r.response.resultDesc);
        watcher.tcp.release();
    }

    @Test
    public void trumpetCostsCoinsReachesEveryRoomAndIsRefusedWithTooFew() throws Exception {
        UShowRoomProtocolTest.Client watcher = UShowRoomProtocolTest.newUser("听众");
        UShowAccounts.User u = UShowStubServers.accounts().create(0, "horn" + System.nanoTime(), "喇叭手", "pw");
        logIn(u.username, "pw");
        UShowUsers users = UShowStubServers.users();
        long before = users.coins(u.uid);
        Result r = new Result();
        api.sendTrumpetMessage(r, 20001, "晚上八点开播", 0);
        assertTrue(r.await().isSuccess());
        assertEquals(before - UShowApiServer.TRUMPET_PRICE, users.coins(u.uid));
        UserMsgRecvPacket p = (UserMsgRecvPacket) watcher.await("onMicMessage")[0];
        assertTrue(p.isGlobalLead());
        assertEquals(10, p.getMsgType());

        // spent down to fewer coins than a trumpet costs: refused, nothing taken
        while (users.coins(u.uid) >= UShowApiServer.TRUMPET_PRICE) {
            r = new Result();
            api.sendTrumpetMessage(r, ROOM, "大家好", 0);
            assertTrue(r.await().isSuccess());
        }
        long left = users.coins(u.uid);
        r = new Result();
        api.sendTrumpetMessage(r, ROOM, "大家好", 0);
        assertEquals(1, r.await().resultCode);
        assertEquals(left, users.coins(u.uid));
        watcher.tcp.release();
    }
}
