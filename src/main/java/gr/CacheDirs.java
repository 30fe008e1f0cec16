package gr;

import appcontext.AppContextHolder;

/** Cache folders of the app. */
public final class CacheDirs {

    private CacheDirs() {
    }

    /** Root of the template caches (downloaded template pictures): the app's cache folder. */
    public static String getTemplateRoot() {
        return AppContextHolder.getContext().getCacheDir().getAbsolutePath();
    }
}
