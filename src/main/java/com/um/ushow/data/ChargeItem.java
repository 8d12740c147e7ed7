/*
 * Holds one recharge type. The constructor fills the short fields and also copies three of them
 * into the named fields.
 */
package com.um.ushow.data;

/** 充值类型(typeinfo)：a 充值类型，b 名称，c 描述，d 充值说明，e 卡类型 */
public class ChargeItem {
    public int a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String productId;
    public String productType;
    public String description;

    public ChargeItem(int chargeType, String name, String desc, String chargeDes, String cardType) {
        this.a = chargeType;
        this.b = name;
        this.c = desc;
        this.d = chargeDes;
        this.e = cardType;
        // productId is chargeType written as a decimal string, so 12 becomes "12". productType and
        // description repeat e and d.
        this.productId = String.valueOf(chargeType);
        this.productType = cardType;
        this.description = chargeDes;
    }
}
