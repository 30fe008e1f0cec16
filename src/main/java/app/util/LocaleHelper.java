package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's own display language. The chosen language tag is kept in plain SharedPreferences of
 * the innermost base context, because the Application reads it in attachBaseContext, before MMKV is
 * ready.
 * With no choice stored the system language applies.
 */
public class LocaleHelper {

    private static final String PREFS = "app_locale";
    private static final String KEY_LANGUAGE_TAG = "language_tag";

    /** Returns base unchanged, or a context whose configuration carries the chosen locale. */
    public static Context applyLocaleContext(Context base) {
        String tag = prefs(base).getString(KEY_LANGUAGE_TAG, null);
        if (TextUtils.isEmpty(tag)) {
            return base;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /** Stores the language and applies it to the context's resources at once. */
    @SuppressWarnings("deprecation")
    public static void setAppLanguage(Context context, String languageTag) {
        prefs(context).edit().putString(KEY_LANGUAGE_TAG, languageTag).apply();
        if (TextUtils.isEmpty(languageTag)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(languageTag);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /** Read through the innermost base context, past the Application's MMKV routing. */
    private static SharedPreferences prefs(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
