package ushowstub;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.um.ushow.tcp.RoomListener;
import com.um.ushow.tcp.TcpSocketManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UShowStubServersTest {

    /** The client's encrypted user login reaches the chat server, whose encrypted refusal reaches the room listener. */
    @Test
    public void chatLoginWithWrongPasswordIsRefused() throws Exception {
        UShowStubServers.start();
        final String[] error = new String[1];
        TcpSocketManager tcp = new TcpSocketManager();
        tcp.setRoomListener((RoomListener) Proxy.newProxyInstance(RoomListener.class.getClassLoader(),
                new Class<?>[] {RoomListener.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onRoomError")) {
                            error[0] = (String) args[1];
                        }
                        return null;
                    }
                }));
        tcp.loginIfChanged(10001, "wrong-password", 0);
        for (int i = 0; i < 200 && error[0] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("登录验证失败", error[0]);
    }
}
