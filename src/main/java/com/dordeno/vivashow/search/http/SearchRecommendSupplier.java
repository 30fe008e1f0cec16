/*
 * Supplies the app framework service, looked up through the module service manager on each call,
 * wherever a no-argument Kotlin function is expected.
 */
package com.dordeno.vivashow.search.http;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.IAppFrameworkService;

import kotlin.jvm.functions.Function0;

public final class SearchRecommendSupplier implements Function0 {
    public SearchRecommendSupplier() {
    }

    @Override
    public final Object invoke() {
        return ModuleServiceMgr.getService(IAppFrameworkService.class);
    }

    public SearchRecommendSupplier(int i) {
    }
}
