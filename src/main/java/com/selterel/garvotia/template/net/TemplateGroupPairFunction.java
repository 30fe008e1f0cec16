/*
 * Kotlin Function1 adapter that casts its argument to
 * TemplateProxy.SpecificTemplateGroupResponseExt and returns TemplateProxy.createPair for it; any
 * other argument type throws ClassCastException.
 */
package com.selterel.garvotia.template.net;

import kotlin.jvm.functions.Function1;

public final class TemplateGroupPairFunction implements Function1 {
    public TemplateGroupPairFunction() {}

    @Override
    public final Object invoke(Object response) {
        return TemplateProxy.createPair((TemplateProxy.SpecificTemplateGroupResponseExt) response);
    }

    public TemplateGroupPairFunction(int ignored) {}
}
