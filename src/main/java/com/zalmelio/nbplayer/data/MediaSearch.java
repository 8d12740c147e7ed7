/*
 * Collects the videos the player can show. Entries from the app's download directory come first,
 * via Data.initDiskData. Each row of the device's external MediaStore video table is then turned
 * into a DownloadInfo and appended. Rows whose path is null or contains the download directory
 * path are skipped, so files already listed from disk are not added twice.
 */
package com.zalmelio.nbplayer.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Video;

import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.zalmelio.nbplayer.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSearch implements IMediaSearch, IData {

    @Override
    public List<DownloadInfo> getAllVideos(Context context) {
        // Resolved once before the query; in the loop, each row's trimmed path is
        // substring-matched against this trimmed value.
        String owerDir = DataHelper.getInstance().getDownloadDir(context);
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        list.addAll(getOwerVideos(context));
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
        // Null projection, selection and sort order ask for every column of every external video
        // row; a null cursor leaves only the download entries.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                // 视频名称
                String name = cursor.getString(cursor
                        .getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
                // 文件路径
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(Video.Media.DATA));
                Logger.debug("tt", "path:" + path);
                // 跳过下载目录中的文件，已由 getOwerVideos 加入
                if (path == null || path.trim().contains(owerDir.trim())) {
                    continue;
                }
                // 视频时长
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(Video.Media.DURATION));
                // 视频大小
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(Video.Media.SIZE));
                // MediaStore duration is in milliseconds and is passed as whole seconds in both
                // string fields, e.g. 125400 ms becomes "125". The modification time is read from
                // the file itself, not from the cursor.
                DownloadInfo video = new DownloadInfo(TextUtil.getVidFromUrl(path), name, path,
                        size, duration / 1000 + "", duration / 1000 + "",
                        TimeUtil.getTime(new File(path).lastModified()), name, 0, 1.2f, 1.2f, path, path, 1.2f, 1.2f, path, path);
                if (video != null) {
                    list.add(video);
                }
            }
            cursor.close();
        }
        // Download-directory entries precede MediaStore entries in the returned list.
        return list;
    }

    @Override
    public List<DownloadInfo> getOwerVideos(Context context) {
        // Delegates entirely to Data.initDiskData; getAllVideos calls this first.
        return Data.initDiskData(context);
    }
}
