/*
 * Holds one row of the fans ranking: the user's id, nickname, head picture address, rich grade and
 * contribution, each set once by the constructor.
 */
package com.um.ushow.data;

/** 粉丝排行 */
public class FansRankItem {
    public long userId;
    public String nickname;
    public String headUrl;
    public int richGrade;
    public long contribution;

    public FansRankItem(long userId, String nickname, String headUrl, int richGrade, long contribution) {
        this.userId = userId;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.richGrade = richGrade;
        this.contribution = contribution;
    }
}
