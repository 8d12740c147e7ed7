/*
 * Contract for an in-memory cache keyed by any Object, with key listing and size.
 */
package com.zalmelio.nbplayer.cache;

import java.util.Set;

/**
 * 内存缓存的接口
 */
public interface IMemoryCache<V> {

    void clear();

    V get(Object key);

    void put(Object key,V value);

    void remove(Object key);

    boolean containsKey(Object key);

    int size();

    Set<Object> getKeys();
}
