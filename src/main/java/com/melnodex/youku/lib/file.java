/*
 * Plain record whose two strings start empty and whose longs start at zero.
 */
package com.melnodex.youku.lib;

public class file
{
    public String furl = "";
    public String ftype = "";
    public long size;
    public long seconds;

    public file()
    {
    }

    
}
