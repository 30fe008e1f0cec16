package com.selterel.garvotia.module.service;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Framework work that runs at process start rather than on first use.
 */
public interface IAppNotLazyFrameworkService extends IBaseKeepProguardService {
    void init();
}
