/*
 * Shared constants for the SDK: preference file names and keys, database and table names, the
 * provider authority suffix, and the method names passed to ContentResolver.call. KeyValueStore
 * uses TABLE_NAME and METHOD_EXEC from here.
 */
package com.dorrezo.space.common;

import androidx.annotation.Keep;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@Keep
public interface BaseConstants {
    Charset UTF_8 = StandardCharsets.UTF_8;
    String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    String HOST = "https://s.adsdk.example";
    String SDK_VERSION_NAME = "3.1.2";
    String SP_NAME = "Dorrezo";
    String INFO_SP_NAME = "DorrezoInfo";
    String SP_KEY_CDID = "cdid";
    String SP_KEY_OKID = "okid";
    String SP_ORGANIC = "organic";
    String SP_CACHE_NAME = "DorrezoCacheTime";
    int DB_VERSION = 1;
    String DB_NAME = "dorrezo";
    /**
     * The table and the database use the same name.
     */
    String TABLE_NAME = "dorrezo";
    String SQL_CONDITION = "sqlCondition";
    int MATCHER_CODE = 1050001;
    String URI_AUTHORITY = ".ow.database.AUTHORITY";
    String METHOD_INSERT_OR_UPDATE = "insertOrUpdate";
    String METHOD_INSERT_OR_UPDATE_MULTIPLE = "insertOrUpdateMultiple";
    String METHOD_EXEC = "execSQL";
    String METHOD_EXEC_SQLS = "execSQLS";
    String PERMISSION_USAGE = "android.permission.PACKAGE_USAGE_STATS";
}
