// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
// The media of a placeholder native ad: no video.
package com.google.android.gms.ads;

public interface MediaContent {
}
