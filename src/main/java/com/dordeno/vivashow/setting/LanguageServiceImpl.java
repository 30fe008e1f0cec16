/*
 * Exposes language settings as a router-registered service by passing each query or update
 * straight to LanguageHelper. The init and release hooks hold no state and do nothing, so no call
 * order is needed before using the other methods.
 */
package com.dordeno.vivashow.setting;

import android.content.Context;
import android.text.TextUtils;

import com.lorlavia.lib.annotation.LeafType;
import com.lorlavia.mobile.common.service.language.ILanguageService;

import java.util.Locale;

import language.LanguageHelper;
import router.Branch;
import router.Leaf;

@Leaf(
    branch = @Branch(
    name = "com.dordeno.vivashow.setting.RouterMapSetting"
),
    leafType = LeafType.SERVICE
)
public class LanguageServiceImpl implements ILanguageService {

    @Override
    public void init() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public String getCommunityLanguage(Context context) {
        return LanguageHelper.getCommunityLanguage(context);
    }

    public String getAppLangTag(Context context) {
        return LanguageHelper.getAppLangTag(context);
    }

    public Locale getCurrentLocale() {
        return LanguageHelper.getCurrentLocale();
    }

    @Override
    public boolean isSupportLanguage(String language) {
        // A null or empty language name is reported as unsupported without consulting
        // LanguageHelper.
        if (!TextUtils.isEmpty(language)) {
            return LanguageHelper.isSupportLanguage(language);
        }
        return false;
    }

    @Override
    public boolean isSettingLanguage(Context context) {
        return LanguageHelper.isSettingLanguage(context);
    }

    @Override
    public boolean setCommunityLanguage(Context context, String language) {
        return LanguageHelper.setCommunityLanguage(context, language);
    }

    @Override
    public boolean setAppLanguage(Context context, String language) {
        return LanguageHelper.setAppLanguage(context, language);
    }
}
