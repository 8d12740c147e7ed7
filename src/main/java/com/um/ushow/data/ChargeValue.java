/*
 * Holds one recharge amount. The constructor writes rmb into both e and value, so the two start
 * equal but can later be changed separately.
 */
package com.um.ushow.data;

/** 充值面额：a id，b 标题，c 描述，d 计费点，e 金额(元)；value -1 为任意金额 */
public class ChargeValue {
    public int a;
    public String b;
    public String c;
    public String d;
    public int e;
    public int value;

    public ChargeValue(int id, String title, String desc, String feeId, int rmb) {
        this.a = id;
        this.b = title;
        this.c = desc;
        this.d = feeId;
        this.e = rmb;
        this.value = rmb;
    }
}
