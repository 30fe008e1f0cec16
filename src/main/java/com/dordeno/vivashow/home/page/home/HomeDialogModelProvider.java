package com.dordeno.vivashow.home.page.home;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.dialog.IDialogService;

import kotlin.jvm.functions.Function0;

public final class HomeDialogModelProvider implements Function0 {

    public HomeDialogModelProvider() {
    }

    // The argument is not used.
    public HomeDialogModelProvider(int i) {
    }

    /**
     * Holds no state; every invoke returns the dialog service, the value of HomeDialogModel's dialogService.
     */
    @Override
    final public Object invoke() {
        return ModuleServiceMgr.getService(IDialogService.class);
    }
}
