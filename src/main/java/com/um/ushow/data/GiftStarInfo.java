/*
 * Holds one entry of the weekly star gift ranking: its name, icon address, rank, count and gap to
 * the previous entry.
 */
package com.um.ushow.data;

/** 周星礼物排名 */
public class GiftStarInfo {
    public String name;
    public String iconUrl;
    public int rank;
    public int count;
    public int gapToPrevious;

    public GiftStarInfo(String name, String iconUrl, int rank, int count, int gapToPrevious) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.rank = rank;
        this.count = count;
        this.gapToPrevious = gapToPrevious;
    }
}
