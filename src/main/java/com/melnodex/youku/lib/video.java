/*
 * Plain mutable record; files starts as an empty list, strings start empty, the Boolean flags
 * false and the numbers zero.
 */
package com.melnodex.youku.lib;

import java.util.ArrayList;
import java.util.List;

public class video
{
    public String title = "";
    public List<file> files = new ArrayList();
    public String quality = "";
    public Boolean issingleBoolean=false;
    public String ftype = "";
    public Boolean isM3u8=  false;
    public int ftypeInt=0;
    public long size = 0L;
    public long seconds = 0L;

}
