/*
 * Drives two pages of the local tab inside MainActivityus: the file browser, which lists a folder
 * on the emulated external storage and hands a video to the player screen, and remote management,
 * which starts the FTP service that a raw socket client then logs into and downloads a file from
 * over a passive data connection.
 */
package com.zalmelio.nbplayer.aclocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.raldania.youxiu.xgyybfq.LaunchApp;
import com.tv.nbplayer.aclocal.DirFragment;
import com.tv.nbplayer.bean.BXFile;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.xgyybfq1.oppo.va.R;
import com.zalmelio.nbplayer.MainActivityus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import be.ppareit.swiftp.FsService;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityusTest {

    /**
     * Alternates short real sleeps with draining the main looper ten times, so work done on
     * background threads can post its results and have them run.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 本地标签打开到第 page 页 */
    private static Activity localTab(int page) throws Exception {
        DirFragment.curFile = null; // 静态的当前目录, 别留着上一个测试的存储卡
        LaunchApp.allowEmbeddedActivities();
        MainActivityus main = Robolectric.buildActivity(MainActivityus.class).setup().get();
        // Tab index 3 is the local tab; its embedded activity holds the pager whose page is chosen
        // next.
        main.showTab(3);
        Activity local = main.getLocalActivityManager().getCurrentActivity();
        ((ViewPager) local.findViewById(R.id.pager)).setCurrentItem(page);
        idle();
        return local;
    }

    /** 文件浏览: 进入文件夹, 列出其中的文件(目录在前), 点视频用播放界面播放 */
    @Test
    public void fileBrowserListsAFolderAndPlaysAVideo() throws Exception {
        // One subfolder and two files, so the listing can show how folders and files are ordered.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        new File(movies, "old").mkdirs();
        new FileOutputStream(new File(movies, "notes.txt")).close();
        FileOutputStream mp4 = new FileOutputStream(new File(movies, "clip.mp4"));
        // A 16-byte file holding a single ftyp box, so it starts like an mp4 rather than being
        // empty.
        mp4.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        mp4.close();
        // Page 1 of the local tab is the file browser.
        Activity local = localTab(1);
        ListView list = (ListView) local.findViewById(R.id.listView);
        // Finds the Movies entry by name, since its position in the storage root listing is not
        // fixed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BXFile) list.getAdapter().getItem(i)).getFileName().equals("Movies")) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
        // The folder holds exactly the three entries made above; the expected order puts the
        // folder first, then the files by name.
        assertEquals(3, list.getAdapter().getCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fileName)).getText().toString();
        }
        assertEquals("old,clip.mp4,notes.txt", String.join(",", names));

        // Position 1 is clip.mp4 in the order just checked.
        list.performItemClick(null, 1, 1);
        // Read from the application's shadow because the start may be issued from a context other
        // than the tab activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TVUIShowContent.class.getName(), intent.getComponent().getClassName());
        assertEquals("TYPE_LOCAL", intent.getStringExtra("EXTRA_TYPE"));
        TVUIShowContent player = Robolectric.buildActivity(TVUIShowContent.class, intent).setup().get();
        idle();
        assertTrue(((BDCloudVideoView) player.findViewById(R.id.vv_video)).isPlaying());
    }

    /** 远程管理: 启动服务后显示 ftp 地址, FTP 客户端能取到共享文件夹里的文件 */
    @Test
    public void ftpShareServesAFileToAnFtpClient() throws Exception {
        // Binding to port 0 makes the system pick a free port; it is closed at once and stored as
        // portNum so the FTP service listens there.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("portNum", String.valueOf(port)).commit();
        // Written at the storage root, which is the shared folder when no chrootDir preference is
        // set.
        File shared = new File(Environment.getExternalStorageDirectory(), "readme.txt");
        PrintWriter writer = new PrintWriter(shared, "UTF-8");
        writer.print("你好 FTP");
        writer.close();
        Activity local = localTab(2);
        // Robolectric only records the service start request, so the test builds FsService from
        // that intent and runs its start command itself.
        local.findViewById(R.id.btn_start_stop).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FsService.class, start).create().startCommand(0, 1);
        idle();
        assertEquals("ftp://127.0.0.1:" + port + "/", ((TextView) local.findViewById(R.id.tv_ipaddress)).getText().toString());

        Socket control = new Socket("127.0.0.1", port);
        BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
        PrintWriter out = new PrintWriter(control.getOutputStream(), true);
        // Consumes the server's greeting line.
        in.readLine();
        // The three commands are sent together; the next two reads take the replies to USER and
        // PASS, and the third read gets the PASV reply.
        out.print("USER anonymous\r\nPASS x\r\nPASV\r\n");
        out.flush();
        in.readLine();
        in.readLine();
        // Keeps the part of the PASV reply inside the parentheses, six comma-separated numbers;
        // the data port is the fifth times 256 plus the sixth, e.g. 195,80 gives 195*256+80 =
        // 50000.
        String[] p = in.readLine().replaceAll(".*\\((.*)\\).*", "$1").split(",");
        Socket data = new Socket("127.0.0.1", Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]));
        out.print("RETR /readme.txt\r\n");
        out.flush();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        InputStream is = data.getInputStream();
        // Reads until the server closes the data connection, which ends the file.
        for (int b; (b = is.read()) != -1;) {
            got.write(b);
        }
        // The 150 and 226 replies to RETR are read only after the data stream ends.
        assertTrue(in.readLine().startsWith("150"));
        assertTrue(in.readLine().startsWith("226"));
        assertEquals("你好 FTP", got.toString("UTF-8"));
        control.close();
    }
}
