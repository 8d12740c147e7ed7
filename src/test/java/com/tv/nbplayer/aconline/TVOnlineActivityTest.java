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

import com.tv.nbplayer.dashang.SearchPayActivity;
import com.tv.nbplayer.dashang.util.PreferenceUtils;
import com.tv.nbplayer.swiperecyclerview.SwipeRecyclerView;
import com.tv.nbplayer.ui.TVUISearch;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.PlatformActivityus;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String title(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** 腾讯视频格子打开在线片库: 电视剧分类下的表格(最新/最热/好评), 第一表按年份列出服务器上的5部电视剧 */
    static RecyclerView openQQCatalogue() throws Exception {
        PlatformActivityus platform = Robolectric.buildActivity(PlatformActivityus.class).setup().get();
        ListAdapter tiles = ((GridView) platform.findViewById(R.id.gridView)).getAdapter();
        tiles.getView(0, null, null).findViewById(R.id.la_content).performClick();
        Intent intent = shadowOf(platform).getNextStartedActivity();
        assertEquals(TVOnlineActivity.class.getName(), intent.getComponent().getClassName());

        final TVOnlineActivity online = Robolectric.buildActivity(TVOnlineActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) online.findViewById(R.id.pager);
        final RecyclerView[] grid = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = pager.getAdapter().getCount() == 0 ? null
                        : ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.result_grid);
                grid[0] = page == null ? null : ((SwipeRecyclerView) page).getRecyclerView();
                return grid[0] != null && grid[0].getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("电视剧", ((TextView) online.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("最新", pager.getAdapter().getPageTitle(0));
        return grid[0];
    }

    @Test
    public void platformTileOpensCatalogueListingStubVideos() throws Exception {
        RecyclerView grid = openQQCatalogue();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("山海之间", title(grid, 0));
        assertEquals("海风少年", title(grid, 4));
    }

    /** 点一部电视剧: 播放界面列出它的4集, 第一集的两段(60+30秒)地址取到并开始播放 */
    @Test
    public void videoOpensInPlayerWithItsEpisodes() throws Exception {
        RecyclerView grid = openQQCatalogue();
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        Activity online = (Activity) grid.getContext();
        Intent intent = shadowOf(online).getNextStartedActivity();
        assertEquals(TVUIShowContent.class.getName(), intent.getComponent().getClassName());

        final TVUIShowContent show = Robolectric.buildActivity(TVUIShowContent.class, intent).setup().get();
        final TextView allTime = (TextView) show.findViewById(R.id.tv_atime);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return allTime.getText().length() > 0 && !"00:00:00".equals(allTime.getText().toString());
            }
        });
        assertEquals(4, ((GridView) show.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals("00:01:30", allTime.getText().toString());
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
                return list[0].getAdapter().getCount() > 1;
            }
        });
        ListAdapter results = list[0].getAdapter();
        assertEquals(3 + 1, results.getCount());
        String[] titles = {"山海之间", "歌声嘹亮", "南城旧事"};
        for (int i = 0; i < titles.length; i++) {
            View row = results.getView(i, null, list[0]);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    /** 服务器要求本版本搜索付费时: 先提示开通VIP, 去开通; 付费 stand-in 答未付, 搜索仍未开通, 不出结果 */
    @Test
    public void searchNeedsVipWhenServerAsksForIt() throws Exception {
        ConfigStubHandlers.registerAll();
        try {
            RemoteConfigTest.startPlayer();
            TVUISearch search = Robolectric.buildActivity(TVUISearch.class).setup().get();
            ((EditText) search.findViewById(R.id.et_search)).setText("周晴");
            search.findViewById(R.id.la_search).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(search).getNextStartedActivity();
            assertEquals(SearchPayActivity.class.getName(), intent.getComponent().getClassName());

            SearchPayActivity pay = Robolectric.buildActivity(SearchPayActivity.class, intent).setup().get();
            ViewGroup content = (ViewGroup) pay.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
            assertFalse(new PreferenceUtils(pay).getBooleanPreference("searchPay", false));

            search.findViewById(R.id.la_search).performClick();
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
