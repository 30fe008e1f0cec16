/*
 * Declares a service with one call, which opens the personal page from the given activity.
 */
package com.selterel.garvotia.module.service.personal;

import android.app.Activity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * The personal page.
 */
public interface IModulePersonalService extends IBaseKeepProguardService {
    void startPersonalActivity(Activity activity);
}
