package com.selterel.garvotia.module.service;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

public interface IHomeService extends IBaseKeepProguardService {
    String getDeliveryChannel();

    int getSaasLevelTime();

    /**
     * Reports whether preloading is switched on for the given ad type.
     */
    boolean admobPreloadOpen(int adType);
}
