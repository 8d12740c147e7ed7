/*
 * Holds the server configuration as public mutable fields, each with an empty default so unset
 * keys read as empty strings, empty maps or a zero version code rather than null.
 */
package com.tv.nbplayer.utils;

import java.util.HashMap;

/** 服务器 config.json: 各渠道的广告类型与开关(逗号分隔的渠道或版本号列表)、各广告位 id、升级信息 */
public class ConfigBean {
    /**
     * Never null by default, so update checks can read its fields directly.
     */
    public UpdateMsg updatemsg = new UpdateMsg();
    public HashMap<String, String> ad_banner_idMap = new HashMap<>();
    public HashMap<String, String> ad_kp_idMap = new HashMap<>();
    public HashMap<String, String> ad_cp_idMap = new HashMap<>();
    public HashMap<String, String> ad_tp_idMap = new HashMap<>();
    public HashMap<String, String> ad_pos_idMap = new HashMap<>();
    /**
     * The ad type selected for each ad slot; which values are valid is decided by the code that
     * reads them.
     */
    public String bannertype = "", cptype = "", kptype = "", tptype = "", postype = "", cpuidorurl = "";
    public String noadbannerchannel = "", noadcpchannel = "", noadkpchannel = "", noadtpchannel = "",
            noadposchannel = "", noaddvideochannel = "", noadVideowebchannel = "", nocpuadchannel = "",
            nofenxiang = "", nogzhchannel = "", nohaoping = "", nomeinvchannel = "", nosearchpaychannel = "",
            noselfadchannel = "", noupdatechannel = "", nozhikouling = "", playonwebchannel = "";

    public static class UpdateMsg {
        public String msg = "";
        public int versioncode;
        public String url = "";
        public String packageName = "";
    }
}
