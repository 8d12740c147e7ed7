/*
 * Holds image drawables keyed by URL in an LRU cache whose size is counted in bytes: sizeOf
 * returns rowBytes times height of each entry's bitmap, so the size passed to the constructor is a
 * byte budget. The untyped LruCache callbacks cast their arguments and forward to typed helpers,
 * which also log the cache size.
 */
package com.um.ushow.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

class ImageCache extends LruCache {
    final ImageWorker imageWorker;

    ImageCache(ImageWorker imageWorker, int size) {
        super(size);
        this.imageWorker = imageWorker;
    }

    protected int sizeOfBitmap(String url, BitmapDrawable bitmapDrawable){
        int size = 0;
        EventLogger.logEvent("ImageWorker","sizeOf size = " + ImageWorker.memoryCache.size());
        if(bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if(bitmap != null && !bitmap.isRecycled()){
                EventLogger.logEvent("ImageWorker","bitmap size = " + (bitmap
                        .getHeight()*bitmap.getRowBytes()));
            }
            // The cost is the bitmap's full pixel storage, so a 100x100 ARGB_8888 bitmap with 400
            // row bytes counts as 40000.
            size = bitmap.getRowBytes() * bitmap.getHeight() ;
        }
        return size;
    }

    protected void onEntryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        // The base entryRemoved runs first, then the remaining cache size is logged.
        super.entryRemoved(evicted, key, oldValue, newValue);
        EventLogger.logEvent("ImageWorker","entryRemoved size = " + ImageWorker.memoryCache.size());
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        onEntryRemoved(evicted, (String) key, (BitmapDrawable) oldValue, (BitmapDrawable) newValue);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String)key,(BitmapDrawable) value);
    }

}
