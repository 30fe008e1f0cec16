/*
 * Builds a cache file name from a URL: the hash from VideoCacheUtils, followed by the URL's short
 * extension when it has one.
 */
package app.cache;

import android.text.TextUtils;

import androidx.compose.material3.g6_2;

import com.dordeno.trdparty.videocache.VideoCacheUtils;

public class HashFileNameGenerator implements FileNameGenerator {

    public static final int EXTENSION_LIMIT = 4;

    public HashFileNameGenerator() {
    }

    public HashFileNameGenerator(int i) {
    }

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = VideoCacheUtils.computeHash(url);
        return TextUtils.isEmpty(extension) ? name : g6_2.a(name, ".", extension);
    }

    public final String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // An extension is taken only when the last dot comes after the last slash and has at most
        // EXTENSION_LIMIT characters after it. For example, "a/v.mp4" has length 7 and dotIndex 3,
        // and 3+6 > 7 gives "mp4", while a five-character extension is dropped.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + EXTENSION_LIMIT > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
