/*
 * Prepares local storage at startup: creates the cache and download folders, then rebuilds the
 * download records by reading each item's info file in the download directory and inserting them
 * into the database.
 */
package com.tv.nbplayer.data;

import android.content.Context;

import com.google.gson.Gson;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.cache.manager.VideoDiskCacheManager;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.utils.PlayerFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Data implements IData {
    public static void initAll(Context context) {
        // The folders are created before the scan, so the download directory exists when
        // initDiskData lists it.
        PlayerFileUtil.creatFolder(DEFAULT_DISK_CACHE);
        PlayerFileUtil.creatFolder(DEFAULT_DOWNLOADE_FOLDER);
        PlayerFileUtil.creatFolder(DEFAULT_FILES_CACHE);
        PlayerFileUtil.creatFolder(DEFAULT_GZH_CACHE);

        Long start = System.currentTimeMillis();

        DBHelper.getInstance(context).insertDownloadInfo(initDiskData(context));

        Long end = System.currentTimeMillis();
        // Prints the scan and database insert time in milliseconds.
        System.out.println("初始化时长:" + (end - start));
    }

    public static List<DownloadInfo> initDiskData(Context context) {
        String dirpath = DataHelper.getInstance(context).getDownloadDir(context);
        List<DownloadInfo> itemsDatas = new ArrayList<>();

        //读取本地文件夹列表
        File dir = new File(dirpath);
        // A missing directory or unreadable listing gives an empty list.
        if (dir.exists()) {
            File[] aims = dir.listFiles();
            if (aims != null) {
                for (int i = 0; i < aims.length; i++) {
                    File obj = aims[i];
                    // Adds a trailing slash when needed, so an entry at downloads/item reads
                    // downloads/item/info.
                    String finfopath = obj.getPath().endsWith("/") ? obj.getPath() : (obj.getPath() + "/");
                    finfopath = finfopath + "info";
                    File finfo = new File(finfopath);
                    // Entries without an info file are skipped.
                    if (finfo.exists()) {
                        /**********得到info文件中的数据**********/
                        DownloadInfo aim = (DownloadInfo) VideoDiskCacheManager.getDownloadInfoDiskCache().get(finfo);
                        if (aim == null) {
                            System.out.println("奇怪，VideoDiskCacheManager.getDownloadInfoDiskCache().get(finfo)==null");
                        } else {
                            // Old records with no quality get "1", and null cid or name_cid become
                            // empty strings, so later code never sees null in these fields.
                            if (aim.getQingxidu() == null || aim.getQingxidu().equals("")) {
                                aim.setQingxidu("1");
                            }

                            if (aim.getCid() == null) {
                                aim.setCid("");
                            }

                            if (aim.getName_cid() == null) {
                                aim.setName_cid("");
                            }

                            itemsDatas.add(aim);
                        }
                    }
                }
            }
        }

        System.out.println("初始化本地文件进入数据库:" + new Gson().toJson(itemsDatas));

        return itemsDatas;
    }
}
