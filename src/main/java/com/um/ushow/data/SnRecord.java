/*
 * Mutable holder for one gift discount record; every field starts at zero or null.
 */
package com.um.ushow.data;

import java.util.List;

/** 礼物优惠记录 */
public class SnRecord {
    public int firstTime;
    public String pid;
    public String rid;
    public String odInfo;
    public int realPrice;
    public int priceEnjoyed;
    public int reportType;
    public int receiverId;
    public int roomId;
    public int giftId;
    public String businessId;
    /**
     * A raw list: nothing in this declaration fixes the type of its elements.
     */
    public List onceRecords;
}
