/*
 * Plain public-field record; numeric fields default to zero and the strings to null.
 */
package com.melnodex.youku.lib;

public class PlayListVideo
{
    public String k;
    public String k2;
    public long seconds;
    public long size;
    public int no;
}
