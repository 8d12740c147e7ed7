/*
 * Plain mutable record of playlist fields; both maps start empty rather than null.
 */
package com.melnodex.youku.lib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayList
{
    public String title;
    public String ep;
    public long seconds = 0L;
    public int seed;
    public String k1;
    public String k2;
    public String ip;
    public Map<String, String> streamfileids = new HashMap();
    /**
     * Each key maps to a list of PlayListVideo entries.
     */
    public Map<String, List<PlayListVideo>> segs = new HashMap();
  
}
