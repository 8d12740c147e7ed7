package com.tv.nbplayer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.raldania.youxiu.xgyybfq.LaunchApp;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.MainActivityus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playerstub.LiveStubHandlers;
import playerstub.PlayerStubServer;

@RunWith(RobolectricTestRunner.class)
public class TVNewLiveActivityTest {

    private static void waitFor(Activity activity, int id, int visibility) throws Exception {
        for (int i = 0; i < 150 && activity.findViewById(id).getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 直播标签: 下载并解密频道包, 分央视/卫视/地方(滤掉港台频道); 点频道打开直播并播放, 节目单来自 CNTV 接口 */
    @Test
    public void liveTabListsChannelsAndAChannelPlays() throws Exception {
        PlayerStubServer.start();
        LiveStubHandlers.registerAll();
        LaunchApp.allowEmbeddedActivities();
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class).setup().get();
        main.showTab(1);
        Activity live = main.getLocalActivityManager().getCurrentActivity();
        waitFor(live, R.id.pager, View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) live.findViewById(R.id.pager);
        // 频道包下载、解密在后台: 等三个频道页都建好
        for (int i = 0; i < 150 && pager.getAdapter().getCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("卫视频道", pager.getAdapter().getPageTitle(1));
        assertEquals(8, TVNewLiveActivity.getNewLiveBeans().size());

        ListView list = (ListView) live.findViewById(R.id.lv_local);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewLiveBean channel = (NewLiveBean) intent.getSerializableExtra("EXTRA_DATA");
        assertEquals("CCTV-1 综合", channel.getName());
        assertEquals("http://live.example/CCTV1/2.m3u8", channel.getAddrs().get(1));

        TVUIShowLive player = Robolectric.buildActivity(TVUIShowLive.class, intent).setup().get();
        waitFor(player, com.zalmelio.bofangqiui.R.id.la_progress, View.GONE);
        assertTrue(((BDCloudVideoView) player.findViewById(R.id.vv_video)).isPlaying());
        waitFor(player, R.id.lv_info, View.VISIBLE);
        assertEquals(12, ((ListView) player.findViewById(R.id.lv_info)).getAdapter().getCount());
    }
}
