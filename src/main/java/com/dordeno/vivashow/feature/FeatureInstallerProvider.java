/*
 * Kotlin no-argument function that calls FeatureInstaller.create2 afresh on every invoke; the int
 * constructor ignores its argument.
 */
package com.dordeno.vivashow.feature;

import kotlin.jvm.functions.Function0;

public final class FeatureInstallerProvider implements Function0 {
	public FeatureInstallerProvider() {
	}

	@Override
	public final Object invoke() {
		return FeatureInstaller.create2();
	}

	public FeatureInstallerProvider(int i) {
	}

}
