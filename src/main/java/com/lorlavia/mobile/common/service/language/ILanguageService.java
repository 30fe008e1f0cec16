package com.lorlavia.mobile.common.service.language;

import android.content.Context;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * The app language and the community (content) language.
 */
public interface ILanguageService extends IBaseKeepProguardService {
    void init();

    String getCommunityLanguage(Context context);

    boolean isSupportLanguage(String language);

    /** Whether the user has chosen a language yet. */
    boolean isSettingLanguage(Context context);

    boolean setCommunityLanguage(Context context, String language);

    boolean setAppLanguage(Context context, String language);
}
