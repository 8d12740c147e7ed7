/*
 * Static string constants whose values match the column names of Android's APN (carrier) table.
 * The fields are static but not final.
 */
package com.um.ushow.net;

public class ColumnNames {

    public static String COLUMN_ID = "_id";

    public static String COLUMN_NAME = "name";

    public static String COLUMN_APN = "apn";

    public static String COLUMN_PROXY = "proxy";

    public static String COLUMN_PORT = "port";

    public static String COLUMN_USER = "user";

    public static String COLUMN_SERVER = "server";

    public static String COLUMN_PASSWORD = "password";

    public static String COLUMN_MMSC = "mmsc";

    public static String COLUMN_MMSPROXY = "mmsproxy";

    public static String COLUMN_MMSPORT = "mmsport";

    public static String COLUMN_MCC = "mcc";

    public static String COLUMN_MNC = "mnc";

    public static String COLUMN_NUMERIC = "numeric";

    public static String COLUMN_TYPE = "type";
}
