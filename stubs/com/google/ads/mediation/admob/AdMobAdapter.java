// Stand-in for Google Mobile Ads' AdMob adapter (com.google.ads.mediation.admob, play-services-ads):
// only named as the key of network extras in an ad request.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
