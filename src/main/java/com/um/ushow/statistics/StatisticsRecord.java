/*
 * Mutable record of one statistics event, with five int fields and a resource string; TlvCodec
 * writes them in field order, time first and resource last.
 */
package com.um.ushow.statistics;

/** 一条统计记录：time 距基准时间的秒数，type 事件，number 次数，duration 时长/标记，location 值，resource 扩展 */
public class StatisticsRecord {
    private int time;
    private int type;
    private int number;
    private int duration;
    private int location;
    private String resource;

    /**
     * Leaves every int 0 and resource null; TlvCodec encodes a null resource as an empty string.
     */
    public StatisticsRecord() {
    }

    /**
     * Arguments follow the same order as the TLV tags.
     */
    public StatisticsRecord(int time, int type, int number, int duration, int location, String resource) {
        this.time = time;
        this.type = type;
        this.number = number;
        this.duration = duration;
        this.location = location;
        this.resource = resource;
    }

    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getLocation() { return location; }
    public void setLocation(int location) { this.location = location; }
    public String getResource() { return resource; }
    public void setResource(String resource) { this.resource = resource; }
}
