/*
 * Holds one VIP price package. Only id is public; the other values are read through the getters.
 */
package com.um.ushow.data;

/** VIP 价格包(pricebags)：id 包id，unit 时长单位(1 天，2 月，3 年)，price 金币，times 时长(0 为终身) */
public class PriceItem {
    public int id;
    private int unit;
    private int price;
    private long times;

    public PriceItem(int id, int unit, int price, long times) {
        this.id = id;
        this.unit = unit;
        this.price = price;
        this.times = times;
    }

    public int getPrice() {
        return price;
    }

    /**
     * The cast drops the high bits of times, so only values within int range come back unchanged.
     */
    public int getDuration() {
        return (int) times;
    }

    /**
     * Any unit outside 1 to 3, such as 0 or 4, is reported as 1.
     */
    public int getDurationUnit() {
        return unit < 1 || unit > 3 ? 1 : unit;
    }
}
