/*
 * Kotlin Function1 adapter that casts its argument to
 * TemplateProxy.SpecificTemplateGroupResponseExt and returns TemplateProxy.createUncachedPair for
 * it; any other argument type throws ClassCastException.
 */
package com.selterel.garvotia.template.net;

import kotlin.jvm.functions.Function1;

public final class TemplateGroupUncachedPairFunction implements Function1 {
    public TemplateGroupUncachedPairFunction() {}

    @Override
    public final Object invoke(Object response) {
        return TemplateProxy.createUncachedPair((TemplateProxy.SpecificTemplateGroupResponseExt) response);
    }

    public TemplateGroupUncachedPairFunction(int ignored) {}
}
