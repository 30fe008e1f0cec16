/*
 * Sets up language handling for the settings module once, when the router map is created. It reads
 * the system locale. If no system language has been saved yet, it reports the device language,
 * country and SIM country as an event. It then initialises LanguageHelper and passes its language
 * tag and community language to the network config helper.
 */
package com.dordeno.vivashow.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import appcontext.AppContextHolder;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;
import com.dordeno.vivashow.utils.SimCardUtil;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;

import app.network2.NetRemoteConfigHelper;
import app.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Locale;

import language.LanguageHelper;

import logging.Logger;

public class RouterMapSetting extends AdvanceRouterMapXML {
    public static final String LOG_TAG = "RouterMapSetting";
    /**
     * Set before initLocale runs, so a repeated onCreate on this instance returns early.
     */
    public boolean initialized = false;

    @Override
    public void onCreate() {
        if (initialized) {
            return;
        }
        Logger.log(LOG_TAG, "init RouterMapSetting");
        initialized = true;
        initLocale();
    }


    public final void initLocale() {
        Configuration originalConfiguration = Resources.getSystem().getConfiguration();
        LocaleListCompat compat = ConfigurationCompat.getLocales(originalConfiguration);
        // The first locale in the system list is taken as the device locale.
        Locale sysLocal = compat.get(0);
        String language = sysLocal.getLanguage();
        String sysLang = PreferenceUtils.getPreferences("system_language").getString("system_language", null);
        // the device language and country are reported only once, on first launch
        if (TextUtils.isEmpty(sysLang)) {
            String countryCode = sysLocal.getCountry();
            // Without a user behavior service nothing is saved, so the saved language stays empty
            // and the report is tried again on the next launch.
            if (UserBehaviorServiceHolder.getUserBehaviorService() != null) {
                PreferenceUtils.getPreferences("system_language").putString("system_language", language);
                PreferenceUtils.getPreferences("system_country").putString("system_country", countryCode);
                HashMap<String, String> map = new HashMap<>(3);
                map.put("lang", language);
                map.put("country", countryCode);
                map.put("simCountry", SimCardUtil.getCountryCode(AppContextHolder.getContext()));
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "EVENT_DEVICE_CONTRY_V1_2_0", map);
            }
        }
        // LanguageHelper is initialised here, before its tag and community language are read on
        // the next two lines.
        LanguageHelper.init(AppContextHolder.getContext());
        NetRemoteConfigHelper.getInstance().setLanguage(LanguageHelper.getAppLangTag(AppContextHolder.getContext()));
        NetRemoteConfigHelper.getInstance().setChannel(LanguageHelper.getCommunityLanguage(AppContextHolder.getContext()));
    }

}
