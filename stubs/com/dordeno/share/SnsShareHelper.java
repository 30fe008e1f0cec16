// Stand-in for the SNS share library's share entry (not served): it shares through the platform's
// send intent - the file as a content uri of the app's FileProvider, the text and the link as text -
// to the app whose package is the data's chooser title, or through the system chooser when there is
// none (channel 100, "others"). The listener is not called: the platform does not report the end.
package com.dordeno.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dordeno.sns.base.share.SnsShareData;

import provider.FileUriProvider;

public final class SnsShareHelper {
    private static final int CHANNEL_OTHERS = 100;

    private SnsShareHelper() {
    }

    /** type: 0 text, 1 the file (video or image), 2 the file with its text. */
    public static void share(Activity activity, int channelId, int type, SnsShareData data, Object listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String file = data.video != null ? data.video : data.image;
        if (type != 0 && file != null) {
            Uri uri = FileUriProvider.getUri(activity, file);
            intent.setType(data.video != null ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        String text = join(data.shareText, data.shareUrl);
        if (type != 1 && text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        start(activity, channelId, data, intent);
    }

    public static void shareWeb(Activity activity, int channelId, SnsShareData data, Object listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, join(data.shareText, data.shareUrl));
        start(activity, channelId, data, intent);
    }

    private static void start(Activity activity, int channelId, SnsShareData data, Intent intent) {
        if (channelId != CHANNEL_OTHERS && !TextUtils.isEmpty(data.chooserTitle)) {
            intent.setPackage(data.chooserTitle);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    private static String join(String text, String url) {
        if (TextUtils.isEmpty(text)) {
            return TextUtils.isEmpty(url) ? null : url;
        }
        return TextUtils.isEmpty(url) ? text : text + " " + url;
    }
}
