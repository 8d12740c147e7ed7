/*
 * Reports the free and total space of external storage as one display string. It also wraps a
 * local video file in a DownloadInfo whose duration is read from the file's own metadata. The
 * one-argument getVideoInfo delegates with an empty thumbnail.
 */
package com.tv.nbplayer.utils;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;

import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TimeUtil;

import java.io.File;

/** 本地文件: SD卡剩余空间, 由视频文件生成可播放的 DownloadInfo */
public class FileUtils {

    public static String showFileAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size gives bytes; both factors are long, so large cards do not
        // overflow.
        long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        return "可用空间: " + TextUtil.getFileSize(free) + "/" + TextUtil.getFileSize(total);
    }

    public static DownloadInfo getVideoInfo(String path) {
        return getVideoInfo(path, "");
    }

    /** 本地视频: vid 为路径的MD5, 时长(秒)从文件读出 */
    public static DownloadInfo getVideoInfo(String path, String thumbnail) {
        File file = new File(path);
        // This stays "0" when the file has no duration tag or the retriever throws, so a broken
        // file still yields an entry.
        String seconds = "0";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                // Milliseconds are truncated to whole seconds, so 90500 becomes "90".
                seconds = Long.parseLong(ms) / 1000 + "";
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                // release runs in finally so the retriever is freed even after a failure; its own
                // exceptions are swallowed.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A null thumbnail becomes "" for every thumbnail argument below.
        String thumb = thumbnail == null ? "" : thumbnail;
        return new DownloadInfo(TextUtil.getVidFromUrl(path), file.getName(), path, file.length(), seconds, seconds,
                TimeUtil.getTime(file.lastModified()), file.getName(), 0, 1.2f, 1.2f, thumb, thumb, 1.2f, 1.2f, thumb, thumb);
    }
}
