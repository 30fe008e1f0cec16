/*
 * A Kotlin Function0 whose invoke returns ProBackupInterstitialAd.obtainAd() each time it runs;
 * the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdProviderSupplier implements Function0 {
    public AdProviderSupplier() {
    }

    @Override
    public final Object invoke() {
        return ProBackupInterstitialAd.obtainAd();
    }

    public AdProviderSupplier(int i) {
    }
}
