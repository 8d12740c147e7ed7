package ushowstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.TextMessage;
import com.um.ushow.packet.RoomGetUserListInfoAckPacket;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.tcp.RoomListener;
import com.um.ushow.tcp.TcpSocketManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The client's own TcpSocketManager and packet classes in a room of the stub chat server. */
@RunWith(RobolectricTestRunner.class)
public class UShowRoomProtocolTest {

    private static final long ROOM = 20006;
    private static int serial;

    /** a client: the code's TcpSocketManager, and what reached its room listener */
    static final class Client implements InvocationHandler {
        final TcpSocketManager tcp = new TcpSocketManager();
        final List<Object[]> events = new ArrayList<Object[]>();
        final long uid;
        final String password;

        Client(long uid, String plain) throws Exception {
            this.uid = uid;
            password = UMSec.createLoginPassword(plain, String.valueOf(uid), null);
            tcp.setRoomListener((RoomListener) Proxy.newProxyInstance(RoomListener.class.getClassLoader(),
                    new Class<?>[] {RoomListener.class}, this));
            tcp.loginRoom(uid, password, ROOM, 0);
            assertEquals(0, ((Integer) await("onRoomLogin")[0]).intValue());
        }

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
        Object[] await(final String name) throws Exception {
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

        synchronized List<Object> names() {
            List<Object> names = new ArrayList<Object>();
            for (Object[] e : events) {
                names.add(e[0]);
            }
            return names;
        }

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
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static Client newUser(String nickname) throws Exception {
        UShowAccounts.User u = UShowStubServers.accounts().create(0, "user" + (++serial) + System.nanoTime(),
                nickname, "pw" + serial);
        return new Client(u.uid, "pw" + serial);
    }

    private static Client staff(String username) throws Exception {
        return new Client(UShowStubServers.accounts().byName(username).uid, UShowRooms.ACCOUNT_PASSWORD);
    }

    private static String text(UserMsgRecvPacket p) {
        StringBuilder sb = new StringBuilder();
        for (Object o : p.getRoomMsg().messages) {
            if (o instanceof TextMessage) {
                sb.append(((TextMessage) o).txt);
            }
        }
        return sb.toString();
    }

    private static void leaveAll(Client... clients) throws Exception {
        for (Client c : clients) {
            c.tcp.release();
        }
        settle();
    }

    @Before
    public void setUp() {
        UShowStubServers.start();
        // the app's own TcpSocketManager, made on the main thread as the app does at its start
        ((UShowApp) RuntimeEnvironment.getApplication()).getStatistics();
    }

    @Test
    public void chatIsRelayedInTheRoomAndPrivateChatOnlyToItsAddressee() throws Exception {
        Client a = newUser("阿甲");
        Client b = newUser("阿乙");
        Client c = newUser("阿丙");
        // a sees the others enter
        assertEquals(b.uid, ((RoomNtfUserLoginPacket) a.await("onChatReceived")[0]).getMember().mUserId);
        assertTrue(((RoomNtfUserLoginPacket) a.await("onChatReceived")[0]).isFlagSet());

        a.tcp.sendTextMessage(0, "大家好");
        assertEquals(0, ((Integer) a.await("onRoomCommandResult")[1]).intValue());
        UserMsgRecvPacket atB = (UserMsgRecvPacket) b.await("onMicMessage")[0];
        assertEquals(1, atB.getMsgType());
        assertEquals(a.uid, atB.getSrcUid());
        assertEquals("说:大家好", text(atB));
        assertEquals("说:大家好", text((UserMsgRecvPacket) c.await("onMicMessage")[0]));

        a.tcp.sendSystemMessage(b.uid, "悄悄话");
        assertEquals(0, ((Integer) a.await("onRoomCommandResult")[1]).intValue());
        UserMsgRecvPacket privately = (UserMsgRecvPacket) b.await("onMicMessage")[0];
        assertEquals(2, privately.getMsgType());
        assertEquals("对说:悄悄话", text(privately));
        settle();
        assertEquals(null, c.take("onMicMessage"));
        assertEquals(null, a.take("onMicMessage"));

        // to someone who is not in the room: refused
        a.tcp.sendSystemMessage(1, "在吗");
        Object[] refused = a.await("onRoomCommandResult");
        assertEquals(true, refused[0]);
        assertEquals(1, ((Integer) refused[1]).intValue());
        leaveAll(a, b, c);
    }

    @Test
    public void memberListFollowsJoinsAndLeaves() throws Exception {
        Client a = newUser("阿丁");
        Client b = newUser("阿戊");
        assertTrue(((RoomNtfUserLoginPacket) a.await("onChatReceived")[0]).isFlagSet());
        a.tcp.sendRoomCommand(0, 10, 1);
        RoomGetUserListInfoAckPacket list = (RoomGetUserListInfoAckPacket) a.await("onGiftReceived")[0];
        List<Long> uids = new ArrayList<Long>();
        for (Object m : list.getMemberList()) {
            uids.add(((RoomMember) m).mUserId);
        }
        assertTrue(uids.contains(a.uid) && uids.contains(b.uid));
        assertEquals(uids.size(), list.getOffset());
        int online = list.getOnlineCount();

        b.tcp.logoutRoom();
        RoomNtfUserLoginPacket left = (RoomNtfUserLoginPacket) a.await("onChatReceived")[0];
        assertEquals(b.uid, left.getMember().mUserId);
        assertFalse(left.isFlagSet());
        assertEquals(online - 1, left.getOnlineCount());
        leaveAll(a, b);
    }

    @Test
    public void ownerKicksAMemberAndAPlainMemberIsRefused() throws Exception {
        Client owner = staff("anchor" + ROOM);
        Client a = newUser("阿己");
        Client b = newUser("阿庚");

        a.tcp.sendRoomAction(b.uid, 3600);
        assertEquals(3, ((Integer) a.await("onNoticeReceived")[0]).intValue());
        settle();
        assertEquals(null, b.take("onMemberLeave"));

        owner.tcp.sendRoomAction(b.uid, 3600);
        assertEquals(0, ((Integer) owner.await("onNoticeReceived")[0]).intValue());
        RoomMember by = (RoomMember) b.await("onMemberLeave")[0];
        assertEquals(owner.uid, by.mUserId);
        assertEquals(1, by.mUserType);
        owner.await("onChatReceived"); // a entered
        owner.await("onChatReceived"); // b entered
        assertFalse(((RoomNtfUserLoginPacket) owner.await("onChatReceived")[0]).isFlagSet());

        // the kicked member cannot come back while the kick lasts
        b.tcp.loginRoom(b.uid, b.password, ROOM, 0);
        assertEquals(1, ((Integer) b.await("onRoomLogin")[0]).intValue());
        leaveAll(owner, a, b);
    }

    @Test
    public void adminMutesAMemberWhoseChatIsThenRefused() throws Exception {
        Client admin = staff("admin" + ROOM);
        Client a = newUser("阿辛");

        a.tcp.sendRoomNotice(admin.uid, 300);
        assertEquals(3, ((Integer) a.await("onMemberEvent")[0]).intValue());

        admin.tcp.sendRoomNotice(a.uid, 300);
        assertEquals(0, ((Integer) admin.await("onMemberEvent")[0]).intValue());
        RoomMember by = (RoomMember) a.await("onMemberUpdate")[0];
        assertEquals(admin.uid, by.mUserId);
        assertEquals(1, by.mAdminID);

        a.tcp.sendTextMessage(0, "还能说话吗");
        Object[] result = a.await("onRoomCommandResult");
        assertEquals(false, result[0]);
        assertEquals(5, ((Integer) result[1]).intValue());
        settle();
        assertEquals(null, admin.take("onMicMessage"));
        leaveAll(admin, a);
    }
}
