/*
 * Tracks two per-day ad counters in preferences. SubsFlagCycle stores a count under
 * "sp_subs_flag_" plus the date as yyyyMMdd, seeds it three days ahead, and canShowNewAd reads it
 * while each use decrements it. InterstitialCycle keeps an interstitial show count and last show
 * time both in static fields and in preferences. validateDate reloads the count when the last show
 * was today and zeroes it otherwise, and recordShown calls it first, so a new day starts from
 * zero.
 */
package com.dordeno.vivashow.ad;

import android.content.Context;

import app.util.PreferenceUtils;

import com.dordeno.vivashow.config.SubscriptionConfig;
import com.dordeno.vivashow.utils.DateUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import appcontext.AppContextHolder;

public class AdCycleHelper {

    /**
     * 展示新清爽模式清单广告
     */
    public static boolean canShowNewAd() {
        // True only while the remote switch is on and today's key holds a count above zero; a day
        // never seeded reads 0 and gives false.
        return SubscriptionConfig.getRemoteValue().isNewAdUserOpen() && SubsFlagCycle.getTodayFlagCount() > 0;
    }

    /**
     * 插全屏广告
     */
    public static int getInterstitialCount() {
        // Validates first so a count left from an earlier day reads as 0;
        // InterstitialCycle.getCount skips this and returns the static field as it stands.
        InterstitialCycle.validateDate();
        return InterstitialCycle.count;
    }

    public static void recordInterstitialShown() {
        InterstitialCycle.recordShown();
    }

    public static void resetInterstitialCount() {
        InterstitialCycle.resetCount();
    }

    /**
     * 新用户清爽模式周期累计：当天为3，之后两天各为1，每次使用后-1
     */
    public static void initSubsFlags() {
        SubsFlagCycle.seedSubsFlags();
    }

    public static void decrementSubsFlag() {
        SubsFlagCycle.decrementFlag();
    }

    public static class SubsFlagCycle {
        public static int getFlagCount() {
            return getTodayFlagCount();
        }

        public static void consumeSubsFlag() {
            decrementFlag();
        }

        public static void refreshSubsFlags() {
            seedSubsFlags();
        }

        public static int getTodayFlagCount() {
            // The date part follows the default time zone, so the key changes at local midnight
            // and each day reads its own counter.
            String key = "sp_subs_flag_" + getDateFormat().format(new Date(System.currentTimeMillis()));
            return PreferenceUtils.getInt(key, 0);
        }

        public static SimpleDateFormat getDateFormat() {
            return new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        }

        //每使用一次清爽模式后，今日周期累计-1
        public static void decrementFlag() {
            String key = "sp_subs_flag_" + getDateFormat().format(new Date(System.currentTimeMillis()));
            int count = PreferenceUtils.getInt(key, 0);
            // Stops at zero so the count never goes negative; a missing key reads 0 and is left
            // alone.
            if (count <= 0) return;
            count--;
            PreferenceUtils.getEditor(key).putInt(key, count);
        }

        public static void seedSubsFlags() {
            DateFormat dateFormat = getDateFormat();
            //当天设为3
            String keyToday = "sp_subs_flag_" + dateFormat.format(new Date(System.currentTimeMillis()));
            PreferenceUtils.putInt(keyToday, 3);
            //次日设为1
            String keyToday1 = "sp_subs_flag_" + dateFormat.format(new Date(System.currentTimeMillis() + (1000L * 60 * 60 * 24)));
            PreferenceUtils.putInt(keyToday1, 1);
            //第三天设为1
            String keyToday2 = "sp_subs_flag_" + dateFormat.format(new Date(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 2)));
            PreferenceUtils.putInt(keyToday2, 1);
        }
    }

    public static class InterstitialCycle {
        public static final String KEY_INTERSTITIAL_COUNT = "SP_KEY_INTERSTITIAL_a_c_d_115";
        public static final String KEY_LAST_INTERSTITIAL_DATE = "SP_KEY_LAST_INTERSTITIAL_a_m_115";
        /**
         * Copies of the stored values; they match storage only after validateDate or recordShown
         * has run.
         */
        public static int count;
        public static long lastShowTime;


        public static void syncState() {
            validateDate();
        }

        public static int getCount() {
            return count;
        }

        public static void markShown() {
            recordShown();
        }

        public static void clearCount() {
            resetCount();
        }

        /**
         * 记录插屏广告展示
         */
        public static void recordShown() {
            validateDate();
            // Validating before the increment means a first show on a new day stores 1, not the
            // old count plus one; the time saved below then makes validateDate treat this count as
            // today's.
            count++;
            lastShowTime = System.currentTimeMillis();
            Context context = AppContextHolder.context;
            PreferenceUtils.putInt(KEY_INTERSTITIAL_COUNT, count);
            context = AppContextHolder.context;
            PreferenceUtils.putLong(KEY_LAST_INTERSTITIAL_DATE, lastShowTime);
        }

        /**
         * 重置插屏广告展示次数
         */
        public static void resetCount() {
            // Writes -1000 without touching the last show time, so validateDate reloads -1000
            // while that time is still today and sets 0 once it is not.
            count = -1000;
            AppContextHolder.getContext();
            PreferenceUtils.putInt(KEY_INTERSTITIAL_COUNT, count);
        }

        /**
         * 校验次数是否为今日次数，不是就清空
         */
        public static void validateDate() {
            AppContextHolder.getContext();
            lastShowTime = PreferenceUtils.getLong(KEY_LAST_INTERSTITIAL_DATE, 0L);
            if (DateUtils2.isToday(lastShowTime)) {
                AdLogUtils.logWithTime(new StringBuilder("[validateDate][AD] is today: "), lastShowTime, "SubsAndAdsCycleHelper");
                Context context = AppContextHolder.context;
                count = PreferenceUtils.getInt(KEY_INTERSTITIAL_COUNT, 0);
            } else {
                AdLogUtils.logWithTime(new StringBuilder("[validateDate][AD] is not today "), lastShowTime, "SubsAndAdsCycleHelper");
                Context context = AppContextHolder.context;
                count = 0;
                // A missing time key reads 0L, which is not today, so a fresh install starts at 0
                // and the stored count is removed.
                PreferenceUtils.remove(KEY_INTERSTITIAL_COUNT);
            }
        }
    }
}
