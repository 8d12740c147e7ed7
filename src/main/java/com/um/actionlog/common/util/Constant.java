/*
 * Holds process-wide settings: a debug switch that gates log output, app identifiers, request
 * settings, and an optional rewrite of identifiers inside a string.
 */
package com.um.actionlog.common.util;

public class Constant {
    /**
     * Debug flag
     */
    public static boolean DEBUG = false;

    /**
     * Mapping constants
     */
    public static boolean mIsReplaceIds = false;
    public static String APP_INFO_MAIN_ID = "";
    public static String APP_INFO_SUB_ID = "";

    public static String APP_INFO_APP_VER = "01.00.00.00.01";
    public static final String APP_CLS_ID = "0x00000000";
    public static final String APP_COMPILE_DATE = "2012_10_22";

    public static final String REQUEST_URL = "http://log.example/unistatpenc.php";

    public static final String TLV_DEBUG_TAG = "TLV";

    public static final int NETWORK_TIMEOUT = 15 * 1000;

    /**
     * When mIsReplaceIds is set, the string passes through Util.replaceURL twice, first with md=,
     * & and the main ID, then with rhv=, & and the sub ID; otherwise it is returned unchanged.
     */
    public static String replaceIds(String str) {
        if (mIsReplaceIds) {
            str = Util.replaceURL(str, "md=", "&", APP_INFO_MAIN_ID);
            str = Util.replaceURL(str, "rhv=", "&", APP_INFO_SUB_ID);
        }

        return str;
    }
}
