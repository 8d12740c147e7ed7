package com.tv.nbplayer.utils;

import java.io.Serializable;

/** 微信公众号推广(wxgzh.json 的一项), 以 "wxgzhbean" 传给 GZHAddActivity */
public class WXGZHBean implements Serializable {
    public String displayName = "", id = "", type = "", introduction = "", thumb = "", url = "";
    public boolean isPicExist;
}
