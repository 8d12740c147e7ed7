/*
 * Describes one file-browser entry that Builder creates from a path by reading the file system
 * once. Builder also classifies regular files by extension. compareTo orders directories before
 * files and then sorts by name ignoring case, so sorting puts folders first. Fields are set only
 * inside Builder, so each entry is a snapshot that does not follow later changes to the file.
 */
package com.tv.nbplayer.bean;

import android.net.Uri;

import java.io.File;
import java.util.Locale;

/** 文件浏览中的一项: 路径、是否目录、按扩展名定的类型; 排序时目录在前, 再按名称 */
public class BXFile implements Comparable<BXFile> {

    public enum MimeType {
        APK, VIDEO, IMAGE, MUSIC, TXT, RAR, DOC, PPT, XLS, HTML, PDF, UNKNOWN
    }

    /**
     * Row i lists the extensions for MimeType.values()[i], so the rows must keep the enum's order,
     * and UNKNOWN at the end has no row. For example, "mkv" sits in row 1, which maps to VIDEO.
     */
    private static final String[][] TYPES = {
            {"apk"}, {"mp4", "3gp", "avi", "mkv", "flv", "rmvb", "rm", "wmv", "mov", "ts", "mpg", "m4v"},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"}, {"mp3", "wav", "aac", "amr", "ogg", "flac", "wma", "m4a"},
            {"txt", "log", "xml", "json"}, {"rar", "zip", "7z", "tar", "gz"}, {"doc", "docx"}, {"ppt", "pptx"},
            {"xls", "xlsx"}, {"htm", "html"}, {"pdf"}};

    private String filePath;
    private String fileName;
    private boolean dir;
    private long fileSize;
    private long lastModified;
    private MimeType mimeType = MimeType.UNKNOWN;

    public boolean isDir() {
        return dir;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    /** 文件的 file:// 地址, 视频和图片的缩略图由它加载 */
    public String getFileUrl() {
        return Uri.fromFile(new File(filePath)).toString();
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    @Override
    public int compareTo(BXFile another) {
        if (dir != another.dir) {
            // When one side is a directory and the other is not, the directory sorts first
            // whatever the names are.
            return dir ? -1 : 1;
        }
        // Names that differ only in case compare as equal, so their relative order after sorting
        // depends on the sort.
        return fileName.compareToIgnoreCase(another.fileName);
    }

    public static class Builder {
        private final String path;

        public Builder(String path) {
            this.path = path;
        }

        /** 隐藏文件(以 . 开头)不列出, 返回 null */
        public BXFile build() {
            File file = new File(path);
            // Names starting with "." return null, so callers must drop null results before adding
            // entries to a list or sorting it.
            if (file.getName().startsWith(".")) {
                return null;
            }
            BXFile bx = new BXFile();
            bx.filePath = file.getAbsolutePath();
            bx.fileName = file.getName();
            bx.dir = file.isDirectory();
            // For a directory the value of length() is unspecified by java.io.File. The adapter
            // shows no size for directories.
            bx.fileSize = file.length();
            bx.lastModified = file.lastModified();
            if (!bx.dir) {
                String name = bx.fileName.toLowerCase(Locale.US);
                // A name with no dot gets an empty extension and stays UNKNOWN. For
                // "Movie.Final.MP4" the lowercased text after the last dot, "mp4", gives VIDEO,
                // and "a.tar.gz" gives "gz", which maps to RAR.
                String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
                for (int i = 0; i < TYPES.length; i++) {
                    for (String e : TYPES[i]) {
                        // Each extension appears in only one row, so at most one assignment
                        // happens even without a break.
                        if (e.equals(ext)) {
                            bx.mimeType = MimeType.values()[i];
                        }
                    }
                }
            }
            return bx;
        }
    }
}
