/*
 * Builds, shortens and parses share links whose query string is written and read by
 * ShareLinkQueryBuilder. buildLink forms the long report link from ShareLinkParams, and
 * requestShortLink sends that link to ShortLinkApi.shorten. fetchShareLinkParams resolves a short
 * link back to params. Each parse or network result is also stored through ShareLinkCache, keyed
 * by the link it came from. The caching in the two Observable methods runs only when those
 * Observables emit.
 */
package com.dordeno.mobile.platform.mediasource.link;

import com.dordeno.mobile.platform.link.model.ShortLinkResponse;

import cf.ShortLinkApi;

import ff.ShareLinkQueryBuilder;

import eventlog.ShareLinkCache;

import io.reactivex.Observable;

import androidx.annotation.NonNull;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MediaSourceShareLink {

    /**
     * Adds params after a '&', so url must already carry a query string, as the Play Store URL in
     * main does.
     */
    public static String appendQuery(String url, ShareLinkParams params) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("&");
        sb.append(ShareLinkQueryBuilder.toQuery(params));
        return sb.toString();
    }

    public static String buildLink(ShareLinkParams params) {
        if (!params.domain.endsWith("/")) {
            params.domain = params.domain + "/";
        }
        StringBuilder sb = new StringBuilder(params.domain);
        sb.append("api/rest/report/");
        sb.append(params.appName);
        sb.append("/penetrate?");
        sb.append(ShareLinkQueryBuilder.toQuery(params));
        return sb.toString();
    }

    //请求短链
    public static Observable<ShortLinkResponse> requestShortLink(ShareLinkParams params) {
        // The long URL is captured so that each shortened reply is cached against the link that
        // produced it.
        final String url = buildLink(params);
        return ShortLinkApi.shorten(url).doOnNext(new Consumer<ShortLinkResponse>() {
            @Override
            public void accept(ShortLinkResponse shortLinkResponse) throws Exception {
                ShareLinkCache.saveShortLink(url, shortLinkResponse);
            }
        });
    }

    //解析出qs
    @NonNull
    public static ShareLinkParams parseLink(String longLink) {
        // Parses with fromLink and caches the result keyed by the full input link.
        ShareLinkParams params = ShareLinkQueryBuilder.fromLink(longLink);
        ShareLinkCache.saveLinkParams(longLink, params);
        return params;
    }

    //解析出qs
    @NonNull
    public static ShareLinkParams parseShareLink(String shareLink) {
        // Works like parseLink, but uses the fromShareLink parser and its own cache method.
        ShareLinkParams params = ShareLinkQueryBuilder.fromShareLink(shareLink);
        ShareLinkCache.saveShareLinkParams(shareLink, params);
        return params;
    }

    //展开短链获取链接
    public static Observable<ShareLinkParams> fetchShareLinkParams(final String shortLink) {
        Observable<ShareLinkParams> observable = ShortLinkApi.resolve(shortLink).map(new Function<ShortLinkResponse, ShareLinkParams>() {
            @Override
            public ShareLinkParams apply(@NonNull ShortLinkResponse shortLinkResponse) throws Exception {
                // A reply with null data throws NullPointerException here, and map turns it into
                // onError for the subscriber.
                ShareLinkParams params = ShareLinkQueryBuilder.fromLink(shortLinkResponse.data.longUrl);
                ShareLinkCache.saveResolvedLink(shortLink, params, shortLinkResponse);
                return params;
            }
        });
        return observable;
    }

    /**
     * Prints a sample long link and a sample share link built from fixed params.
     */
    public static void main(String[] args) {
        ShareLinkParams params = new ShareLinkParams();
        params.appName = "lorlavia";
        params.domain = "http://links.example/";
        params.campaign = "templateShare";
        params.adset = "0x0100000000080591";
        params.ad = "ad";
        params.extra = "extra";

        String shortLink = buildLink(params);
        String shareLink = appendQuery("https://play.google.com/store/apps/details?id=com.example.share", params);

        System.out.println(shortLink);
        System.out.println(shareLink);
    }
}
