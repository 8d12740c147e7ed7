/*
 * Holds one recharge method as public fields that are filled straight from the constructor, with
 * no checks and no defaults.
 */
package com.um.ushow.data;

/** 充值方式(paytypeinfo)：a 类型id，b 充值类型，c 名称，g 卡类型 */
public class CardType {
    public int a;
    public int b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public int price;
    public int sendPrice;
    public String feeTips;
    public String chargeDes;
    public int typeId;
    public String typeTips;

    public CardType(int typeid, int chargetype, String name, String desc, String imageUrl, String sImageUrl,
            String cardType, int price, int sendPrice, String feeTips, String chargeDes, int typeId, String typeTips) {
        // a takes the typeid argument, while typeId below takes a separate argument near the end
        // of the list. The constructor sets the two independently, so they can differ.
        this.a = typeid;
        this.b = chargetype;
        this.c = name;
        this.d = desc;
        this.e = imageUrl;
        this.f = sImageUrl;
        this.g = cardType;
        this.price = price;
        this.sendPrice = sendPrice;
        this.feeTips = feeTips;
        this.chargeDes = chargeDes;
        this.typeId = typeId;
        this.typeTips = typeTips;
    }
}
