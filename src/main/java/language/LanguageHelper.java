package language;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.util.LocaleHelper;
import app.util.PreferenceUtils;

/**
 * The app's two languages: the display language (the tag app.util.LocaleHelper stores, else the
 * device language saved as "system_language") and the community language that picks content
 * ("system_select_community", else the display language), as the request builders read them.
 */
public final class LanguageHelper {

    /** The tags the language pages offer. */
    private static final List<String> SUPPORTED = Arrays.asList("en", "hi", "ta", "bn", "te", "kn",
            "ml", "gu", "mr", "pa", "es", "pt", "ja", "ko", "de", "fr", "it", "ru", "tr", "ar", "zh-TW");

    private static Locale currentLocale = Locale.getDefault();

    private LanguageHelper() {
    }

    /** Applies the chosen display language, if any, to the context's resources. */
    public static void init(Context context) {
        String tag = getSettingTag(context);
        if (!TextUtils.isEmpty(tag)) {
            LocaleHelper.setAppLanguage(context, tag);
            currentLocale = Locale.forLanguageTag(tag);
        } else {
            currentLocale = Locale.getDefault();
        }
    }

    public static String getAppLangTag(Context context) {
        String tag = getSettingTag(context);
        if (TextUtils.isEmpty(tag)) {
            tag = PreferenceUtils.getString("system_language", "");
        }
        return TextUtils.isEmpty(tag) ? Locale.getDefault().getLanguage() : tag;
    }

    public static String getCommunityLanguage(Context context) {
        String community = PreferenceUtils.getString("system_select_community", "");
        return TextUtils.isEmpty(community) ? getAppLangTag(context) : community;
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    public static boolean isSupportLanguage(String language) {
        return SUPPORTED.contains(language);
    }

    /** Whether the user has chosen a display language of the app's own. */
    public static boolean isSettingLanguage(Context context) {
        return !TextUtils.isEmpty(getSettingTag(context));
    }

    public static boolean setCommunityLanguage(Context context, String language) {
        if (!isSupportLanguage(language)) {
            return false;
        }
        PreferenceUtils.putString("system_select_community", language);
        return true;
    }

    public static boolean setAppLanguage(Context context, String language) {
        if (!isSupportLanguage(language)) {
            return false;
        }
        // A display language chosen in settings is kept; home passes the device's "system_language".
        if (isSettingLanguage(context)) {
            return true;
        }
        LocaleHelper.setAppLanguage(context, language);
        currentLocale = Locale.forLanguageTag(language);
        return true;
    }

    /** The tag LocaleHelper keeps (plain preferences of the innermost base context). */
    private static String getSettingTag(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return base.getSharedPreferences("app_locale", Context.MODE_PRIVATE).getString("language_tag", "");
    }
}
