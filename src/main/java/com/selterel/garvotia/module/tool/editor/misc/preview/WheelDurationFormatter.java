/*
 * Kotlin Function1 that casts its argument to Long and returns
 * TemplateWheelActivity$afterInject$3.e of it; a non-Long argument throws ClassCastException.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import kotlin.jvm.functions.Function1;

public final class WheelDurationFormatter implements Function1 {

    @Override
    public final Object invoke(Object duration) {
        return TemplateWheelActivity$afterInject$3.e((Long) duration);
    }
}
