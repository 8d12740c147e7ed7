/*
 * Plain holder for the server config; every field starts as "", so a field that was never set
 * reads as empty rather than null.
 */
package com.tv.nbplayer.utils;

/** 服务器 publicconfig.json: 各数据文件的版本号与公共文案 */
public class PublicConfigBean {
    public String videosourceVersion = "", selfadVersion = "", dashangContent = "", wxgzhversion = "",
            goodPinglunVersion = "", onlineVideoParseVersion = "", baiduCpuId = "", qqKey = "", Information = "",
            fenxiangInfo = "", zhikouling = "";
}
