/*
 * Stateless helpers for template ids and paths. TTIDs are converted between a long and a
 * '0x'-prefixed, zero-padded 16-digit hex string, template paths are split into a file name and a
 * parent folder, and the app's version code is read from the package manager.
 */
package com.dordeno.engine.component.template.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class _XytUtil {

    private static final int ARAB = 1025;
    private static final int ENGLISH = 1033;
    private static final int CHINESE_SIMPLE = 4;

    public static boolean checkHexString(String strHexTTID) {
        // Only the '0x' prefix is checked; the remaining characters are not validated as hex.
        if (TextUtils.isEmpty(strHexTTID) || !strHexTTID.startsWith("0x")) {
            return false;
        }

        return true;
    }

    /**
     * 获取文件名（带后缀)
     */
    public static String getFileNameWithExt(String strFullFilePath) {
        if (strFullFilePath == null) {
            return null;
        }

        if (strFullFilePath.endsWith(File.separator)) { //path ends with a separator
            return "";
        }

        String strFileName = strFullFilePath;
        int index = strFullFilePath.lastIndexOf(File.separator);
        // A separator at index 0 is not stripped, so '/a.xyt' is returned whole while '/sd/a.xyt'
        // gives 'a.xyt'.
        if (index > 0) {
            strFileName = strFullFilePath.substring(index + 1);
        }
        return strFileName;
    }


    /**
     * 获取模板的父级目录
     */
    public static String getTemplateParentPath(String strTemplate) {
        if (TextUtils.isEmpty(strTemplate)) {
            return "";
        }

        // Returns the path before the last separator, e.g. '/sd/t/a.xyt' gives '/sd/t'; a name
        // with no separator gives an empty string.
        int pos = strTemplate.lastIndexOf(File.separator);
        if (pos == -1) {
            return "";
        } else {
            return strTemplate.substring(0, pos);
        }

    }
    public static long getVersionCode(Context context) {
        long versionCode = -1L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // Any failure in the package lookup gives -1.
            return -1L;
        }
        return versionCode;
    }

    /**
     * 将16进制字符串转long型数据
     */
    public static long ttidHexStrToLong(String strHexTTID) {
        if (TextUtils.isEmpty(strHexTTID)) {
            return -1;
        }

        String strRealTTID = strHexTTID;
        // Accepts both the '0x' form and bare hex, e.g. '0x1A' gives 26. Empty or unparseable text
        // gives -1, and so does a 16-digit value above 0x7FFFFFFFFFFFFFFF, which does not fit a
        // signed long.
        if (strHexTTID.startsWith("0x")) {
            strRealTTID = strHexTTID.substring(2);
        }

        long ttidlong = -1;
        try {
            ttidlong = Long.parseLong(strRealTTID, 16);
        } catch (NumberFormatException e) {
            ttidlong = -1;
            e.printStackTrace();
        }
        return ttidlong;
    }

    public static String ttidLongToHex(long ttid) {
        // Non-positive ids give null. Other ids are padded to 16 uppercase digits, e.g. 26 gives
        // '0x000000000000001A', which ttidHexStrToLong turns back into 26.
        if (ttid <= 0) {
            return null;
        }

        String strTTID = Long.toHexString(ttid).toUpperCase(Locale.US);
        StringBuilder bulider = new StringBuilder(strTTID);

        int restCnt = 16 - bulider.length();
        for (int i = 0; i < restCnt; i++) {
            bulider.insert(0, "0");
        }
        bulider.insert(0, "0x");

        return bulider.toString();
    }
}
