/*
 * Plain holder that H5WebView.Bridge.getParam turns into JSON with lower-case keys, for example
 * uName as "uname", timeStamp as "ts" and comParam as "comparam".
 */
package com.um.h5game;

/** 打开 H5 游戏时传给页面的用户和设备参数 */
public class H5Param {
    public String imei;
    public String imsi;
    public String rhv;
    public String md;
    public String ver;
    public String uName;
    public String rName;
    public String pwd;
    public String comParam;
    public long uid;
    public long rid;
    public long timeStamp;
    public int sh;
    public int sw;
    public int type;
}
