/*
 * Tests the platform grid: which tiles the GridView adapter builds, which of them start an
 * activity when clicked, and how a channel listed in the saved online parameters adds one extra
 * tile.
 */
package com.zalmelio.nbplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raldania.youxiu.xgyybfq.R;
import com.zalmelio.nbplayer.aconline.ManagerActivityus;
import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import com.zalmelio.nbplayer.utils.ADControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformActivityusTest {

    /**
     * Builds the tile through the adapter with no recycled view or parent, checks its tv_name
     * label against the expected name, and returns its la_content view, the part the tests click.
     */
    private static View tile(ListAdapter adapter, int position, String name) {
        View view = adapter.getView(position, null, null);
        assertEquals(name, ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        return view.findViewById(R.id.la_content);
    }

    /** 平台格子: 腾讯、优酷、下载管理、敬请期待; 下载管理打开下载管理界面, 敬请期待点了没反应 */
    @Test
    public void gridShowsTilesAndDownloadTileOpensManager() {
        // Set before the activity is built; the second test shows the extra tile depends on this
        // channel appearing in the adchannel parameter.
        ADControl.Channel = "zalmelio";
        PlatformActivityus platform = Robolectric.buildActivity(PlatformActivityus.class).setup().get();
        ListAdapter adapter = ((GridView) platform.findViewById(R.id.gridView)).getAdapter();
        assertEquals(4, adapter.getCount());
        tile(adapter, 0, "腾讯视频");
        tile(adapter, 1, "优酷视频");

        // The placeholder tile is clicked first, so the null next activity proves it started
        // nothing before the download tile queues an intent.
        tile(adapter, 3, "敬请期待").performClick();
        assertNull(shadowOf(platform).getNextStartedActivity());

        tile(adapter, 2, "下载管理").performClick();
        android.content.Intent intent = shadowOf(platform).getNextStartedActivity();
        assertEquals(ManagerActivityus.class.getName(), intent.getComponent().getClassName());
        // The captured intent builds the download manager screen, whose pager must hold exactly
        // the download page and then the local page.
        ManagerActivityus manager = Robolectric.buildActivity(ManagerActivityus.class, intent).setup().get();
        PagerAdapter pages = ((ViewPager) manager.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("下载", pages.getPageTitle(0));
        assertEquals("本地", pages.getPageTitle(1));
    }

    /** 本渠道在在线参数 adchannel 里时多出推广格子"美女交友", 打开推荐列表 */
    @Test
    public void promoTileOnlyForAdChannels() {
        ADControl.Channel = "zalmelio";
        // Written to the umeng_online preferences before the activity is built; the comma list
        // "other,zalmelio" contains the channel set above.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online", Context.MODE_PRIVATE).edit()
                .putString("adchannel", "other,zalmelio").commit();
        PlatformActivityus platform = Robolectric.buildActivity(PlatformActivityus.class).setup().get();
        ListAdapter adapter = ((GridView) platform.findViewById(R.id.gridView)).getAdapter();
        // With the promo tile there are five tiles, and it takes position 2, ahead of the download
        // tile.
        assertEquals(5, adapter.getCount());
        tile(adapter, 2, "美女交友").performClick();
        assertEquals(XFTuijianActivity.class.getName(),
                shadowOf(platform).getNextStartedActivity().getComponent().getClassName());
    }
}
