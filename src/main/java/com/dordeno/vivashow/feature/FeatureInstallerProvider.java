/*
 * Kotlin no-argument function that makes a new FeatureInstaller on every invoke; the int
 * constructor ignores its argument.
 */
package com.dordeno.vivashow.feature;

import kotlin.jvm.functions.Function0;

public final class FeatureInstallerProvider implements Function0 {
	public FeatureInstallerProvider() {
	}

	@Override
	public final Object invoke() {
		return new FeatureInstaller();
	}

	public FeatureInstallerProvider(int i) {
	}

}
