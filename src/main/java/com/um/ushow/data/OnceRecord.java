/*
 * Mutable holder for one discount use; every field starts at zero or null.
 */
package com.um.ushow.data;

/** 一次优惠记录 */
public class OnceRecord {
    public int type;
    public int sessionId;
    public int price;
    public int ok;
    public String info;
}
