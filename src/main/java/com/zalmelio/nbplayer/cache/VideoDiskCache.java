/*
 * Stores one Serializable value per file with Java object streams and reads it back, logging
 * failures instead of throwing them. All four operations synchronize on the cache instance. The
 * set of files written through save lets clear delete just those, while remove deletes one file
 * and drops it from the set.
 */
package com.zalmelio.nbplayer.cache;

import com.zalmelio.nbplayer.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** 磁盘缓存: 实体以Java序列化写入给定的文件 */
public class VideoDiskCache<V extends Serializable> implements IDiskCache<V> {
    /**
     * Tracks only files saved through this instance, so clear never touches other files in the
     * same folder.
     */
    private final Set<File> files = new HashSet<File>();

    @Override
    public synchronized void save(V cacheEntity, File file) {
        try {
            // Creates missing parent folders first, otherwise FileOutputStream fails for a file in
            // a new folder.
            file.getAbsoluteFile().getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(cacheEntity);
            out.close();
            // Recorded only after the object is fully written, so a failed save is not deleted
            // later by clear.
            files.add(file);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized V get(File file) {
        // A missing file gives null, the same result as any read or deserialization failure below.
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The cast is unchecked, so a file holding another type only fails where the
                // caller uses the value.
                return (V) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    @Override
    public synchronized void remove(File file) {
        file.delete();
        files.remove(file);
    }

    /** 删除本缓存写过的文件 */
    @Override
    public synchronized void clear() {
        for (File file : files) {
            file.delete();
        }
        files.clear();
    }
}
