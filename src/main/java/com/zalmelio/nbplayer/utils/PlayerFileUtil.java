/*
 * Creates a folder with its missing parents, deletes a folder tree bottom-up, or deletes one file,
 * ignoring whether each file-system call succeeded.
 */
package com.zalmelio.nbplayer.utils;

import java.io.File;

/** 文件夹的建立与删除 */
public class PlayerFileUtil {

    public static void creatFolder(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles gives null for a missing path or a plain file, which skips the loop and leaves
        // just the delete below.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied first, because File.delete only removes an empty
                    // folder.
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        // If any child could not be deleted, this delete also fails, silently.
        dir.delete();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
