package com.melnodex.youku.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zalmelio.nbplayer.bean.LiveAndroidAddrBean;
import com.zalmelio.nbplayer.bean.LiveBean;
import com.zalmelio.nbplayer.bean.QueryLiveParam;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.HttpUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playerstub.LiveStubHandlers;
import playerstub.PlayerStubServer;

@RunWith(RobolectricTestRunner.class)
public class CNTVHelperTest {

    @Before
    public void startStubServer() {
        PlayerStubServer.start();
        LiveStubHandlers.registerAll();
    }

    /** CCTV-13 的 m3u8 地址取自 CNTV 接口并缓存: 接口停了也还答得出; CNTV 没有的频道答它的缺省地址 */
    @Test
    public void cctvChannelAddressComesFromCntvAndIsCached() {
        assertEquals("http://live.example/CCTV13/2.m3u8", CNTVHelper.GetCNTVLiveM3u8("CCTV-13 新闻", "hls"));
        PlayerStubServer.register("vdn.apps.cntv.cn", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                PlayerStubServer.reply(exchange, 503, "text/plain", new byte[0]);
            }
        });
        assertEquals("http://live.example/CCTV13/2.m3u8", CNTVHelper.GetCNTVLiveM3u8("CCTV-13 新闻", "hls"));
        LiveStubHandlers.registerAll();
        assertEquals("www.baidu.com", CNTVHelper.GetCNTVLiveM3u8("CCTV-2 财经", "hls"));
    }

    /** CNTV 的卫视列表(客户端补上湖南、江苏), 各频道的 Android/iPhone 地址, 湖南的流在 live.togic.com, 正在播的节目 */
    @Test
    public void cntvListsAddressesAndNowPlaying() throws Exception {
        DataHelper data = DataHelper.getInstance(RuntimeEnvironment.getApplication());
        List<LiveBean> weishi = data.getLiveBeans(IData.URL_LIVE_WEISHI);
        assertEquals("湖南卫视", weishi.get(0).getTitle());
        assertEquals("江苏卫视", weishi.get(1).getTitle());
        assertEquals("浙江卫视", weishi.get(2).getTitle());
        assertEquals(4, weishi.size());
        assertEquals(3, data.getLiveBeans(IData.URL_LIVE_YANGSHI).size());

        LiveAndroidAddrBean hunan = data.getlAndroidLiveAddrBean(new QueryLiveParam(weishi.get(0).getP2pUrl()));
        assertTrue(new HttpUtil().getJson(hunan.getHls_url()).startsWith("#EXTM3U"));
        LiveAndroidAddrBean zhejiang = data.getlAndroidLiveAddrBean(new QueryLiveParam(weishi.get(2).getP2pUrl()));
        assertTrue(zhejiang.getHls_url().startsWith("http://live.example/ZHEJIANG/1.m3u8?AUTH="));
        assertTrue(zhejiang.getFlv_url().endsWith("=="));
        assertEquals("http://live.example/HUNAN/2.m3u8",
                data.getlIphoneLiveAddrBean(new QueryLiveParam(weishi.get(0).getP2pUrl())).getIpad());
        assertEquals("", data.getlAndroidLiveAddrBean(new QueryLiveParam("pa://cctv_p2p_hdcctv2")).getHls_url());

        TextView now = new TextView(RuntimeEnvironment.getApplication());
        data.displayText(now, weishi.get(2));
        for (int i = 0; i < 150 && now.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(weishi.get(2).getLiveContent(), now.getText().toString());
        assertTrue(now.getText().length() > 0);
    }
}
