/*
 * Kotlin Function0 whose invoke returns the result of
 * TemplateWheelPresenterImpl.AdRetryListener.logAdEvent().
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import kotlin.jvm.functions.Function0;

public final class WheelItemFactory implements Function0 {

    @Override
    public final Object invoke() {
        return TemplateWheelPresenterImpl.AdRetryListener.logAdEvent();
    }
}
