/*
 * Tests the watch-history screen under Robolectric. Each test first plays a generated local mp4 in
 * TVUIShowContent and leaves it mid-play, then opens TVHistoryActivity and inspects its list
 * (R.id.gridView). Several steps finish asynchronously, so the helpers poll with waitFor and run
 * posted main-looper work between tries. The entry points are localVideo, which plays and leaves,
 * tapEntry, which clicks a row, and waitCount, which waits for and asserts the list size.
 */
package com.tv.nbplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.ui.TVUIShowContentTest;
import com.tv.nbplayer.utils.FileUtils;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.db.DBHelper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TVHistoryActivityTest {

    /** 每个测试一个新的应用目录: 数据库也从新开 */
    @Before
    public void freshDatabase() {
        // Clearing the static helper field means a helper left by an earlier test is not reused.
        DBHelper.dbHelper = null;
    }

    /**
     * Polls up to 150 times with 20 ms sleeps, about 3 seconds in all, and idles the main looper
     * after each sleep so posted callbacks can run. It returns silently on timeout, so callers
     * must assert afterwards.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView list(TVHistoryActivity history) {
        return (ListView) history.findViewById(R.id.gridView);
    }

    /**
     * The assertion is repeated after polling because waitFor never fails by itself. A list that
     * never reaches the count fails here with the real value.
     */
    private static void waitCount(final TVHistoryActivity history, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(history).getAdapter().getCount() == count;
            }
        });
        assertEquals(count, list(history).getAdapter().getCount());
    }

    /** 本机的一个视频文件(最小的 mp4, 3 秒), 像本地标签那样交给播放界面播放, 播放中离开 */
    private static void playAndLeave(Intent intent) throws Exception {
        // setup() takes the player through create, start and resume. The wait lasts until the
        // loading view la_progress is GONE, meaning playback has begun. Only then does pause()
        // leave the screen, so the exit happens during play.
        ActivityController<TVUIShowContent> controller = Robolectric.buildActivity(TVUIShowContent.class, intent).setup();
        final TVUIShowContent show = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return show.findViewById(com.zalmelio.bofangqiui.R.id.la_progress).getVisibility() == View.GONE;
            }
        });
        controller.pause();
    }

    private static File localVideo(String name) throws Exception {
        // Makes a 3-second mp4 in the app's files dir. It then builds the same extras the local
        // tab would use: TYPE_LOCAL, the DownloadInfo read from the file, its vid and its name.
        File file = TVUIShowContentTest.mp4(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), 3);
        DownloadInfo info = FileUtils.getVideoInfo(file.getPath());
        playAndLeave(new Intent(RuntimeEnvironment.getApplication(), TVUIShowContent.class)
                .putExtra("EXTRA_TYPE", "TYPE_LOCAL").putExtra("EXTRA_DATA", info)
                .putExtra("EXTRA_VID", info.getVid()).putExtra("EXTRA_TITLE", info.getName()));
        return file;
    }

    private static void tapEntry(TVHistoryActivity history, int position) {
        // Asks the adapter for a fresh row view instead of the one on screen. It then clicks the
        // row's la_content child, which runs whatever click listener the adapter bound to that
        // child.
        list(history).getAdapter().getView(position, null, list(history)).findViewById(R.id.la_content).performClick();
    }

    /** 从历史里再看一遍, 回到历史清空: 重新打开历史, 它是空的 */
    @Test
    public void clearingAfterReplayLeavesHistoryEmpty() throws Exception {
        localVideo("holiday.mp4");
        TVHistoryActivity history = Robolectric.buildActivity(TVHistoryActivity.class).setup().get();
        waitCount(history, 1);

        tapEntry(history, 0);
        // Tapping the entry starts the player. That started intent is replayed through
        // playAndLeave, so the video is watched a second time from history.
        playAndLeave(shadowOf(history).getNextStartedActivity());
        // la_more opens a popup menu, la_delete in it asks for confirmation, and the positive
        // button confirms. The looper is idled so the clearing has run before the toast is read.
        history.findViewById(R.id.la_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.la_delete)
                .performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经清空!", ShadowToast.getTextOfLatestToast());

        final TVHistoryActivity reopened = Robolectric.buildActivity(TVHistoryActivity.class).setup().get();
        // Waits for either a hidden list or a loaded row. This way the assertions below see the
        // finished load rather than the screen's initial state.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(reopened).getVisibility() == View.GONE || list(reopened).getAdapter().getCount() > 0;
            }
        });
        assertEquals(0, list(reopened).getAdapter().getCount());
        assertEquals(View.GONE, list(reopened).getVisibility());
    }

    /** 文件已删的本地记录: 点它, 提示后立刻从列表消失, 别的记录留着 */
    @Test
    public void entryOfDeletedFileLeavesTheList() throws Exception {
        localVideo("kept.mp4");
        File gone = localVideo("gone.mp4");
        TVHistoryActivity history = Robolectric.buildActivity(TVHistoryActivity.class).setup().get();
        waitCount(history, 2);
        // The file is deleted only after the history list already shows both entries, so its row
        // is still there to tap.
        gone.delete();

        // Position 0 is expected to be gone.mp4, the video played last. The count then dropping
        // from 2 to 1 shows that only that entry was removed and kept.mp4 stayed.
        tapEntry(history, 0);
        assertEquals("已经删除本地影片不存在的历史记录!", ShadowToast.getTextOfLatestToast());
        waitCount(history, 1);
    }
}
