/*
 * Tests how the player fetches its remote configuration at launch and caches it, and the features
 * that configuration switches on or off: self-promotion ads, the recommended-apps screen, free
 * search and playing in the browser. Each test starts the local player server and registers the
 * config handlers first. A test that needs another config edits the served JSON before launching.
 * Every test launches through startPlayer, which waits for that launch's background fetch.
 * Afterwards, AppConfig's static fields are cleared so the next test sees none of this config.
 */
package com.tv.nbplayer.aconline;

import static com.tv.nbplayer.aconline.TVOnlineActivityTest.openQQCatalogue;
import static com.tv.nbplayer.aconline.TVOnlineActivityTest.title;
import static com.tv.nbplayer.aconline.TVOnlineActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tv.nbplayer.downloadAPK.download.ADBean;
import com.tv.nbplayer.ui.GZHAddActivity;
import com.tv.nbplayer.ui.TVUISearch;
import com.tv.nbplayer.utils.AppConfig;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import com.zalmelio.nbplayer.WelcomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import playerstub.ConfigStubHandlers;
import playerstub.PlayerStubServer;

/** 远程配置(AppConfig)随启动取回并缓存, 以及它所开关的: 自家广告、精品推荐、网页播放 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void startServers() {
        PlayerStubServer.start();
        ConfigStubHandlers.registerAll();
    }

    @After
    public void stopConfig() {
        // As an @After method it runs even when the test fails, so static config never leaks into
        // the next test.
        clearConfig();
    }

    /** 配置服务器停答, 清掉本进程里读到的配置(别的测试不受影响) */
    static void clearConfig() {
        ConfigStubHandlers.unload();
        AppConfig.configBean = null;
        AppConfig.publicConfigBean = null;
        // The bean lists are reset to empty lists rather than null, so code that iterates them or
        // calls size() still runs.
        AppConfig.videoBeans = new ArrayList<>();
        AppConfig.selfadBeans = new ArrayList<>();
        AppConfig.wxgzhBeans = new ArrayList<>();
    }

    /** 用户启动播放器: 启动页读缓存的配置, 后台线程向服务器取配置; 等这次启动的取完 */
    static WelcomeActivity startPlayer() throws Exception {
        // Takes a snapshot of the live threads before launch, so only the AppConfig thread started
        // by this launch is joined, not one left over from an earlier test.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by name. A fetch still running after 20 seconds is left behind,
            // and the assertions then see whatever had been loaded by then.
            if ("AppConfig".equals(thread.getName()) && !before.contains(thread)) {
                thread.join(20000);
            }
        }
        // Drains the main looper, so work queued during launch and the fetch has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    /** 服务器上本应用(渠道 zalmelio)的配置 */
    private static JSONObject channelConfig() throws Exception {
        // Reads apps.<APPKEY>.channel.<Channel> in the served JSON. Tests edit this object before
        // startPlayer to change what the launch receives.
        return ConfigStubHandlers.data().getJSONObject("apps").getJSONObject(AppConfig.APPKEY)
                .getJSONObject("channel").getJSONObject(AppConfig.Channel);
    }

    private static Intent nextStarted() {
        // Reads from the application's shadow, so it sees activities started by any activity or by
        // the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent waitForStarted() throws Exception {
        // A one-element array lets the anonymous Callable hand back the intent it found. Each poll
        // removes one started intent from the queue, and if none arrives within waitFor's limit
        // the result is null.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = nextStarted();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** 首次启动取回全部配置并缓存; 下次启动先读缓存(服务器不通也在); 只有版本变了的部分再下载 */
    @Test
    public void firstStartFetchesConfigAndNextStartFetchesOnlyChangedParts() throws Exception {
        // First launch with nothing cached, so every part of the config is downloaded.
        startPlayer();
        assertEquals("1", AppConfig.versioncode);
        assertTrue(AppConfig.isSearchPay());
        assertEquals(3, AppConfig.selfadBeans.size());
        assertEquals("PLATFORM_QQ", AppConfig.videoBeans.get(0).platform);
        assertTrue(AppConfig.wxgzhBeans.get(0).isPicExist);
        assertTrue(new File(AppConfig.youkulibPath).length() > 0);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // Cached part versions are kept in the "AppConfig" shared preferences; selfadVersion
        // records which self-ad list is stored.
        assertEquals("1", sp.getString("selfadVersion", ""));
        assertEquals(1, ConfigStubHandlers.requests("selfad/selfad.json"));

        // Second launch with the server silent and the in-memory config dropped: the search-pay
        // flag and the three self-ads can only come from the cache.
        ConfigStubHandlers.unload();
        AppConfig.configBean = null;
        AppConfig.selfadBeans = new ArrayList<>();
        startPlayer();
        assertTrue(AppConfig.isSearchPay());
        assertEquals(3, AppConfig.selfadBeans.size());

        ConfigStubHandlers.registerAll();
        // Bumping selfadVersion to 2 and removing one of the three ads makes the self-ad part the
        // only one that changed.
        ConfigStubHandlers.data().getJSONObject("publicconfig").put("selfadVersion", "2");
        ConfigStubHandlers.data().getJSONArray("selfad").remove(2);
        startPlayer();
        // These counts cover only this third launch: one config.json and one self-ad fetch, and
        // none for the unchanged video, wxgzh and jar parts.
        assertEquals(1, ConfigStubHandlers.requests(AppConfig.APPKEY + "/config.json"));
        assertEquals(1, ConfigStubHandlers.requests("selfad/selfad.json"));
        assertEquals(0, ConfigStubHandlers.requests("video/video.json"));
        assertEquals(0, ConfigStubHandlers.requests("wxgzh/wxgzh.json"));
        assertEquals(0, ConfigStubHandlers.requests("video/videoparse.jar"));
        // The refetched list replaces the cached one (3 - 1 = 2 ads), and the stored version
        // follows the server's new value.
        assertEquals(2, AppConfig.selfadBeans.size());
        assertEquals("2", sp.getString("selfadVersion", ""));
    }

    /** 本版本在 nosearchpaychannel 里: 搜索不要求开通VIP, 直接出结果 */
    @Test
    public void versionListedInNosearchpaychannelSearchesFreely() throws Exception {
        // The first test showed versioncode is "1". Listing "1,2,3" therefore includes this build,
        // so search skips the VIP prompt.
        channelConfig().put("nosearchpaychannel", "1,2,3");
        startPlayer();
        TVUISearch search = Robolectric.buildActivity(TVUISearch.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("周晴");
        search.findViewById(R.id.la_search).performClick();
        // No dialog means no pay prompt was shown before searching.
        assertNull(ShadowDialog.getLatestDialog());
        final ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
        final ListView[] list = new ListView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                        .findViewById(R.id.xlistview);
                // The footer row alone gives a count of 1, so waiting for more than 1 means
                // waiting for real results.
                return list[0].getAdapter().getCount() > 1;
            }
        });
        assertEquals(3 + 1 + 1, list[0].getAdapter().getCount()); // 3部作品, 混入的1条推广, 列表尾
    }

    /** 自家广告开着: 片库一页里混有"推广"一行; 三种广告各自打开: 下载安装包后请求安装、淘宝链接、公众号页(可复制) */
    @Test
    public void selfAdsMixedIntoCatalogueAndEachTypeOpens() throws Exception {
        startPlayer();
        RecyclerView grid = openQQCatalogue();
        assertEquals(18 + 1, grid.getAdapter().getItemCount()); // 一页18部, 混入的1条推广
        View adRow = null;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Binds every position into a fresh holder and reads its tv_gengxin label, to find the
            // promotion row wherever it was placed.
            RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
            grid.getAdapter().onBindViewHolder(holder, i);
            if ("推广".equals(((TextView) holder.itemView.findViewById(R.id.tv_gengxin)).getText().toString())) {
                // A second matching row fails here, so exactly one ad is mixed into the page.
                assertNull(adRow);
                adRow = holder.itemView;
            }
        }
        adRow.performClick();
        // Clicking the ad row must start some activity; which one depends on the ad's type.
        assertNotNull(waitForStarted());

        Activity online = (Activity) grid.getContext();
        // Opens each served ad directly and checks the resulting intent by ad_type. Type 1
        // installs a downloaded package, type 2 opens a shop link, and any other type opens
        // GZHAddActivity.
        for (ADBean ad : AppConfig.selfadBeans) {
            AppConfig.openAD(online, ad, "yuansheng_count");
            Intent intent = waitForStarted();
            if (ad.getAd_type() == 1) {
                assertEquals("application/vnd.android.package-archive", intent.getType());
                // The intent's data is a local file path. Opening it as a zip and finding the
                // manifest entry shows a real archive was downloaded.
                ZipFile apk = new ZipFile(intent.getData().getPath());
                assertNotNull(apk.getEntry("AndroidManifest.txt"));
                apk.close();
            } else if (ad.getAd_type() == 2) {
                assertEquals("taobao://item.taobao.com/item.htm?id=520131400", intent.getDataString());
            } else {
                assertEquals(GZHAddActivity.class.getName(), intent.getComponent().getClassName());
                GZHAddActivity gzh = Robolectric.buildActivity(GZHAddActivity.class, intent).setup().get();
                assertEquals("影视资讯", ((TextView) gzh.findViewById(R.id.tv_gzh_name)).getText().toString());
                // The copy button puts the account id on the clipboard.
                gzh.findViewById(R.id.tv_gzh_copy).performClick();
                ClipboardManager clipboard = (ClipboardManager) gzh.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals("yingshizixun", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            }
        }
    }

    /** 本版本在 noselfadchannel 里: 片库里没有推广行, 更多菜单里没有精品推荐 */
    @Test
    public void noSelfAdsForVersionListedInNoselfadchannel() throws Exception {
        // "1,3" includes version 1, so this build shows no self-ads at all.
        channelConfig().put("noselfadchannel", "1,3");
        startPlayer();
        RecyclerView grid = openQQCatalogue();
        // 18 rather than 19, because no promotion row is mixed in.
        assertEquals(18, grid.getAdapter().getItemCount());
        Activity online = (Activity) grid.getContext();
        online.findViewById(R.id.la_more).performClick();
        // The More menu is a PopupWindow, so the latest popup is read from the application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.la_tuijian).getVisibility());
        pop.dismiss();
    }

    /** 更多菜单的精品推荐: 列出推广应用(在线参数没有时读 meinv.txt), 点下载从服务器下载安装包并请求安装 */
    @Test
    public void tuijianListsPromoAppsAndInstallsDownloadedApk() throws Exception {
        startPlayer();
        Activity online = (Activity) openQQCatalogue().getContext();
        online.findViewById(R.id.la_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Opens the recommended-apps screen. The popup is then dismissed so it does not stay open
        // over the next screen.
        pop.getContentView().findViewById(R.id.la_tuijian).performClick();
        pop.dismiss();
        Intent intent = nextStarted();
        assertEquals(XFTuijianActivity.class.getName(), intent.getComponent().getClassName());

        XFTuijianActivity tuijian = Robolectric.buildActivity(XFTuijianActivity.class, intent).setup().get();
        final ListAdapter apps = ((ListView) tuijian.findViewById(R.id.listView)).getAdapter();
        // The app list fills in the background, so the test waits until it has rows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apps.getCount() > 0;
            }
        });
        // Three promoted apps are listed; the second row is the one downloaded below.
        assertEquals(3, apps.getCount());
        View row = apps.getView(1, null, null);
        assertEquals("随手记账", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The status text serves as the download button. The install intent only appears after the
        // background download, so the test waits with waitForStarted rather than reading
        // nextStarted once.
        row.findViewById(R.id.tv_status).performClick();
        Intent install = waitForStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("com.example.jizhang.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    /** 平台设为网页播放: 片库的一部剧打开剧集列表, 点一集用浏览器打开它的网页 */
    @Test
    public void playOnBrowserOpensEpisodeListAndWebPage() throws Exception {
        // Marks the first served video platform (PLATFORM_QQ, as the first test shows) to play in
        // the browser.
        ConfigStubHandlers.data().getJSONArray("video").getJSONObject(0).put("playonbroswer", "1");
        // Excluding version 1 from self-ads keeps promotion rows out, so position 0 is a show.
        channelConfig().put("noselfadchannel", "1");
        startPlayer();
        RecyclerView grid = openQQCatalogue();
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent intent = nextStarted();
        // With browser play on, a show opens VideoListActivity instead of the player screen.
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("山海之间", title(grid, 0));

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        final ListAdapter episodes = ((ListView) list.findViewById(R.id.lv_local)).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return episodes.getCount() > 0;
            }
        });
        assertEquals(4, episodes.getCount());
        // Clicking the second episode hands its web page to the browser through ACTION_VIEW.
        episodes.getView(1, null, null).performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://v.qq.com/cover/s/shanhai00000001/shanhai0102.html", web.getDataString());
        // Nothing else is started, so the app does not also play the episode itself.
        assertNull(nextStarted());
    }
}
