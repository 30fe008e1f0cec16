package com.dordeno.vivashow.utils;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 returning H265Support.isH265SwitchOn(); the int argument is ignored.
 */
public final class ContentTypeProvider implements Function0 {
    public ContentTypeProvider() {}

    @Override
    public final Object invoke() {
        return H265Support.INSTANCE.isH265SwitchOn();
    }

    public ContentTypeProvider(int i) {}
}
