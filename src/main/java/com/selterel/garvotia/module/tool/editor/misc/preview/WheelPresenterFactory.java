/*
 * Kotlin Function0 whose invoke returns the result of TemplateWheelPresenterImpl.newAdHelper().
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import kotlin.jvm.functions.Function0;

public final class WheelPresenterFactory implements Function0 {

    @Override
    public final Object invoke() {
        return TemplateWheelPresenterImpl.newAdHelper();
    }
}
