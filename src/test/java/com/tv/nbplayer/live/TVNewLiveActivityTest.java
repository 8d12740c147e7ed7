/*
 * Opens the main screen's live tab against PlayerStubServer with the live handlers registered,
 * waits for its channel pages, and checks the channel list, a playing channel, catch-up playback,
 * the page after state restore, and a broken cached channel file. Both waitFor helpers poll by
 * sleeping 20 ms and draining the main looper. They return without failing when their limit runs
 * out, so the assertions that follow decide the outcome.
 */
package com.tv.nbplayer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.raldania.youxiu.xgyybfq.LaunchApp;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.MainActivityus;
import com.zalmelio.nbplayer.data.Data;
import com.zalmelio.nbplayer.data.IData;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import playerstub.LiveStubHandlers;
import playerstub.PlayerStubServer;

@RunWith(RobolectricTestRunner.class)
public class TVNewLiveActivityTest {

    private static void waitFor(Activity activity, int id, int visibility) throws Exception {
        // At most 150 rounds, about 3 s of sleep, for a view to reach the wanted visibility.
        for (int i = 0; i < 150 && activity.findViewById(id).getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds, about 10 s; the condition runs on the test thread between looper
        // drains.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 主界面的直播标签, 等它列出频道 */
    private static MainActivityus openLiveTab() throws Exception {
        // The server and its live handlers are set up before the activity starts, so the channel
        // download reaches them.
        PlayerStubServer.start();
        LiveStubHandlers.registerAll();
        LaunchApp.allowEmbeddedActivities();
        Data.initAll(RuntimeEnvironment.getApplication());     // the start makes the app's folders
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class).setup().get();
        main.showTab(1);
        final Activity live = main.getLocalActivityManager().getCurrentActivity();
        // The pager shows first; the loop below then waits until the background work has filled it
        // with three pages.
        waitFor(live, R.id.pager, View.VISIBLE);
        // 频道包下载、解密在后台: 等三个频道页都建好
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) live.findViewById(R.id.pager);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                        && live.findViewById(R.id.lv_local) != null;
            }
        });
        return main;
    }

    /** 回看昨天的第一个节目(两小时, 12段): 每段播完接着播下一段, 最后一段播完回到直播 */
    @Test
    public void catchUpPlaysChapterAfterChapterThenLive() throws Exception {
        MainActivityus main = openLiveTab();
        ((ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_local))
                .performItemClick(null, 0, 0);
        // The channel click only records the player's intent; the player activity is built from it
        // here.
        TVUIShowLive player = Robolectric.buildActivity(TVUIShowLive.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        final BDCloudVideoView video = (BDCloudVideoView) player.findViewById(R.id.vv_video);
        player.findViewById(R.id.tv_zuotian).performClick();
        // The first fragment the player holds after the yesterday button is pressed is read as
        // yesterday's programme list.
        final ListView yesterday = (ListView) ((Fragment) player.getSupportFragmentManager().getFragments().get(0))
                .getView().findViewById(R.id.lv_info);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return yesterday.getAdapter().getCount() == 12;
            }
        });
        yesterday.performItemClick(null, 0, 0);
        assertTrue(((TextView) player.findViewById(R.id.tv_next)).getText().toString().startsWith("回看: "));
        // Twelve chapters of 600000 ms each, i.e. 10 minutes apiece, make the two hours. Moving
        // the main looper clock 10 minutes ends each chapter so that the next one starts.
        for (int chapter = 0; chapter < 12; chapter++) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return video.getDuration() > 0;
                }
            });
            assertEquals(600000, video.getDuration());
            assertTrue(video.isPlaying());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        }
        // Once the last chapter ends, the player goes back to live: the progress view hides, and a
        // live stream reports duration 0.
        waitFor(player, com.zalmelio.bofangqiui.R.id.la_progress, View.GONE);
        assertTrue(video.isPlaying());
        assertEquals(0, video.getDuration());
        assertTrue(((TextView) player.findViewById(R.id.tv_next)).getText().toString().startsWith("正在直播: "));
    }

    /** 直播标签: 下载并解密频道包, 分央视/卫视/地方(滤掉港台频道); 点频道打开直播并播放, 节目单来自 CNTV 接口 */
    @Test
    public void liveTabListsChannelsAndAChannelPlays() throws Exception {
        MainActivityus main = openLiveTab();
        Activity live = main.getLocalActivityManager().getCurrentActivity();
        ViewPager pager = (ViewPager) live.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("卫视频道", pager.getAdapter().getPageTitle(1));
        // Eight channels are kept in all, while the first page lists only three of them.
        assertEquals(8, TVNewLiveActivity.getNewLiveBeans().size());

        ListView list = (ListView) live.findViewById(R.id.lv_local);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewLiveBean channel = (NewLiveBean) intent.getSerializableExtra("EXTRA_DATA");
        assertEquals("CCTV-1 综合", channel.getName());
        // Index 1 is the channel's second address.
        assertEquals("http://live.example/CCTV1/2.m3u8", channel.getAddrs().get(1));

        TVUIShowLive player = Robolectric.buildActivity(TVUIShowLive.class, intent).setup().get();
        waitFor(player, com.zalmelio.bofangqiui.R.id.la_progress, View.GONE);
        assertTrue(((BDCloudVideoView) player.findViewById(R.id.vv_video)).isPlaying());
        waitFor(player, R.id.lv_info, View.VISIBLE);
        assertEquals(12, ((ListView) player.findViewById(R.id.lv_info)).getAdapter().getCount());
    }

    /** 节目单区里用户看到的那一页(最上面一层显示着的) */
    private static ListView shownDay(Activity player) {
        ViewGroup days = (ViewGroup) player.findViewById(R.id.fl_fragment);
        // Scans children from last to first, so the visible page drawn on top wins; returns null
        // when no page is visible.
        for (int i = days.getChildCount() - 1; i >= 0; i--) {
            if (days.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) days.getChildAt(i).findViewById(R.id.lv_info);
            }
        }
        return null;
    }

    /** 直播页在后台被系统回收后再回来: 页面照常打开, 列出今天的节目单 */
    @Test
    public void restoredLivePageListsTheDay() throws Exception {
        new File(IData.DEFAULT_FILES_CACHE + "vedioaddr.xml").delete();     // 别的用例可能留下坏的频道文件: 像新装一样下载
        MainActivityus main = openLiveTab();
        final Activity live = main.getLocalActivityManager().getCurrentActivity();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TVNewLiveActivity.getNewLiveBeans().size() == 8
                        && ((ListView) live.findViewById(R.id.lv_local)).getAdapter().getCount() == 3;
            }
        });
        ((ListView) live.findViewById(R.id.lv_local)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<TVUIShowLive> first = Robolectric.buildActivity(TVUIShowLive.class, intent).setup();
        waitFor(first.get(), R.id.lv_info, View.VISIBLE);
        Bundle state = new Bundle();
        // Saves the state and then destroys the activity, as the system would do to a page in the
        // background.
        first.pause().saveInstanceState(state).stop().destroy();

        // A new player is built from the same intent and the saved bundle, as on return to the
        // page.
        final TVUIShowLive player = Robolectric.buildActivity(TVUIShowLive.class, intent).setup(state).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDay(player).getAdapter().getCount() == 12;
            }
        });
        assertEquals(12, shownDay(player).getAdapter().getCount());
    }

    /** 存着的频道文件坏了: 直播标签显示重新加载, 并提示下载节目单失败 */
    @Test
    public void brokenChannelFileShowsTheErrorView() throws Exception {
        openLiveTab();
        // The file is overwritten after the first open has created it, so the second main screen
        // reads the broken content.
        FileWriter out = new FileWriter(IData.DEFAULT_FILES_CACHE + "vedioaddr.xml");
        out.write("not json");
        out.close();
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class).setup().get();
        main.showTab(1);
        Activity live = main.getLocalActivityManager().getCurrentActivity();
        waitFor(live, R.id.la_load, View.VISIBLE);
        assertEquals(View.VISIBLE, live.findViewById(R.id.la_load).getVisibility());
        assertEquals("下载节目单失败,请检查你的网络连接.", ShadowToast.getTextOfLatestToast());
    }
}
