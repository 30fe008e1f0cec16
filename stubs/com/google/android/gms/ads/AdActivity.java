// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
// The SDK's full-screen ad activity. The stand-in shows full-screen placeholders over the app's own
// activity and never starts this one; the app only tests for it.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
