/*
 * Contract for storing Serializable entities in files, addressed by the File each call receives.
 */
package com.zalmelio.nbplayer.cache;

import java.io.File;
import java.io.Serializable;

/**
 * 缓存的接口
 *
 * @param <V> 要存储的是一个实体类
 */
public interface IDiskCache<V extends Serializable> {

    void save(V cacheEntity, File file);

    V get(File file);

    void remove(File file);

    void clear();
}
