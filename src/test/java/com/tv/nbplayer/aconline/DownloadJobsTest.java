/*
 * Drives episode downloads through the app's own screens under Robolectric, against
 * PlayerStubServer with a SegmentTap placed in front of the segment host's handler so tests can
 * log, hold back or alter segment answers. setUp gives each test an empty database, downloader and
 * download directory and puts the tap in place; tearDown frees any answer still held and restores
 * the saved handler. A test starts a download by long-pressing an episode in the player's episode
 * panel and runs each service start by hand. It then polls the database until the record reaches a
 * status with no download thread active, and finally inspects the download manager's pages or the
 * finished-episodes screen.
 */
package com.tv.nbplayer.aconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldania.youxiu.xgyybfq.LaunchApp;
import com.raldania.youxiu.xgyybfq.MediaStoreStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.MainActivityus;
import com.zalmelio.nbplayer.aconline.ManagerActivityus;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.db.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import playerstub.PlayerStubServer;

/** 剧集下载(下载管理的下载/本地页、已下载剧集页)、下载后重启恢复、本地视频, 从程序自己的界面走 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * Host whose handler the tap wraps; whole() replaces this name in the request URI to fetch the
     * same segment from the other host.
     */
    private static final String SEGMENT_HOST = "video.dispatch.tc.qq.com";
    /**
     * The server's static host-to-handler map, read by reflection because it is not public.
     */
    private Map<String, HttpHandler> handlers;
    /**
     * Saved before the tap replaces it, so the tap can forward to it and tearDown can put it back.
     */
    private HttpHandler segments;
    /**
     * JUnit makes a new test instance for each test, so every test starts with fresh latches and
     * flags.
     */
    private final SegmentTap tap = new SegmentTap();

    /**
     * 分段服务器前的一层: 记下每个分段请求(路径、Range、回答码); cut 时第2段只先给一半, 等测试放行;
     * ignoreRange 时不理 Range, 回答 200 和整段
     */
    private class SegmentTap implements HttpHandler {
        /**
         * Entries read "path range code", with "null" when no Range header came, e.g.
         * "/shanhai0102.shd.1.mp4 null 200". Server threads write while the test thread reads,
         * hence a copy-on-write list.
         */
        final List<String> seen = new CopyOnWriteArrayList<String>();
        /**
         * Opened once the first half of the held segment is flushed.
         */
        final CountDownLatch halfSent = new CountDownLatch(1);
        /**
         * Counted down by the test after it has pressed stop, and again in tearDown so a held
         * server thread does not sit out the full 20 s.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * These fields are set on the test thread and read on server threads, so they are
         * volatile.
         */
        volatile boolean cut;
        volatile boolean ignoreRange;
        /**
         * Length of the whole held segment; tests compare the segment file against full / 2 and
         * full.
         */
        volatile int full;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the first plain request for a second segment is held: cut is cleared at once,
            // and the resumed request carries a Range header anyway, so it goes through normally.
            if (cut && path.endsWith(".2.mp4") && range == null) {
                cut = false;
                // 先只发一半
                byte[] bytes = whole(exchange);
                // The header announces the whole length while only half is written, so the
                // downloader sees an open, unfinished body.
                full = bytes.length;
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                // With 1001 bytes this writes 500 now and the remaining 501 after release.
                out.write(bytes, 0, bytes.length / 2);
                out.flush();
                halfSent.countDown();
                try {
                    // The await result is ignored, so after 20 s the rest is written even without
                    // a release. If the downloader has already closed the connection, the write
                    // fails and the IOException is swallowed.
                    release.await(20, TimeUnit.SECONDS);
                    out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
                    out.close();
                } catch (InterruptedException | IOException e) {
                    // 下载器已经停了
                }
                // Logged with range "null" and code 200 whether or not the second half reached the
                // downloader.
                seen.add(path + " " + range + " 200");
                return;
            }
            // With ignoreRange, a ranged request gets 200 and the whole segment. This lets a test
            // check that the downloader rewrites the file instead of appending to the half it has.
            if (ignoreRange && range != null) {
                PlayerStubServer.reply(exchange, 200, "video/mp4", whole(exchange));
            } else {
                segments.handle(exchange);
            }
            // Read after handling, so a forwarded ranged request is logged with the code the real
            // handler sent, e.g. 206.
            seen.add(path + " " + range + " " + exchange.getResponseCode());
        }

        /** 同一段从第二条线路取全 */
        private byte[] whole(HttpExchange exchange) throws IOException {
            // The URI is rebuilt with the other host, so the body comes from that host's handler
            // and not through this tap again. It is read one byte at a time into memory.
            InputStream in = new URL(exchange.getRequestURI().toString()
                    .replace(SEGMENT_HOST, "vhot2.qqvideo.tc.qq.com")).openStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                all.write(b);
            }
            in.close();
            return all.toByteArray();
        }
    }

    @Before
    public void setUp() {
        PlayerStubServer.start();
        handlers = ReflectionHelpers.getStaticField(PlayerStubServer.class, "HANDLERS");
        // Must be read before register replaces the entry; otherwise the tap would save and
        // forward to itself.
        segments = handlers.get(SEGMENT_HOST);
        PlayerStubServer.register(SEGMENT_HOST, tap);
        // 每个测试是一台新装的设备: 数据库、下载器和下载目录都从空开始
        DBHelper.dbHelper = null;
        DownLoader.ReleaseDownLoader(null);
        delete(new File(DataHelper.getInstance().getDownloadDir(RuntimeEnvironment.getApplication())));
    }

    @After
    public void tearDown() {
        // Released before the handler is swapped back, so a server thread still waiting in handle
        // finishes now.
        tap.release.countDown();
        PlayerStubServer.register(SEGMENT_HOST, segments);
        RemoteConfigTest.clearConfig();
    }

    /**
     * Deletes children before the directory, since File.delete fails on a directory that is not
     * empty. listFiles is null for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /**
     * About 200 ms in ten steps: each sleep lets background threads post their results, and each
     * idle runs what reached the main looper.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static DBHelper db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static DownloadInfo downloaded(String vid) {
        return db().queryDownloadInfoFromVid(vid);
    }

    /** 播放界面的选集面板里长按第 position 集, 确认下载; 收到下载请求的服务照 Android 的样子跑起来 */
    private static void longPressDownload(TVUIShowContent show, int position) throws Exception {
        // The panel button is clicked only while the list is hidden, so a second call on the same
        // player finds the list already open.
        if (show.findViewById(R.id.la_list).getVisibility() != View.VISIBLE) {
            show.findViewById(R.id.la_pindao).performClick();
        }
        row((GridView) show.findViewById(R.id.lv_list), position).findViewById(R.id.la_content).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent service;
        // Robolectric records started services without running them. Each queued intent is
        // therefore created and started here until the queue is empty.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        }
    }

    private static void waitStatus(final String vid, final int status) throws Exception {
        TVOnlineActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DownloadInfo info = downloaded(vid);
                // Also requires the download executor to have no active thread, so segment files
                // are no longer being written when the test looks at them.
                return info != null && info.getStatus() == status && DownLoader.EXECUTOR_SERVICE.getActiveCount() == 0;
            }
        });
        // Checked again after the wait, so a status that was never reached fails here with the
        // status actually found.
        assertEquals(status, downloaded(vid).getStatus());
    }

    /** 翻到第 page 页, 返回该页的界面 */
    private static View page(Activity activity, int page) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(be.ppareit.swiftp.R.id.pager);
        pager.setCurrentItem(page);
        idle();
        // The fragment comes from the pager's adapter for that position; the idle after
        // setCurrentItem lets its view get built.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    /** 平台格子"下载管理"打开的下载管理界面, 第 page 页(0 下载, 1 本地)的界面 */
    private static View managerPage(int page) throws Exception {
        // Each call builds a new manager activity, so its pages show the database and files as
        // they are at that moment.
        return page(Robolectric.buildActivity(ManagerActivityus.class).setup().get(), page);
    }

    /** 列表排好后屏幕上的第 position 行(长按要它在列表里) */
    private static View row(AbsListView list, int position) throws Exception {
        idle();
        // getChildAt counts only the rows on screen, so the position is shifted by the first
        // visible one. A long press needs this attached row, unlike the detached views getView
        // returns.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** 删除后列表(后台重读)变空 */
    private static void waitEmpty(final ListView list) throws Exception {
        TVOnlineActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        assertEquals(0, list.getAdapter().getCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 等第二段(cut 时)下到一半, 返回这一段的文件 */
    private File secondSegmentHalfSent(TVUIShowContent show) throws Exception {
        assertTrue(tap.halfSent.await(10, TimeUnit.SECONDS));
        // The second segment's file is the download directory plus the vid folder plus "2.mp4".
        final File second = new File(DataHelper.getInstance().getDownloadDir(show) + "shanhai0101/2.mp4");
        TVOnlineActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the file holds exactly the half that was sent, e.g. 500 of 1001
                // bytes, so the stop lands at a known point.
                return second.length() == tap.full / 2;
            }
        });
        return second;
    }

    /** 下载一集(两段): 第二段下到一半时在下载页暂停, 再开始时按 Range 续传(206), 整集出现在本地页; 再下一次被拒 */
    @Test
    public void downloadStopsResumesWithRangeAndIsRefusedTwice() throws Exception {
        // Set before the download starts, so this episode's second segment is held at half.
        tap.cut = true;
        TVUIShowContent show = TVOnlineActivityTest.openFirstShow();
        longPressDownload(show, 0);
        assertEquals("已加入下载: 第1集", ShadowToast.getTextOfLatestToast());
        File second = secondSegmentHalfSent(show);

        View downloads = managerPage(0);
        ListView list = (ListView) downloads.findViewById(R.id.lv_download);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("山海之间", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
        // Stop is pressed while the held connection is still open; release then lets the server
        // thread finish.
        downloads.findViewById(R.id.la_stop).performClick();
        tap.release.countDown();
        waitStatus("shanhai0101", DownloadInfo.STOP);
        long part = second.length();
        // A file that is neither empty nor complete shows the stop kept only what had arrived.
        assertTrue(part > 0 && part < tap.full);

        downloads.findViewById(R.id.la_start).performClick();
        waitStatus("shanhai0101", DownloadInfo.OVER);
        // The resume asks for the rest from the saved length; with part 500 the log entry reads
        // "bytes=500- 206".
        assertTrue(tap.seen.contains("/shanhai0101.hd.2.mp4 bytes=" + part + "- 206"));
        assertEquals(tap.full, second.length());
        // The recorded size equals the two segment files together.
        assertEquals(downloaded("shanhai0101").getFileSize(),
                new File(second.getParentFile(), "1.mp4").length() + second.length());

        ListView local = (ListView) managerPage(1).findViewById(R.id.lv_local);
        assertEquals(1, local.getAdapter().getCount());
        assertEquals("山海之间", text(local.getAdapter().getView(0, null, local), R.id.fileName));

        // Downloading the same episode again is refused, and the downloader still holds only one
        // record.
        longPressDownload(show, 0);
        assertEquals("亲, 第1集 已经下载!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DownLoader.getInstance(show).getDownloadInfos().size());
    }

    /** 暂停后续传时服务器不理 Range、回答 200 和整段: 这一段从头重写, 不接在已下的一半后面 */
    @Test
    public void resumeFromAServerIgnoringRangeRewritesTheSegment() throws Exception {
        tap.cut = true;
        TVUIShowContent show = TVOnlineActivityTest.openFirstShow();
        longPressDownload(show, 0);
        File second = secondSegmentHalfSent(show);
        View downloads = managerPage(0);
        downloads.findViewById(R.id.la_stop).performClick();
        tap.release.countDown();
        waitStatus("shanhai0101", DownloadInfo.STOP);
        long part = second.length();

        // Set only after the stop, so just the resumed request gets a 200 with the whole segment.
        tap.ignoreRange = true;
        downloads.findViewById(R.id.la_start).performClick();
        waitStatus("shanhai0101", DownloadInfo.OVER);
        assertTrue(tap.seen.contains("/shanhai0101.hd.2.mp4 bytes=" + part + "- 200"));
        // The file ends at the full length, not part + full, so the segment was rewritten from the
        // start.
        assertEquals(tap.full, second.length());
    }

    /** 数据库里有一条没有 vid 的下载记录: 新的下载照样下完, 本地页照样列出它和那条记录 */
    @Test
    public void downloadAndLocalPageWorkBesideARecordWithoutVid() throws Exception {
        DownloadInfo noVid = new DownloadInfo();
        // The vid field is written directly to null, giving the record no vid at all.
        ReflectionHelpers.setField(noVid, "vid", null);
        noVid.setStatus(DownloadInfo.OVER);
        db().insertDownloadInfo(noVid);

        TVUIShowContent show = TVOnlineActivityTest.openFirstShow();
        longPressDownload(show, 1);
        waitStatus("shanhai0102", DownloadInfo.OVER);
        final ListView local = (ListView) managerPage(1).findViewById(R.id.lv_local);
        TVOnlineActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows: the record without a vid and the episode just downloaded.
                return local.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, local.getAdapter().getCount());
    }

    /** 下载用 AppConfig 记着的下载清晰度(这里超清): 按它取地址, 本地页标着超清 */
    @Test
    public void downloadTakesTheQualityAppConfigKeeps() throws Exception {
        // The download quality is stored before the show is opened, so the download uses it.
        AppConfig.setDownload_qingxidu(RuntimeEnvironment.getApplication(), "3");
        TVUIShowContent show = TVOnlineActivityTest.openFirstShow();
        longPressDownload(show, 1);
        waitStatus("shanhai0102", DownloadInfo.OVER);
        assertEquals("3", downloaded("shanhai0102").getQingxidu());
        // Quality "3" shows in the segment paths as "shd", and the requests come without a Range
        // header.
        assertTrue(tap.seen.contains("/shanhai0102.shd.1.mp4 null 200"));
        assertTrue(tap.seen.contains("/shanhai0102.shd.2.mp4 null 200"));

        ListView local = (ListView) managerPage(1).findViewById(R.id.lv_local);
        assertEquals("超清", text(local.getAdapter().getView(0, null, local), R.id.tv_qingxidu));
    }

    /** 重启时数据库已清空: 启动页从各下载目录的 info 文件恢复下载, 本地页删掉它时行和目录都没了 */
    @Test
    public void restartRestoresDownloadsFromInfoFilesAndDeleteRemovesThem() throws Exception {
        TVUIShowContent show = TVOnlineActivityTest.openFirstShow();
        longPressDownload(show, 0);
        waitStatus("shanhai0101", DownloadInfo.OVER);
        File dir = new File(downloaded("shanhai0101").getDir());
        assertTrue(new File(dir, "info").exists());

        // Emptying the database and releasing the downloader leaves only the files on disk, so the
        // launch that follows must rebuild the record from the info file.
        db().deleteDownloadInfo(db().queryDownloadInfos());
        DownLoader.ReleaseDownLoader(show);
        RemoteConfigTest.startPlayer();
        assertEquals(DownloadInfo.OVER, downloaded("shanhai0101").getStatus());
        assertEquals("shanhai0101", DownLoader.getInstance(show).getDownloadInfos().get(0).getVid());

        ListView local = (ListView) managerPage(1).findViewById(R.id.lv_local);
        assertEquals(1, local.getAdapter().getCount());
        // Long press on the row, then confirm the dialog, deletes the whole download.
        row(local, 0).findViewById(R.id.fileLl).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitEmpty(local);
        assertNull(downloaded("shanhai0101"));
        assertFalse(dir.exists());
        assertTrue(DownLoader.getInstance(show).getDownloadInfos().isEmpty());
    }

    /** 已下载的剧集(两集, 第2集在队列里时再长按被拒): 本地页进剧集页, 播一集(本地文件), 删一集, 再在本地页删整部 */
    @Test
    public void finishedListPlaysOneDeletesOneAndTheSeries() throws Exception {
        TVUIShowContent show = TVOnlineActivityTest.openFirstShow();
        longPressDownload(show, 0);
        longPressDownload(show, 1);
        // A second press on episode 2 while it is still queued is refused with the toast checked
        // below.
        longPressDownload(show, 1);
        assertEquals("亲, 第2集 已经下载!", ShadowToast.getTextOfLatestToast());
        waitStatus("shanhai0101", DownloadInfo.OVER);
        waitStatus("shanhai0102", DownloadInfo.OVER);

        ListView local = (ListView) managerPage(1).findViewById(R.id.lv_local);
        View series = local.getAdapter().getView(0, null, local);
        assertEquals("2个视频", text(series, R.id.tv_videoCount));
        // A click opens the episodes screen through an intent Robolectric records, and the test
        // builds that activity from the intent by hand.
        series.findViewById(R.id.fileLl).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity episodes = Robolectric.buildActivity(TVOverFinishDownloadActivity.class, intent).setup().get();
        ListView list = (ListView) episodes.findViewById(R.id.lv_local);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.fileLl).performClick();
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TVUIShowContent player = Robolectric.buildActivity(TVUIShowContent.class, intent).setup().get();
        idle();
        // A downloaded episode plays from its first segment file, dir + "1.mp4", not from the
        // network.
        assertEquals(downloaded("shanhai0101").getDir() + "1.mp4", TVOnlineActivityTest.source(player));

        File dir2 = new File(downloaded("shanhai0102").getDir());
        row(list, 1).findViewById(R.id.fileLl).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(downloaded("shanhai0102"));
        assertFalse(dir2.exists());
        // The list is read right after the idle, with no wait, so it is expected to shrink at
        // once.
        assertEquals(1, list.getAdapter().getCount());

        File dir1 = new File(downloaded("shanhai0101").getDir());
        // Deleting on the local page removes the remaining episode's record and folder as well.
        row(local, 0).findViewById(R.id.fileLl).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitEmpty(local);
        assertTrue(db().queryDownloadInfos().isEmpty());
        assertFalse(dir1.exists());
    }

    /** 本地标签的视频页列出媒体库里的视频和可用空间, 点它用播放界面播放; 本地视频没有别的线路 */
    @Test
    public void localVideosListAMediaStoreFileAndPlayIt() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        clip.getParentFile().mkdirs();
        // Writes a 16-byte file: a four-byte size of 16, then "ftyp", the brand "isom" and a zero
        // minor version. This is the smallest MP4 file-type box.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(clip));
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.close();
        MediaStoreStub.path = clip.getPath();
        // Registered under the media store authority, so the app's media queries reach
        // MediaStoreStub with the path set just above.
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);

        LaunchApp.allowEmbeddedActivities();
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class).setup().get();
        main.showTab(3);
        View videos = page(main.getLocalActivityManager().getCurrentActivity(), 0);
        final ListView list = (ListView) videos.findViewById(R.id.lv_local);
        TVOnlineActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Expects free and total space with sizes in B, KB, MB or GB, e.g. "可用空间: 12.3GB/64GB".
        assertTrue(((TextView) videos.findViewById(R.id.tv_kongjian)).getText().toString()
                .matches("可用空间: [\\d.]+[KMG]?B/[\\d.]+[KMG]?B"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("clip.mp4", text(row, R.id.fileName));

        row.findViewById(R.id.fileLl).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TVUIShowContent player = Robolectric.buildActivity(TVUIShowContent.class, intent).setup().get();
        idle();
        assertEquals(clip.getPath(), TVOnlineActivityTest.source(player));
        // A local file has only one route, so the route-switch button only shows a toast.
        player.findViewById(R.id.la_zhuanxian).performClick();
        assertEquals("该视频只有一条线路!", ShadowToast.getTextOfLatestToast());
    }
}
