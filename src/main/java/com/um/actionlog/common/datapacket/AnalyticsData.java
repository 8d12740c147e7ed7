/*
 * Mutable holder for one analytics record: six int fields that start at zero and a resource string
 * that starts null, each with a getter and setter that store the value as given with no range or
 * null checks. The string constants at the end name a key for every field except the id.
 */
package com.um.actionlog.common.datapacket;

public class AnalyticsData {
    /**
     * Id is the one field with no key constant below.
     */
    private int mId = 0;
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }
    private int mStartTime = 0;
    public int getStartTime() {
        return mStartTime;
    }
    public void setStartTime(int startTime) {
        this.mStartTime = startTime;
    }
    private int mType = 0;
    public int getType() {
        return mType;
    }
    public void setType(int type) {
        this.mType = type;
    }
    private int mCount = 0;
    public int getCount() {
        return mCount;
    }
    public void setCount(int count) {
        this.mCount = count;
    }
    private int mAllTime = 0;
    public int getAllTime() {
        return mAllTime;
    }
    public void setAllTime(int allTime) {
        this.mAllTime = allTime;
    }
    private int mPosition = 0;
    public int getPosition() {
        return mPosition;
    }
    public void setPosition(int position) {
        this.mPosition = position;
    }
    /**
     * Resource stays null until setResource is called, so callers must handle a null value.
     */
    private String mResource = null;
    public String getResource() {
        return mResource;
    }
    public void setResource(String resource) {
        this.mResource = resource;
    }
    /**
     * Each key string matches its field's name without the m prefix, for example startTime for
     * mStartTime.
     */
    public static final String Analytics_StartTime="startTime";
    public static final String Analytics_Type="type";
    public static final String Analytics_Count="count";
    public static final String Analytics_AllTime="allTime";
    public static final String Analytics_Position="position";
    public static final String Analytics_Resource="resource";
}
