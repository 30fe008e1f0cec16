/*
 * Works out the user's country as an upper-case two-letter code and tests it against fixed country
 * sets. getCountryCode prefers a debug override stored in preferences, then the SIM's country when
 * the SIM is ready. getCountryOrDefault falls back to the stored "system_country" value and
 * finally to "IN". The region checks repeat that lookup on every call, and initCommunity saves the
 * result under "system_country", which later lookups use as their fallback.
 */
package com.dordeno.vivashow.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.util.PreferenceUtils;
import appcontext.AppContextHolder;
import logging.Logger;

import java.util.Arrays;
import java.util.HashSet;

public class SimCardUtil {

    /**
     * Codes are upper case to match the upper-cased SIM country, since lookups are exact string
     * matches.
     */
    public static final HashSet<String> MIDDLE_EAST_COUNTRIES = new HashSet<String>() {{
        add("SA"); // 沙特阿拉伯
        add("AE"); // 阿联酋
        add("BH"); // 巴林
        add("JO"); // 约旦
        add("KW"); // 科威特
        add("LB"); // 黎巴嫩
        add("OM"); // 阿曼
        add("PS"); // 巴勒斯坦
        add("MA"); // 摩洛哥
        add("EG"); // 埃及
        add("TN"); // 突尼斯
        add("DZ"); // 阿尔及利亚
        add("LY"); // 利比亚
        add("QA"); // 卡塔尔
        add("YE"); // 也门阿拉伯
        add("IQ"); // 伊拉克
        add("SY"); // 叙利亚
        add("IR"); // 伊朗
        add("IL"); // 以色列
        add("TR"); // 土耳其
    }};

    public static final HashSet<String> SOUTH_ASIA_COUNTRIES = new HashSet<String>() {
        {
            add("ID");
            add("MY");
            add("SG");

            // 巴基斯坦、孟加拉国、尼泊尔、斯里兰卡
            add("PK");
            add("BD");
            add("NP");
            add("LK");
        }
    };

    /**
     * Holds three codes; EG and IQ are also in MIDDLE_EAST_COUNTRIES.
     */
    public static final HashSet<String> SELECTED_COUNTRIES = new HashSet<>(Arrays.asList("IN", "EG", "IQ"));

    /**
     * Static and overwritten by every getCountryCode call, so it holds the last detected value.
     */
    public static String countryCode;

    public static String getCountryCode(Context context) {
        AppContextHolder.getInstance();
        countryCode = PreferenceUtils.getString("sp_key_system_country_sim_debug", "");
        // A non-empty debug override wins and skips the SIM check entirely.
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        if (context != null) {
            SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    subscriptionManager.getActiveSubscriptionInfoList();
                }
            } catch (Exception ignore) {
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // 获取SIM卡状态
                int simState = telephonyManager.getSimState();
                // The SIM country is read only in the ready state; otherwise countryCode keeps the
                // value read from the override preference.
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    if (telephonyManager.getSimCountryIso() != null) {
                        // 获取SIM卡的国家代码
                        countryCode = telephonyManager.getSimCountryIso().toUpperCase();
                    }
                }
            }
        }

        // A null value here becomes empty, so callers can call isEmpty without a null check.
        if (countryCode == null) {
            countryCode = "";
        } else if (countryCode.contains("İ")) {
            countryCode = countryCode.replace("İ", "I");
        }

        Logger.debug("SimUtil", "simCountryCode=" + countryCode);
        return countryCode;
    }

    public static String getCountryOrDefault(Context context) {
        String countryCode = getCountryCode(context);
        if (countryCode.isEmpty()) {
            Context appContext = AppContextHolder.context;
            countryCode = PreferenceUtils.getString("system_country", "IN");
        }
        // Reached when the stored "system_country" is itself empty, leaving "IN" as the last
        // default.
        if (countryCode.isEmpty()) {
            return "IN";
        }
        return countryCode;
    }

    /** Before a community is chosen: keeps the detected country, which the community pickers start from. */
    public static void initCommunity(Context context) {
        PreferenceUtils.putString("system_country", getCountryOrDefault(context));
    }

    public static boolean isAllowed(Context context) {
        return true;
    }

    public static boolean isIndia(Context context) {
        return "IN".equals(getCountryOrDefault(context));
    }

    public static boolean isMiddleEast(Context context) {
        return MIDDLE_EAST_COUNTRIES.contains(getCountryOrDefault(context));
    }

    public static boolean isSouthAsia(Context context) {
        return SOUTH_ASIA_COUNTRIES.contains(getCountryOrDefault(context));
    }
}
