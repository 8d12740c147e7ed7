/*
 * Holds one expression. The three-argument constructor also copies mark into symbol and url into
 * imageUrl; the empty constructor leaves every field null or zero.
 */
package com.um.ushow.data;

/** 表情：mark 为文本中的符号，url 为图片地址 */
public class ExpressionData {
    public int id;
    public String mark;
    public String url;
    public String symbol;
    public String imageUrl;

    public ExpressionData() {
    }

    public ExpressionData(int id, String mark, String url) {
        this.id = id;
        this.mark = mark;
        this.url = url;
        this.symbol = mark;
        this.imageUrl = url;
    }
}
