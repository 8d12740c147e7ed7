/*
 * Keeps cache values in a HashMap keyed by any object, with every operation synchronized on the
 * instance so threads see one consistent map. get returns null both for a missing key and for a
 * key stored with a null value; containsKey tells them apart.
 */
package com.zalmelio.nbplayer.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 内存缓存 */
public class VideoMemoryCache<V> implements IMemoryCache<V> {
    private final Map<Object, V> map = new HashMap<Object, V>();

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized V get(Object key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(Object key, V value) {
        map.put(key, value);
    }

    @Override
    public synchronized void remove(Object key) {
        map.remove(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public synchronized int size() {
        return map.size();
    }

    @Override
    public synchronized Set<Object> getKeys() {
        // Returns a copy, so callers can iterate while other threads put or remove entries.
        return new HashSet<Object>(map.keySet());
    }
}
