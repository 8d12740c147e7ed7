/*
 * Tests for the video player in three cases: downloaded segments, a single local file, and an
 * online video whose addresses cannot be fetched. mp4() writes minimal files whose headers declare
 * a duration. open() builds a local-type intent from a DownloadInfo. waitPrepared() polls until
 * the loading view disappears, and the tests then advance the main looper's clock to move playback
 * forward.
 */
package com.tv.nbplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.HistoryBean;
import com.zalmelio.bofangqiui.R;
import com.zalmelio.nbplayer.db.DBHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import playerstub.PlayerStubServer;

@RunWith(RobolectricTestRunner.class)
public class TVUIShowContentTest {

    /** 最小的 mp4: ftyp + moov/mvhd(时长 seconds 秒); 播放历史的测试也用它 */
    public static File mp4(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeInt(16); out.writeBytes("ftypisom"); out.writeInt(0);
        out.writeInt(8 + 108); out.writeBytes("moov");
        out.writeInt(108); out.writeBytes("mvhd"); out.writeInt(0); out.writeInt(0); out.writeInt(0);
        out.writeInt(1000); out.writeInt(seconds * 1000); out.write(new byte[80]);
        out.close();
        return file;
    }

    private static ActivityController<TVUIShowContent> open(DownloadInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVUIShowContent.class);
        intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
        intent.putExtra("EXTRA_DATA", info);
        intent.putExtra("EXTRA_VID", info.getVid());
        intent.putExtra("EXTRA_TITLE", info.getName());
        // setup() runs create, start and resume before the controller is returned.
        return Robolectric.buildActivity(TVUIShowContent.class, intent).setup();
    }

    /** 等 stand-in 在后台读完文件头并报告准备好 */
    private static void waitPrepared(TVUIShowContent activity) throws Exception {
        // Polls up to 100 times at 20 ms while la_progress is visible, and stops early once it is
        // hidden.
        for (int i = 0; i < 100 && activity.findViewById(R.id.la_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(TVUIShowContent activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadedVideoPlaysItsSegmentsShowsProgressAndSavesHistory() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v1");
        // Two segments of 4 s and 6 s, matching setTimes("4,6") below, for a total of 10 s shown
        // as 00:00:10.
        mp4(new File(dir, "1.mp4"), 4);
        mp4(new File(dir, "2.mp4"), 6);
        DownloadInfo info = new DownloadInfo();
        info.setVid("v1");
        info.setName("第一集");
        info.setDir(dir.getPath() + File.separator);
        info.setTimes("4,6");
        info.setOurDown(true);
        ActivityController<TVUIShowContent> controller = open(info);
        TVUIShowContent activity = controller.get();
        waitPrepared(activity);
        assertEquals("00:00:10", text(activity, R.id.tv_atime));

        // The first 4 s end segment one, and waitPrepared lets the second segment load. Another
        // 3.2 s into it gives 4 + 3.2 = 7.2 s, shown as 00:00:07.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitPrepared(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals("00:00:07", text(activity, R.id.tv_ctime));

        // Pausing the activity is what leads to the history row checked below; its progress of 7
        // matches the seconds played.
        controller.pause();
        HistoryBean history = DBHelper.getInstance(activity).queryHistoryBeanFromVid("v1");
        assertEquals("00:00:07/00:00:10", history.getPlayTime() + "/" + history.getAllTime());
        assertEquals(7, history.getProgress());
    }

    @Test
    public void localFilePlaysToTheEnd() throws Exception {
        File file = mp4(new File(RuntimeEnvironment.getApplication().getFilesDir(), "movie.mp4"), 3);
        DownloadInfo info = new DownloadInfo();
        info.setVid("movie");
        info.setName("movie.mp4");
        // Here the dir is the file path itself, with no trailing separator and no segment times.
        info.setDir(file.getPath());
        TVUIShowContent activity = open(info).get();
        waitPrepared(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.la_pause).getVisibility());

        // Advancing 4 s runs past the 3-second file, so playback ends with a toast and the play
        // button shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("已经播放完了!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.la_play).getVisibility() == View.VISIBLE);
    }

    /** 取不到分段地址的在线视频: 拖动进度条什么也不做 */
    @Test
    public void draggingTheSeekBarWithoutAddressesDoesNothing() throws Exception {
        PlayerStubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVUIShowContent.class);
        intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
        intent.putExtra("EXTRA_CVID", "nosuch");
        intent.putExtra("EXTRA_VID", "nosuch01");
        intent.putExtra("EXTRA_PLATFORM", "PLATFORM_QQ");
        // Only the stub server is started and the ids are unknown, so fetching the segment
        // addresses fails with a toast.
        TVUIShowContent activity = Robolectric.buildActivity(TVUIShowContent.class, intent).setup().get();
        waitPrepared(activity);
        assertEquals("获取视频地址失败!", ShadowToast.getTextOfLatestToast());

        SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_bar);
        bar.setProgress(5000);
        // setProgress does not call onStopTrackingTouch, so the test calls the registered listener
        // directly; la_progress staying GONE shows that no loading began.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(View.GONE, activity.findViewById(R.id.la_progress).getVisibility());
    }
}
