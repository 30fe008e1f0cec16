package eventlog;

import com.dordeno.mobile.platform.link.model.ShortLinkResponse;
import com.dordeno.mobile.platform.mediasource.MediaSourceManager;
import com.dordeno.mobile.platform.mediasource.link.ShareLinkParams;
import com.dordeno.mobile.platform.mediasource.model.From;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The attribution log: what each source found or why it failed, and how its source report went,
 * each passed on as an event through MediaSourceManager; and the share links made or read in this
 * process, by link.
 */
public class ShareLinkCache {

    public static final String EVENT_ATTRIBUTION = "Dev_Media_Source_Attribution";
    public static final String EVENT_SOURCE_REPORT = "Dev_Media_Source_Report";
    public static final String EVENT_CONVERSION_DATA = "Dev_Media_Source_Conversion_Data";
    public static final String EVENT_LINK_PROPERTIES = "Dev_Media_Source_Link_Properties";

    private static final Map<String, ShareLinkParams> linkParams = new HashMap<>();
    private static final Map<String, String> shortLinks = new HashMap<>();

    /**
     * A source's outcome: on success text is what it found, else why it failed; cost in ms. When
     * the Play install referrer fails, the install has no attribution: the app hears it as a null
     * result.
     */
    public static void recordAttribution(boolean success, From from, String text, long cost) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("success", String.valueOf(success));
        params.put(success ? "origin" : "error", String.valueOf(text));
        params.put("cost", String.valueOf(cost));
        MediaSourceManager.getInstance().reportEvent(EVENT_ATTRIBUTION, params);
        if (!success && from == From.GPRefer) {
            MediaSourceManager.getInstance().onAttributionResult(null);
        }
    }

    /**
     * A source report sent to the server: its key and origin, and the error when it failed.
     */
    public static void recordSourceReport(boolean success, String key, String origin, Throwable error) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", String.valueOf(key));
        params.put("success", String.valueOf(success));
        params.put("origin", String.valueOf(origin));
        if (error != null) {
            params.put("error", error.getClass().getSimpleName() + "-" + error.getMessage());
        }
        MediaSourceManager.getInstance().reportEvent(EVENT_SOURCE_REPORT, params);
    }

    /** The conversion data the attribution SDK delivered (TikTok source). */
    public static void recordConversionData(Map<String, Object> conversionData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data", String.valueOf(conversionData));
        MediaSourceManager.getInstance().reportEvent(EVENT_CONVERSION_DATA, params);
    }

    /** The link properties of a deep link session (TikTok for Business source). */
    public static void logLinkProperties(JSONObject linkProperties) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data", String.valueOf(linkProperties));
        MediaSourceManager.getInstance().reportEvent(EVENT_LINK_PROPERTIES, params);
    }

    public static synchronized void saveShortLink(String longLink, ShortLinkResponse response) {
        if (response != null && response.data != null) {
            shortLinks.put(longLink, response.data.shortUrl);
        }
    }

    public static synchronized void saveLinkParams(String link, ShareLinkParams params) {
        linkParams.put(link, params);
    }

    public static synchronized void saveShareLinkParams(String shareLink, ShareLinkParams params) {
        linkParams.put(shareLink, params);
    }

    public static synchronized void saveResolvedLink(String shortLink, ShareLinkParams params, ShortLinkResponse response) {
        linkParams.put(shortLink, params);
        if (response != null && response.data != null) {
            shortLinks.put(response.data.longUrl, shortLink);
        }
    }
}
