/*
 * Tests the online catalogue, the player screen and search against the local player server,
 * driving the activities as a user would. Each test starts the server, builds screens with
 * Robolectric and clicks their views. It then uses waitFor to let the main looper and the
 * background fetch threads run until a condition holds. The static helpers here are shared with
 * RemoteConfigTest, and openFirstShow builds on openQQCatalogue. The paid-search test reuses
 * RemoteConfigTest's launch and clears that config in a finally block.
 */
package com.tv.nbplayer.aconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.dashang.SearchPayActivity;
import com.tv.nbplayer.dashang.util.PreferenceUtils;
import com.tv.nbplayer.swiperecyclerview.SwipeRecyclerView;
import com.tv.nbplayer.ui.TVUISearch;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.PlatformActivityus;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import playerstub.ConfigStubHandlers;
import playerstub.PlayerStubServer;

@RunWith(RobolectricTestRunner.class)
public class TVOnlineActivityTest {

    @Before
    public void startStubServer() {
        PlayerStubServer.start();
    }

    /** 让主线程与后台线程(取接口)跑, 直到条件成立 */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times, 20 ms apart, which is about 6 seconds plus looper time. If the
        // condition never holds, it simply returns, and the caller's next assertion reports the
        // failure.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            // The sleep gives background threads time to work; the idle then runs what they queued
            // on the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String title(RecyclerView grid, int position) {
        // Creates and binds a fresh holder instead of reading laid-out children, so any position
        // can be read whether or not it is on screen.
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** 腾讯视频格子打开在线片库: 电视剧分类下的表格(最新/最热/好评), 第一表按年份列出服务器上的5部电视剧 */
    static RecyclerView openQQCatalogue() throws Exception {
        PlatformActivityus platform = Robolectric.buildActivity(PlatformActivityus.class).setup().get();
        ListAdapter tiles = ((GridView) platform.findViewById(R.id.gridView)).getAdapter();
        // Under Robolectric the tile's click only records an intent. Building an activity from
        // that intent is what actually opens the catalogue.
        tiles.getView(0, null, null).findViewById(R.id.la_content).performClick();
        Intent intent = shadowOf(platform).getNextStartedActivity();
        assertEquals(TVOnlineActivity.class.getName(), intent.getComponent().getClassName());

        final TVOnlineActivity online = Robolectric.buildActivity(TVOnlineActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) online.findViewById(R.id.pager);
        final RecyclerView[] grid = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager has no pages until the categories arrive, so that case yields null.
                // Otherwise instantiateItem hands back page 0's fragment, so its grid can be read.
                View page = pager.getAdapter().getCount() == 0 ? null
                        : ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.result_grid);
                grid[0] = page == null ? null : ((SwipeRecyclerView) page).getRecyclerView();
                // Waits for data, not just the grid: an empty adapter means the first page has not
                // loaded yet.
                return grid[0] != null && grid[0].getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("电视剧", ((TextView) online.findViewById(R.id.tv_title)).getText().toString());
        // The TV category has three sort tabs; the caller gets the grid of the first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("最新", pager.getAdapter().getPageTitle(0));
        return grid[0];
    }

    /** 第一页18部, 不再压着"加载中..."; 滑到底加载第二页(电视剧共19部), 再滑到底: 已经是最后一页 */
    @Test
    public void platformTileOpensCatalogueListingStubVideos() throws Exception {
        final RecyclerView grid = openQQCatalogue();
        // The first page holds 18 of the category's 19 shows.
        assertEquals(18, grid.getAdapter().getItemCount());
        assertEquals("山海之间", title(grid, 0));
        assertEquals("海风少年", title(grid, 4));
        // The empty or loading view sits three parents above the RecyclerView, in the page layout.
        View empty = ((View) grid.getParent().getParent().getParent()).findViewById(R.id.empty);
        assertEquals(View.GONE, empty.getVisibility());

        // Scrolling far past the end triggers loading of the next page.
        grid.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() > 18;
            }
        });
        // Page two adds 19 - 18 = 1 show, appended at position 18.
        assertEquals(19, grid.getAdapter().getItemCount());
        assertEquals("小镇医生", title(grid, 18));
        assertEquals(View.GONE, empty.getVisibility());

        // A further scroll finds no more pages. It produces only a toast, and no items are added.
        grid.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已经是最后一页了哦!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("已经是最后一页了哦!", ShadowToast.getTextOfLatestToast());
        assertEquals(19, grid.getAdapter().getItemCount());
    }

    /** 优酷菜单里的纪录片没有片子: 仍建最新/最热两表, 表格说没找到影片 */
    @Test
    public void youkuChannelWithoutShowsShowsItsTabsAndEmptyText() throws Exception {
        // Opens the catalogue for PLATFORM_YOUKU directly through the intent extra, skipping the
        // tile grid.
        Intent intent = new Intent().putExtra("EXTRA_PLATFORM", "PLATFORM_YOUKU");
        TVOnlineActivity online = Robolectric.buildActivity(TVOnlineActivity.class, intent).setup().get();
        ListView menu = (ListView) online.getSlidingMenu().findViewById(R.id.lv_sliding);
        // Menu entry 4 is the documentary category, for which the server has no shows.
        menu.getAdapter().getView(4, null, menu).performClick();
        final ViewPager pager = (ViewPager) online.findViewById(R.id.pager);
        final TextView[] empty = new TextView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = pager.getAdapter().getCount() == 0 ? null
                        : ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
                empty[0] = page == null ? null : (TextView) page.findViewById(R.id.empty);
                // Waits until the empty text has been set, recognised by its opening words.
                return empty[0] != null && empty[0].getText().toString().startsWith("对不起");
            }
        });
        assertEquals("纪录片", ((TextView) online.findViewById(R.id.tv_title)).getText().toString());
        // Two tabs are still built even though the category has no shows.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("最热", pager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, empty[0].getVisibility());
    }

    /** 在线片库里点第一部电视剧(山海之间), 等播放界面取到第一集的地址 */
    static TVUIShowContent openFirstShow() throws Exception {
        RecyclerView grid = openQQCatalogue();
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        Activity online = (Activity) grid.getContext();
        // Reads the intent the catalogue recorded and builds the player screen from it.
        Intent intent = shadowOf(online).getNextStartedActivity();
        assertEquals(TVUIShowContent.class.getName(), intent.getComponent().getClassName());

        final TVUIShowContent show = Robolectric.buildActivity(TVUIShowContent.class, intent).setup().get();
        final TextView allTime = (TextView) show.findViewById(R.id.tv_atime);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The total-time text starts empty or at 00:00:00. Any other value means the
                // episode's duration has been read, so its address was fetched.
                return allTime.getText().length() > 0 && !"00:00:00".equals(allTime.getText().toString());
            }
        });
        return show;
    }

    /** 播放器正在放的地址 */
    static String source(TVUIShowContent show) {
        BDCloudVideoView view = (BDCloudVideoView) show.findViewById(R.id.vv_video);
        // The view keeps its media player in a private field, read here by reflection;
        // getDataSource gives the URL being played.
        return ((BDCloudMediaPlayer) ReflectionHelpers.getField(view, "player")).getDataSource();
    }

    /** 点一下, 等播放器换到含 part 的地址 */
    private static String clickAndWait(final TVUIShowContent show, int id, final String part) throws Exception {
        show.findViewById(id).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The source is null until one is set. Matching part of the URL tells when the
                // switch has taken effect.
                return source(show) != null && source(show).contains(part);
            }
        });
        return source(show);
    }

    /** 点一部电视剧: 播放界面列出它的4集, 第一集的两段(60+30秒)地址取到并开始播放 */
    @Test
    public void videoOpensInPlayerWithItsEpisodes() throws Exception {
        TVUIShowContent show = openFirstShow();
        assertEquals(4, ((GridView) show.findViewById(R.id.lv_list)).getAdapter().getCount());
        // The total time 00:01:30 is the two segments added together: 60 + 30 = 90 seconds.
        assertEquals("00:01:30", ((TextView) show.findViewById(R.id.tv_atime)).getText().toString());
    }

    /** 下一集/上一集换集; 换线换到第二个服务器; 选超清后按新清晰度取地址, 都从服务器给的分段地址播放 */
    @Test
    public void playerStepsEpisodesSwitchesLineAndQuality() throws Exception {
        TVUIShowContent show = openFirstShow();
        assertTrue(source(show).startsWith("http://video.dispatch.tc.qq.com/shanhai0101.hd.1.mp4?vkey="));
        assertEquals("高清", ((TextView) show.findViewById(R.id.la_menu)).getText().toString());
        assertEquals("下一集: 第2集", ((TextView) show.findViewById(R.id.tv_next)).getText().toString());

        // la_you steps to the next episode and la_zuo steps back, so the URL goes to episode 0102
        // and then back to 0101.
        clickAndWait(show, R.id.la_you, "shanhai0102.hd.1.mp4");
        clickAndWait(show, R.id.la_zuo, "shanhai0101.hd.1.mp4");
        // Stepping back again from the first episode only shows a toast; the source stays the
        // same.
        show.findViewById(R.id.la_zuo).performClick();
        assertEquals("已经是第一集了!", ShadowToast.getTextOfLatestToast());

        // la_zhuanxian switches to the second server, which shows in the URL's host.
        String line2 = clickAndWait(show, R.id.la_zhuanxian, "vhot2.qqvideo.tc.qq.com");
        assertTrue(line2.startsWith("http://vhot2.qqvideo.tc.qq.com/shanhai0101.hd.1.mp4?vkey="));
        assertEquals("已切换到线路2", ShadowToast.getTextOfLatestToast());

        show.findViewById(R.id.la_menu).performClick();
        // Picking item 2 of the quality dialog changes the URL from .hd to .shd, and the saved
        // quality setting then reads "3".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return source(show).contains(".shd.1.mp4");
            }
        });
        assertEquals("超清", ((TextView) show.findViewById(R.id.la_menu)).getText().toString());
        assertEquals("3", AppConfig.getPlay_Qingxidu(show));
    }

    /** 搜索主演"周晴": 精品页按热度列出她的3部作品 */
    @Test
    public void searchFindsVideosByActor() throws Exception {
        Intent intent = new Intent().putExtra("EXTRA_PLATFORM", "PLATFORM_QQ");
        TVUISearch search = Robolectric.buildActivity(TVUISearch.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("周晴");
        search.findViewById(R.id.la_search).performClick();
        final ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
        final ListView[] list = new ListView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                        .findViewById(R.id.xlistview);
                // The footer row counts as one, so more than 1 means results have arrived.
                return list[0].getAdapter().getCount() > 1;
            }
        });
        ListAdapter results = list[0].getAdapter();
        // Three results plus the footer row.
        assertEquals(3 + 1, results.getCount());
        String[] titles = {"山海之间", "歌声嘹亮", "南城旧事"};
        for (int i = 0; i < titles.length; i++) {
            View row = results.getView(i, null, list[0]);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        // Clicking the first result starts the next screen with the show's large thumbnail URL
        // passed in cid_bigThumbnail.
        results.getView(0, null, list[0]).findViewById(R.id.la_content).performClick();
        assertEquals("http://puui.qpic.cn/vcover_vt_pic/0/shanhai00000001.png",
                shadowOf(search).getNextStartedActivity().getStringExtra("cid_bigThumbnail"));
    }

    /** 搜索页的精品(0)/综合(1)列表, 等到它列出 count 条(另有一行页脚) */
    private static ListAdapter results(TVUISearch search, final int tab, final int count) throws Exception {
        final ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
        final ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView()
                .findViewById(R.id.xlistview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, count + 1 for the footer, so a list still holding an
                // older, longer result does not satisfy it.
                return list.getAdapter().getCount() == count + 1;
            }
        });
        return list.getAdapter();
    }

    private static void search(TVUISearch search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.la_search).performClick();
    }

    private static String text(ListAdapter results, int position, int id) {
        return ((TextView) results.getView(position, null, null).findViewById(id)).getText().toString();
    }

    /** 优酷搜索"夏日": 电影标为电影, 综合页的单片标题不重复; 再搜一个没有的词: 转到综合页, 它不留上一次的结果 */
    @Test
    public void youkuSearchLabelsFilmsAndEmptySearchClearsZonghe() throws Exception {
        Intent intent = new Intent().putExtra("EXTRA_PLATFORM", "PLATFORM_YOUKU");
        TVUISearch search = Robolectric.buildActivity(TVUISearch.class, intent).setup().get();
        search(search, "夏日");
        // The first tab has a single result, and it is labelled as a film.
        ListAdapter jingpin = results(search, 0, 1);
        assertEquals("夏日来信", text(jingpin, 0, R.id.tv_title));
        assertEquals("电影", text(jingpin, 0, R.id.tv_type));
        // The second tab lists the same film once, with the same label.
        ListAdapter zonghe = results(search, 1, 1);
        assertEquals("夏日来信", text(zonghe, 0, R.id.tv_title));
        assertEquals("电影", text(zonghe, 0, R.id.tv_type));

        // A keyword that matches nothing on the server.
        search(search, "没有这部片");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有搜索到精品视频,请查看综合搜索!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With nothing on the first tab, the pager moves to the second tab, at index 1.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.pager)).getCurrentItem());
        // Only the footer remains, so the previous search's row was cleared.
        assertEquals(1, results(search, 1, 0).getCount());
    }

    /** 服务器要求本版本搜索付费时: 先提示开通VIP, 去开通; 付费 stand-in 答未付, 搜索仍未开通, 不出结果 */
    @Test
    public void searchNeedsVipWhenServerAsksForIt() throws Exception {
        // Registers the config handlers, so startPlayer loads a config that requires paid search
        // for this version.
        ConfigStubHandlers.registerAll();
        // This class has no @After method and AppConfig's fields are static, so the finally block
        // is what clears the loaded config, even when an assertion fails.
        try {
            RemoteConfigTest.startPlayer();
            TVUISearch search = Robolectric.buildActivity(TVUISearch.class).setup().get();
            ((EditText) search.findViewById(R.id.et_search)).setText("周晴");
            search.findViewById(R.id.la_search).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs what the click queued, so the start intent has been recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(search).getNextStartedActivity();
            assertEquals(SearchPayActivity.class.getName(), intent.getComponent().getClassName());

            SearchPayActivity pay = Robolectric.buildActivity(SearchPayActivity.class, intent).setup().get();
            ViewGroup content = (ViewGroup) pay.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
            assertFalse(new PreferenceUtils(pay).getBooleanPreference("searchPay", false));

            // Searching again brings the VIP prompt back.
            search.findViewById(R.id.la_search).performClick();
            // The sleep and idle give any search fetch time to finish, so the empty list checked
            // below is meaningful.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
            ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
            ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                    .findViewById(R.id.xlistview);
            assertEquals(1, list.getAdapter().getCount()); // 只有列表尾, 没有结果
        } finally {
            RemoteConfigTest.clearConfig();
        }
    }
}
