package settings;

import app.network2.NetRemoteConfigHelper;
import app.util.PreferenceUtils;

/** The app's community language and channel as the push tags use them. */
public class AppSettings {

    public static String getCommunityLanguage() {
        return PreferenceUtils.getString("system_select_community", "");
    }

    public static String getChannel() {
        return NetRemoteConfigHelper.getInstance().getChannel();
    }
}
