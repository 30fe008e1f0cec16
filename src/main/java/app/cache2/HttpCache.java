/*
 * Caches a JSON response and the time it was saved for each URL, with each URL in its own
 * shared-preferences file. The handle for each file is kept in a static map shared by all
 * instances. setContext must be called before the first lookup of a new key, because getPref opens
 * the file with that context.
 */
package app.cache2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elnerex.mobile.component.sharedpref.IVivaSharedPref;
import com.elnerex.mobile.component.sharedpref.VivaSharedPref;

import java.util.HashMap;

public class HttpCache {

    public static final String KEY_INFO = "info";
    public static final String KEY_TIME = "time";

    public Context context;
    public static HashMap<String, IVivaSharedPref> prefCache = new HashMap<>();

    public HttpCache() {
    }

    public void setContext(Context mContext) {
        this.context = mContext;
    }

    public String getInfo(String key) {
        return getPref(key).getString(KEY_INFO, null);
    }

    public long getTime(String key) {
        return getPref(key).getLong(KEY_TIME, 0);
    }

    public IVivaSharedPref getPref(String key) {
        String name = Uri.encode(key);
        IVivaSharedPref pref = prefCache.get(name);
        if (pref == null) {
            pref = VivaSharedPref.newInstance(context, name);
            prefCache.put(name, pref);
        }
        return pref;
    }

    public boolean hasInfo(String key) {
        return !TextUtils.isEmpty(getPref(key).getString(KEY_INFO, null));
    }

    public void updateTime(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("key=" + url + " must not null;");
        }
        // Stamps the current time without touching the stored info.
        getPref(url).setLong(KEY_TIME, System.currentTimeMillis());
    }

    public void saveInfo(String url, String json) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) {
            throw new IllegalStateException("url=" + url + ",jsonStr=" + json + " must not null;");
        }
        // The body and the time are written together, so getTime reports when the stored info was
        // last saved.
        getPref(url).setString(KEY_INFO, json);
        getPref(url).setLong(KEY_TIME, System.currentTimeMillis());
    }

    public HttpCache(int i) {
    }
}
