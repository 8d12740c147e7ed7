package com.zalmelio.nbplayer.cache.name;

/**
 * A generator to generate cache file name with source url.
 */
public interface FileNameGenerator {
    /**
     * @return Cache file name
     */
    String getName(String url);
}
