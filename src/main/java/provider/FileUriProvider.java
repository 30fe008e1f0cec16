package provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content uri other apps may read for one of the app's files (the app's FileProvider, authority
 * package + ".fileProvider").
 */
public final class FileUriProvider {
    private FileUriProvider() {
    }

    public static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
    }
}
