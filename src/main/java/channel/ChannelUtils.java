package channel;

import android.content.Context;

import app.util.BuildFlags;

/**
 * Whether this is a channel (store-partner) build rather than the app's own Google Play build.
 */
public class ChannelUtils {

    public static boolean isChannelVersion(Context context) {
        return !"googleplay".equals(BuildFlags.channel);
    }
}
