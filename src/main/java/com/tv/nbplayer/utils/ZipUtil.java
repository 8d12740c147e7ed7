/*
 * Extracts every entry of a zip into a destination directory. It creates folders as needed and
 * overwrites existing files. Any entry whose canonical path falls outside that directory is
 * refused.
 */
package com.tv.nbplayer.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 解压 zip 到目录 */
public class ZipUtil {

    public static void uzip(String zipPath, String destDir) throws Exception {
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                // The trailing separator keeps a sibling such as /data/d2 from matching /data/d.
                // An entry "../x.txt" under /data/d resolves to /data/x.txt and aborts the whole
                // extraction with an exception.
                String base = new File(destDir).getCanonicalPath() + File.separator;
                if (!out.getCanonicalPath().startsWith(base) && !out.getCanonicalPath().equals(new File(destDir).getCanonicalPath())) {
                    throw new Exception("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file can be listed before its directory entry, so its parent folders are
                // created here as well.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(out);
                byte[] buffer = new byte[4096];
                for (int len; (len = in.read(buffer)) != -1;) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                in.close();
            }
        } finally {
            zip.close();
        }
    }
}
