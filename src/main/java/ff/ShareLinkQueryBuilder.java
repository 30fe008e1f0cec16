package ff;

import android.net.Uri;
import android.text.TextUtils;

import com.dordeno.mobile.platform.mediasource.link.ShareLinkParams;

/**
 * Writes share link params as a query ("mediaSource=share&campaign=..&adset=..&ad=..&extra=..",
 * values URL-encoded) and reads them back from a link or from a bare referrer query.
 */
public class ShareLinkQueryBuilder {

    public static String toQuery(ShareLinkParams params) {
        Uri.Builder builder = new Uri.Builder();
        append(builder, "mediaSource", params.mediaSource == null ? ShareLinkParams.MEDIA_SOURCE_SHARE : params.mediaSource);
        append(builder, "campaign", params.campaign);
        append(builder, "adset", params.adset);
        append(builder, "ad", params.ad);
        append(builder, "extra", params.extra);
        return builder.build().getEncodedQuery();
    }

    /** The params of a full link (with scheme and host). */
    public static ShareLinkParams fromLink(String link) {
        return fromUri(TextUtils.isEmpty(link) ? null : Uri.parse(link));
    }

    /** The params of a share referrer: a bare query such as the Play install referrer. */
    public static ShareLinkParams fromShareLink(String shareLink) {
        return fromUri(TextUtils.isEmpty(shareLink) ? null : Uri.parse("https://play.google.com?" + shareLink));
    }

    private static ShareLinkParams fromUri(Uri uri) {
        ShareLinkParams params = new ShareLinkParams();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        params.domain = uri.getHost();
        params.mediaSource = uri.getQueryParameter("mediaSource");
        params.campaign = uri.getQueryParameter("campaign");
        params.adset = uri.getQueryParameter("adset");
        params.ad = uri.getQueryParameter("ad");
        params.extra = uri.getQueryParameter("extra");
        params.isShareModel = ShareLinkParams.MEDIA_SOURCE_SHARE.equalsIgnoreCase(params.mediaSource);
        return params;
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (value != null) {
            builder.appendQueryParameter(key, value);
        }
    }
}
