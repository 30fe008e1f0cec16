package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Puts a file into an intent as data for another app to open. From Android 7 (N) a file:// Uri
 * may not leave the app, so the file goes out as a content Uri of the app's FileProvider
 * (authority: package name + ".fileProvider") with read permission granted.
 */
public class FileIntentUtils {

    public static void setDataAndType(Context context, Intent intent, String type, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
    }
}
